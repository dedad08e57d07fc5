/*
 * Same argument dialog as the input-parameter one, but the choice of types is fixed and the shell
 * title names OutputParameter.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.commands.CATBLUICreateOutputParameterCommand;

import org.eclipse.swt.widgets.Shell;

public class CATBLUICreateOutputParameterDialog extends CATBLUINewArgumentDlg
{
	/**
	 * The only types offered, whichever constructor is used.
	 */
	private static final String [] SUPPORTED_OUTPUT_TYPES = {"String","String[]"};

	private static final boolean _hideNameParam = true;
	
	public CATBLUICreateOutputParameterDialog(Shell shell)
	{
		super(_hideNameParam, SUPPORTED_OUTPUT_TYPES, shell);
		
	}

	public CATBLUICreateOutputParameterDialog(Shell shell, CATBLUICreateOutputParameterCommand parent)
	{
		super(_hideNameParam, SUPPORTED_OUTPUT_TYPES, shell);
		
	}

	/**
	 * Delegates to the superclass unchanged.
	 */
	protected void okPressed()
	{
		super.okPressed();
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Select Type for OutputParameter");
	}

}
