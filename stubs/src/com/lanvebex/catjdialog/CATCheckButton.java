// Stand-in for the maker's dialog runtime: CATCheckButton, the widget of a <CheckButton> element.
package com.lanvebex.catjdialog;

public class CATCheckButton extends CATDialog
{
	private boolean state;

	public CATCheckButton(CATDialog parent, String name)
	{
		super(parent, name);
	}

	public boolean getState()
	{
		return state;
	}

	public void setState(boolean state)
	{
		this.state = state;
	}

	public String getChangeNotification()
	{
		return "Change";
	}
}
