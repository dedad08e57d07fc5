// Stand-in for the maker's dialog runtime: CATCombo, the widget of a <Combo> element: a selector list
// that also has a text.
package com.lanvebex.catjdialog;

public class CATCombo extends CATSelectorList
{
	private String text = "";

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
}
