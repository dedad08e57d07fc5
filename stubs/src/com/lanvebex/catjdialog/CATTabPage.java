// Stand-in for the maker's dialog runtime: CATTabPage, the widget of a <TabPage> element.
package com.lanvebex.catjdialog;

public class CATTabPage extends CATDialog
{
	public CATTabPage(CATDialog parent, String name)
	{
		super(parent, name);
	}
}
