// Stand-in for the maker's dialog runtime: CATPushButton, the widget of a <PushButton> element.
package com.lanvebex.catjdialog;

public class CATPushButton extends CATDialog
{
	public CATPushButton(CATDialog parent, String name)
	{
		super(parent, name);
	}

	public String getActivateNotification()
	{
		return "Activate";
	}
}
