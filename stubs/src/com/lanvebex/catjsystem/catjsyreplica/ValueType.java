// Stand-in for the maker's ValueType: the value type of a PropertyField.
package com.lanvebex.catjsystem.catjsyreplica;

public class ValueType {
	public static final ValueType String = new ValueType("String");
	public static final ValueType Boolean = new ValueType("Boolean");

	private final String name;

	private ValueType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The constant of this name, or null. */
	static ValueType forName(String name) {
		if (String.name.equals(name))
			return String;
		if (Boolean.name.equals(name))
			return Boolean;
		return null;
	}

	public String toString() {
		return name;
	}
}
