// Stand-in for the maker's dialog runtime: CATSelectorList, the widget of a <SelectorList> element.
package com.lanvebex.catjdialog;

public class CATSelectorList extends CATDialog
{
	private int selection = -1;

	public CATSelectorList(CATDialog parent, String name)
	{
		super(parent, name);
	}

	public int getSelection()
	{
		return selection;
	}

	public void setSelection(int selection)
	{
		this.selection = selection;
	}

	public String getSelectNotification()
	{
		return "Select";
	}
}
