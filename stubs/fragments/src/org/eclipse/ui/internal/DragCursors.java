/*
 * Stand-in: the workbench's removed org.eclipse.ui.internal.DragCursors, still called by GEF 3.2.100's
 * FlyoutPaletteComposite while the palette is dragged to dock. Shipped as a fragment of
 * org.eclipse.ui.workbench (workbench.MF).
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class DragCursors {
	public static final int INVALID = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int CENTER = 5;

	private static final int[] SHAPES = { SWT.CURSOR_NO, SWT.CURSOR_SIZEW, SWT.CURSOR_SIZEE,
			SWT.CURSOR_SIZEN, SWT.CURSOR_SIZES, SWT.CURSOR_SIZEALL };

	public static Cursor getCursor(int which) {
		int shape = which >= 0 && which < SHAPES.length ? SHAPES[which] : SWT.CURSOR_ARROW;
		return Display.getCurrent().getSystemCursor(shape);
	}
}
