/*
 * Asks for the name and type of a new process and keeps both after the dialog closes. The type
 * choices are the wizard and dialog process constants, with the wizard preselected. okPressed
 * copies both values out of the widgets, so the getters return null until OK is pressed and stay
 * null after a cancel.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.CATBLUIProcess;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog for the creation of a process.
 */
public class CATBLUINewProcessDlg extends Dialog
{
    private Text	_nameText;
    private Combo	_typeCombo;
    private String	_name;
    private String	_type;

    public CATBLUINewProcessDlg (Shell shell )
    {
        super ( shell );
    }

    protected Control createDialogArea ( Composite parent )
    {
        Composite parentDialog = ( Composite ) super.createDialogArea( parent );

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        parentDialog.setLayout ( gridLayout );

        Label nameLabel = new Label ( parentDialog, SWT.NONE );
        nameLabel.setText("Name : ");
        
        _nameText = new Text ( parentDialog, SWT.BORDER );

        Label typeLabel = new Label ( parentDialog, SWT.NONE );
        typeLabel.setText("Process type: ");

        _typeCombo = new Combo ( parentDialog, SWT.READ_ONLY );
		String[] items = {CATBLUIProcess.WIZARD_PROCESS,
						  CATBLUIProcess.DIALOG_PROCESS};
		_typeCombo.setItems(items);
		// Selecting the first item of the read-only combo gives okPressed a selection index to
		// read.
		_typeCombo.select(0);

		_nameText.setFocus();
	
        return parentDialog;
    }

    protected void okPressed ()
    {
    	// Values are copied here because the widgets are disposed once super.okPressed closes the
    	// dialog.
    	_type = _typeCombo.getItem ( _typeCombo.getSelectionIndex() );
    	_name = _nameText.getText();

    	super.okPressed ();
    }

	public String	getProcessType()
	{
    	return _type;
	}
	public String getName()
	{
    	return _name;
	}
}
