/*
 * Stand-in: JFace 3.x's org.eclipse.jface.util.Assert, removed from current JFace and still called by
 * GEF 3.2.100. Shipped as a fragment of org.eclipse.jface (jface.MF).
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static boolean isTrue(boolean expression) {
		return isTrue(expression, "");
	}

	public static boolean isTrue(boolean expression, String message) {
		if (!expression)
			throw new IllegalArgumentException("assertion failed: " + message);
		return expression;
	}

	public static void isNotNull(Object object) {
		isNotNull(object, "");
	}

	public static void isNotNull(Object object, String message) {
		if (object == null)
			throw new IllegalArgumentException("null argument: " + message);
	}
}
