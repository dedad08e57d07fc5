// Stand-in for the maker's dialog builder: XMLDlgCursor, the cursors of the layout editor.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class XMLDlgCursor
{
	public static Cursor arrowCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW);
}
