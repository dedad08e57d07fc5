// Stand-in for the maker's dialog runtime: CATCombo, the widget of a <Combo> element.
package com.lanvebex.catjdialog;

public class CATCombo extends CATDialog
{
	private String text = "";
	private int selection = -1;

	public CATCombo(CATDialog parent, String name)
	{
		super(parent, name);
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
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
