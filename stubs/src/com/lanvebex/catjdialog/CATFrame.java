// Stand-in for the maker's dialog runtime: CATFrame, the widget of a <Frame> element.
package com.lanvebex.catjdialog;

public class CATFrame extends CATDialog
{
	public CATFrame(CATDialog parent, String name)
	{
		super(parent, name);
	}
}
