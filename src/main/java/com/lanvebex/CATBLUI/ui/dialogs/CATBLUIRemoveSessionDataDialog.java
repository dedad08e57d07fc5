/*
 * Opens a dialog with the inherited empty area and button bar; its area and OK handling only
 * delegate to the base dialog, so the open call's return code is its sole result.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog when a User wants to remove the session Data
 */
public class CATBLUIRemoveSessionDataDialog extends Dialog 
{
    public CATBLUIRemoveSessionDataDialog (Shell parentShell) 
	{
        super ( parentShell );
    }

    protected Control createDialogArea( Composite parent ) 
	{
		return super.createDialogArea (parent);
    }

    protected void okPressed() {
    	super.okPressed();
    }
}
