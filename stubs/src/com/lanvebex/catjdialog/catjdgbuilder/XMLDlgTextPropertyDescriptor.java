// Stand-in for the maker's dialog builder: XMLDlgTextPropertyDescriptor, a text property of a control.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class XMLDlgTextPropertyDescriptor extends TextPropertyDescriptor
{
	public XMLDlgTextPropertyDescriptor(String id, String displayName)
	{
		super(id, displayName);
	}

	/** The validator of the values typed (null when any value is accepted). */
	public ICellEditorValidator getCellValidator()
	{
		return getValidator();
	}
}
