/*
 * Static helpers that open a standard JFace error dialog showing one warning or error status under
 * the plug-in id "com.lanvebex.uibuilder". The plain variants display the title, details and
 * message as given. The NLS variants treat all three as message keys and resolve them through
 * CATVBTMsg.get first.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class CATBLUIErrorDialog
{

  public static void displayWarningDialog(Shell iShell, String iDialogTitle, String iDetails, String iMessage)
  {
    // The status code repeats the severity constant.
    IStatus errStatus = new Status(IStatus.WARNING, "com.lanvebex.uibuilder", IStatus.WARNING, iMessage, null);
    ErrorDialog.openError(iShell, iDialogTitle, iDetails, errStatus);
  }

  public static void displayNLSWarningDialog(Shell iShell, String iDialogTitle, String iDetails, String iMessage)
  {
    // The message, title and details are all keys resolved through CATVBTMsg.get, not text.
    IStatus errStatus = new Status(IStatus.WARNING, "com.lanvebex.uibuilder", IStatus.WARNING, CATVBTMsg.get(iMessage), null);
    ErrorDialog.openError(iShell, CATVBTMsg.get(iDialogTitle), CATVBTMsg.get(iDetails), errStatus);
  }

  public static void displayErrorDialog(Shell iShell, String iDialogTitle, String iDetails, String iMessage)
  {
    IStatus errStatus = new Status(IStatus.ERROR, "com.lanvebex.uibuilder", IStatus.ERROR, iMessage, null);
    ErrorDialog.openError(iShell, iDialogTitle, iDetails, errStatus);
  }

  public static void displayNLSErrorDialog(Shell iShell, String iDialogTitle, String iDetails, String iMessage)
  {
    IStatus errStatus = new Status(IStatus.ERROR, "com.lanvebex.uibuilder", IStatus.ERROR, CATVBTMsg.get(iMessage), null);
    ErrorDialog.openError(iShell, CATVBTMsg.get(iDialogTitle), CATVBTMsg.get(iDetails), errStatus);
  }

}
