// Stand-in for the maker's dialog builder: XMLDlgDrawable, a canvas its owner paints, with the size
// it asks for and a text to paint.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class XMLDlgDrawable extends Canvas
{
	private Point ourSize;
	private String text;

	public XMLDlgDrawable(Composite parent, int style)
	{
		super(parent, style);
	}

	/** The preferred size of the canvas. */
	public void setOurSize(Point size)
	{
		ourSize = size == null ? null : new Point(size.x, size.y);
	}

	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		if (ourSize == null)
			return super.computeSize(wHint, hHint, changed);
		return new Point(wHint == SWT.DEFAULT ? ourSize.x : wHint, hHint == SWT.DEFAULT ? ourSize.y : hHint);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
