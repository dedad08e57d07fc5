// Stand-in for the maker's dialog builder: XMLDlgThemeChoice, the tool bar combo choosing the theme
// the editor shows its layout with (the stand-in offers the editor's current theme).
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class XMLDlgThemeChoice extends ControlContribution
{
	private final XMLDlgEditor editor;

	public XMLDlgThemeChoice(XMLDlgEditor editor, String id)
	{
		super(id);
		this.editor = editor;
	}

	protected Control createControl(Composite parent)
	{
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(new String[] { String.valueOf(editor.getTheme()) });
		combo.select(0);
		combo.setToolTipText(XMLDlgMsg.get("Theme.choice", "Theme"));
		return combo;
	}
}
