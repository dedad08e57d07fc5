/*
 * Asks for an argument type, chosen from a read-only list supplied by the caller, and optionally a
 * name. On OK both values are copied into fields, so the getters work after the widgets are gone.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CATBLUINewArgumentDlg extends Dialog
{
	
    protected Text _nameText = null;
    protected Combo _typeCombo = null;
    protected String _inputName = null;
    protected String _inputType = null;
    /**
     * Items for the type combo; the first one is preselected.
     */
    protected String[] _supportedTypes = null;
    /**
     * When true, no name field is built and getInputName stays null.
     */
    private boolean _hideNameText = false;

    public CATBLUINewArgumentDlg(String[] iSupportedTypes, Shell shell) 
    {
        super(shell);
        _supportedTypes = iSupportedTypes;
    }
  
    public CATBLUINewArgumentDlg(boolean iHideNameText, String[] iSupportedTypes, Shell shell) 
    {
        super(shell);
        _supportedTypes = iSupportedTypes;
        _hideNameText = iHideNameText;
    }
    
    public void setText( String text )
    {
        // Before the dialog's shell exists this does nothing.
        if ( getShell() != null  )
            getShell().setText(text);
    }

	protected Control createDialogArea(Composite parent) 
    {
      Label label = null;
      // Built directly on the parent, not through super.createDialogArea, so the dialog's standard
      // margins are not applied.
      Composite composite = new Composite(parent,SWT.NONE);
      GridLayout layout = new GridLayout ();
      layout.numColumns = 2;
      composite.setLayout(layout);
      if ( !_hideNameText )
      {
          label = new Label(composite,SWT.NONE);
          label.setText("Name : ");
          _nameText = new Text(composite,SWT.BORDER);
      }
      label = new Label(composite,SWT.NONE);
      label.setText("Type : ");
      _typeCombo = new Combo(composite,SWT.READ_ONLY);
      _typeCombo.setItems(_supportedTypes);
      _typeCombo.select(0);
      return composite;
    }
	 
    protected void okPressed() 
    {    	
      _inputType = _typeCombo.getItem(_typeCombo.getSelectionIndex());
      // The short name "CATDialog" is turned into its fully qualified class name; other types pass
      // through unchanged.
      if(_inputType.equals("CATDialog"))
          _inputType = "com.lanvebex.catjdialog.CATDialog";
      if ( !_hideNameText )
          _inputName = _nameText.getText();
      super.okPressed();
    }

    /**
     * Null until OK has been pressed.
     */
    public String getInputType() {
      return _inputType;
    }

    public String getInputName() {
      return _inputName;
    }
}
