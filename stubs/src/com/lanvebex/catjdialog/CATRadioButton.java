// Stand-in for the maker's dialog runtime: CATRadioButton, the widget of a <RadioButton> element.
package com.lanvebex.catjdialog;

public class CATRadioButton extends CATDialog
{
	private boolean state;

	public CATRadioButton(CATDialog parent, String name)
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
