/*
 * Asks for a proxy username and password and checks them against the network proxy of a UDDI
 * query. On OK the credentials are handed to the proxy, which then runs as a cancelable background
 * task under a progress dialog. The dialog closes through OK only if the proxy then reports an
 * authenticated user; in that case the credentials are kept in fields and the proxy is registered
 * with CATLogin. A failure or a cancellation leaves the dialog open for another try, and Cancel
 * closes it normally.
 */
package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.uddi.CATBLUIUddiQuery;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjsystem.CATLogin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CATBLUIProxyAuthentificationDialog extends Dialog
{
	private static final String TITLE_PROXY_AUTH = "Network proxy authentification";
	private static final String L_USERNAME = "Username :";
	private static final String L_PASSWORD = "Password :";
	private static final String L_INFO = "Your internet account information will be requested only once per session";
	
	private static final String ERROR_PANEL_TITLE = "Authentification failure";
	private static final String ERROR_PANEL_MESSAGE = "Unable to proceed";
	
	private Text textUsername = null;
	private Text textPassword = null;
	private String username = null;
	private String password = null;
	private CATBLUIUddiQuery query = null;

	public CATBLUIProxyAuthentificationDialog(Shell parentShell, CATBLUIUddiQuery query)
	{
		super(parentShell);
		this.query = query;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(TITLE_PROXY_AUTH);
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite)super.createDialogArea(parent);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		Label lUsername = new Label(container, SWT.NONE);
		lUsername.setText(L_USERNAME);

		textUsername = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.widthHint = 200;
		textUsername.setLayoutData(gridData);
		
		Label lPassword = new Label(container, SWT.NONE);
		lPassword.setText(L_PASSWORD);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		lPassword.setLayoutData(gridData);
		
		textPassword = new Text(container, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		// Masks the typed password with asterisks.
		textPassword.setEchoChar('*');
		textPassword.setLayoutData(gridData);
		
		Label lInfo = new Label(container, SWT.NONE);
		lInfo.setText(L_INFO);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		lInfo.setLayoutData(gridData);
		
		return container;
	}
	
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * OK runs the authentication, and Cancel closes the dialog. Any other button id is ignored.
	 */
	protected void buttonPressed(int buttonId)
	{
		if (buttonId == IDialogConstants.OK_ID)
		{
			// The credentials must be set before the proxy runs, because the same proxy object is
			// the runnable passed to the progress dialog.
			query.getNetworkProxy().setUsernamePassword(textUsername.getText(), textPassword.getText());
			try 
			{
				// The first true runs the proxy outside the UI thread, and the second true lets
				// the user cancel it from the progress dialog.
				new ProgressMonitorDialog(getShell()).run(true, true, query.getNetworkProxy());
			} 
			catch (InvocationTargetException e) 
			{
				// Any exception thrown by the proxy arrives wrapped in this exception, and its
				// message is shown. Execution then falls through to the authentication check
				// below.
				CATBLUIErrorDialog.displayWarningDialog(this.getShell(), ERROR_PANEL_TITLE, ERROR_PANEL_MESSAGE, "\n"+e.getTargetException().getMessage());
			}
			catch (InterruptedException e)
			{
				// Cancelling from the progress dialog lands here. Only a trace line is written,
				// and the authentication check below still decides what happens next.
				CATBLUITrace.getInstance().traceInfo("Authentification process cancelled");
			}
			// When the proxy reports no authenticated user, nothing closes the dialog, so the user
			// can correct the fields and press OK again.
			if (!query.getNetworkProxy().isAuthentificatedUser())
			{
				CATBLUITrace.getInstance().traceDebug("Authentification failure / User = "+textUsername.getText()); 
			}
			else
			{
				username = textUsername.getText();
				password = textPassword.getText();
				// The base handler closes the dialog with the OK return code. The proxy is
				// registered with CATLogin only after a successful authentication.
				super.buttonPressed(buttonId);
				CATLogin.register(query.getNetworkProxy());
			}
		}
		else
		{
			if (buttonId == IDialogConstants.CANCEL_ID)
			{
				super.buttonPressed(buttonId);
			}
		}
	}
}
