/*
 * Reuses CATBLUINewArgumentDlg with the caller's list of types and a constant true flag, changing
 * only the shell title.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.commands.CATBLUICreateInputParameterCommand;

import org.eclipse.swt.widgets.Shell;

public class CATBLUICreateInputParameterDialog extends CATBLUINewArgumentDlg
{
	protected CATBLUICreateInputParameterCommand parentCommand = null;

	/**
	 * Passed as the first superclass constructor argument by both constructors.
	 */
	private static final boolean _hideNameParam = true;
	
	private String[] listofTypes = null;

	public CATBLUICreateInputParameterDialog(String[] listofTypes, Shell shell)
	{
		super(_hideNameParam, listofTypes, shell);
		this.listofTypes = listofTypes;
	}

	public CATBLUICreateInputParameterDialog(String[] listofTypes, Shell shell, CATBLUICreateInputParameterCommand parent)
	{
		super(_hideNameParam, listofTypes, shell);
		this.listofTypes = listofTypes;
	}

	/**
	 * Adds nothing to the superclass handling of OK.
	 */
	protected void okPressed()
	{
		super.okPressed();
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Select Type for InputParameter");
	}
}
