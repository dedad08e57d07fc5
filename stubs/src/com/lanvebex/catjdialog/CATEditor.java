// Stand-in for the maker's dialog runtime: CATEditor, the widget of an <Editor> element (a text field).
package com.lanvebex.catjdialog;

public class CATEditor extends CATDialog
{
	private String text = "";

	public CATEditor(CATDialog parent, String name)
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

	public String getModifyNotification()
	{
		return "Modify";
	}
}
