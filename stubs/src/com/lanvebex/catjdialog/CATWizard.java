// Stand-in for the maker's dialog runtime: CATWizard, the widget of a <Wizard> element.
package com.lanvebex.catjdialog;

public class CATWizard extends CATDialog
{
	public CATWizard(CATDialog parent, String name)
	{
		super(parent, name);
	}
}
