// Stand-in for the maker's dialog runtime: CATLabel, the widget of a <Label> element.
package com.lanvebex.catjdialog;

public class CATLabel extends CATDialog
{
	public CATLabel(CATDialog parent, String name)
	{
		super(parent, name);
	}
}
