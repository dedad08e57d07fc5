// Stand-in for the maker's dialog runtime: CATWebPartFrame, the widget of a <WebPartFrame> element.
package com.lanvebex.catjdialog;

public class CATWebPartFrame extends CATDialog
{
	public CATWebPartFrame(CATDialog parent, String name)
	{
		super(parent, name);
	}
}
