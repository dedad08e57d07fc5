// Stand-in for the maker's dialog builder: XMLDlgComboBoxPropertyDescriptor, a property chosen among
// labels (its value is the index of the label).
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

public class XMLDlgComboBoxPropertyDescriptor extends ComboBoxPropertyDescriptor
{
	private final String[] values;

	public XMLDlgComboBoxPropertyDescriptor(String id, String displayName, String[] values)
	{
		super(id, displayName, values);
		this.values = values;
	}

	public String[] getValues()
	{
		return values;
	}
}
