/*
 * Asks for a single name in a JFace dialog: createDialogArea puts a label built from the object
 * type given to the constructor beside a bordered text field in a two-column grid. okPressed
 * copies the field's text into _inputName before the base class closes the dialog, so getInputName
 * returns null unless OK was pressed.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CATBLUIAddO2AButtonDlg extends Dialog
{
  protected Text _nameText;

  protected String _inputName = null;

  private String _objType = null;

  public CATBLUIAddO2AButtonDlg(String  objType, Shell shell)
  {
    super(shell);
    _objType = objType;
  }

  public void setText(String text)
  {
    // The shell exists only once the dialog has been created, so calling this earlier does
    // nothing.
    if (getShell() != null) getShell().setText(text);
  }

  /**
   * {@inheritDoc}
   */
  protected Control createDialogArea(Composite parent)
  {
    // ************************* Creating MainPanel ****************************
    Composite mainPanel=new Composite(parent,SWT.NONE);
    
    GridLayout Layout=new GridLayout();
    Layout.numColumns = 2;
    mainPanel.setLayout(Layout);

    Label nameLabel=new Label(mainPanel,SWT.NONE);
    nameLabel.setText(_objType+" : ");

    _nameText=new Text(mainPanel,SWT.BORDER);
    
    return mainPanel;
  }

  protected void okPressed()
  {
    _inputName = _nameText.getText();
    super.okPressed();
  }

  public String getInputName()
  {
    return _inputName;
  }
}
