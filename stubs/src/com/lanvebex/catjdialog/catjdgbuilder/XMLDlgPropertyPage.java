// Stand-in for the maker's dialog builder: XMLDlgPropertyPage, the properties dialog of a control:
// one field per property, grouped by category, applied as one undoable change on OK.
package com.lanvebex.catjdialog.catjdgbuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class XMLDlgPropertyPage extends Dialog
{
	private final XMLDlgControl control;
	private final Map<String, Text> fields = new LinkedHashMap<String, Text>();

	private XMLDlgPropertyPage(Shell shell, XMLDlgControl control)
	{
		super(shell);
		this.control = control;
	}

	public static void showProperty(XMLDlgControl control)
	{
		if (control == null)
			return;
		Control widget = control.getSWTControl();
		Shell shell = widget != null && !widget.isDisposed() ? widget.getShell() : Display.getCurrent().getActiveShell();
		new XMLDlgPropertyPage(shell, control).open();
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(XMLDlgMsg.get("Property.title", "Properties") + " - " + control.getName());
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		Group group = null;
		for (IPropertyDescriptor descriptor : control.getControlPropertyDescriptors())
		{
			if (group == null || !group.getText().equals(descriptor.getCategory()))
			{
				group = new Group(area, SWT.NONE);
				group.setText(descriptor.getCategory());
				group.setLayout(new GridLayout(2, false));
				group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			}
			new Label(group, SWT.NONE).setText(descriptor.getDisplayName() + ":");
			Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
			Object value = control.getControlPropertyValue((String) descriptor.getId());
			text.setText(value == null ? "" : value.toString());
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = 250;
			text.setLayoutData(data);
			fields.put((String) descriptor.getId(), text);
		}
		return area;
	}

	protected void okPressed()
	{
		control.beginChange();
		try
		{
			for (Map.Entry<String, Text> field : fields.entrySet())
			{
				Object old = control.getControlPropertyValue(field.getKey());
				String value = field.getValue().getText();
				if (!value.equals(old == null ? "" : old.toString()))
					control.setControlPropertyValue(field.getKey(), value);
			}
		}
		finally
		{
			control.endChange();
		}
		super.okPressed();
	}
}
