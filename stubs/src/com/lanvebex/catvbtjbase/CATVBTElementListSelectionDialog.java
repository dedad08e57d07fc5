// Stand-in for the maker's CATVBTElementListSelectionDialog: the JFace element list selection
// dialog with its message and list options given at construction.
package com.lanvebex.catvbtjbase;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class CATVBTElementListSelectionDialog extends ElementListSelectionDialog
{
	public CATVBTElementListSelectionDialog(Shell iShell, String iMessage, ILabelProvider iRenderer,
			boolean iMultipleSelection, boolean iIgnoreCase)
	{
		super(iShell, iRenderer);
		setMessage(iMessage);
		setMultipleSelection(iMultipleSelection);
		setIgnoreCase(iIgnoreCase);
	}
}
