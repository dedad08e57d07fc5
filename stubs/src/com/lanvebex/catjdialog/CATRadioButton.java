// Stand-in for the maker's dialog runtime: CATRadioButton, the widget of a <RadioButton> element; it
// has the state and notification of a check button.
package com.lanvebex.catjdialog;

public class CATRadioButton extends CATCheckButton
{
	public CATRadioButton(CATDialog parent, String name)
	{
		super(parent, name);
	}
}
