/*
 * Validates the name typed for a new session data before letting the argument dialog accept it.
 * okPressed reads the name and rejects the two reserved names. Otherwise it scans the root's
 * existing session data for the same name. On either failure it shows an error dialog through
 * onError and keeps this dialog open; only a valid name reaches super.okPressed.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.commands.CATBLUICreateSessionDataCommand;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public class CATBLUICreateSessionDataDialog extends CATBLUINewArgumentDlg
{
	/**
	 * Set only by the second constructor; okPressed reaches the editor's root through it, so OK
	 * needs a dialog built with a command.
	 */
	protected CATBLUICreateSessionDataCommand parentCommand = null;

	public CATBLUICreateSessionDataDialog(Shell shell)
	{
		super(CATBLUISessionData.SUPPORTED_TYPES, shell);
	}

  public CATBLUICreateSessionDataDialog(Shell shell,CATBLUICreateSessionDataCommand parent)
	{
		super(CATBLUISessionData.SUPPORTED_TYPES, shell);
		parentCommand = parent;
	}

	protected void okPressed()
	{
    CATBLUIRoot root = parentCommand.getEditor().getRoot();
    String      dataName = _nameText.getText();

    boolean isAlreadyExists = false;
    boolean isReservedKeyword = false;

    // Reserved names skip the duplicate scan, so the two flags are never both true.
    if (dataName.equals("InputParameter") || dataName.equals("OutputParameter"))
    {
      isReservedKeyword = true;
    }
    else
    {
      // Comparison is exact and case-sensitive, and the loop stops at the first match.
      for(Enumeration enumSessionData = root.getListOfSessionData();enumSessionData.hasMoreElements();)
      {
        CATBLUISessionData sessionData = (CATBLUISessionData)enumSessionData.nextElement();
        if (sessionData.getName().equals(dataName))
        {
          isAlreadyExists = true;
          break;
        }
      }

    }

    if (isAlreadyExists)
    {
      onError(1);
    }
    else if (isReservedKeyword)
    {
      onError(2);
    }
    else
    {
      super.okPressed();      
    }
	}


  /**
   * A kind of 1 reports a duplicate and 2 a reserved name; any other value leaves the message
   * null.
   */
  protected void onError(int kind)
  {
    final String symbName  = "SessionData";
    final String errorID = "1";
    final int severity = IStatus.ERROR;

    String errorTitle   = CATVBTMsg.get ("SessionData.Error.Title");
    String recommendationKey =  "SessionData.Error.Recommandations";

    String errorMessageKey = null;

    if (kind == 1) // elementAlreadyExists
    {
      errorMessageKey = "SessionData.Error.Reasons";
    }
    else if (kind == 2) // reservedKeyword
    {
      errorMessageKey = "SessionData.Error.Reasons2";
    }

    String recommendations  = CATVBTMsg.get (recommendationKey);
    String errorMessage     = (errorMessageKey != null) ? CATVBTMsg.get (errorMessageKey) : null;

    // With a null parent shell the error dialog has no owner window.
    Shell shell = null;
    Status status = new Status (severity, symbName, Integer.parseInt(errorID), errorMessage, null);
    ErrorDialog dlg = new ErrorDialog (shell, errorTitle, recommendations, status, severity);
    dlg.open ();
  }

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Create a new Session Data");
	}
}
