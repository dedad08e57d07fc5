/*
 * A modal dialog that adds a new UDDI operator (name plus inquiry URL) to an operator list, or
 * edits an existing one. The constructor used decides the mode: without an operator it adds, and
 * with one it edits and prefills the fields from it. Each edit of either text field runs
 * validateInput, which shows an error line and enables OK only when both fields pass. Pressing OK
 * hands the field values to the list's add or edit method, and the dialog closes only if that call
 * does not throw.
 */
package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperator;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperatorList;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A Single-industry BL dialog for configuring and adding UDDI Operator into your list.
 * 
  */
// A Single-industry BL dialog for configuring and adding UDDI Operator into your list.
// This dialog is modal.

public class CATBLUIEditUddiOperatorDialog extends Dialog
{
	// strings
	private static final String TITLE = "Add new UDDI Operator"; //$NON-NLS-1$
	private static final String L_OPERATOR_NAME = "UDDI Operator name :"; //$NON-NLS-1$
	private static final String L_OPERATOR_URL = "UDDI Operator URL :"; //$NON-NLS-1$
	private static final String INVALID_URL = "The UDDI Operator Url field must start with \"http://\""; //$NON-NLS-1$
	private static final String INVALID_NAME = "The UDDI Operator name field cannot be empty"; //$NON-NLS-1$
	private static final String ERROR_PANEL_TITLE = "Error"; //$NON-NLS-1$
	private static final String ERROR_ADD_PANEL_MESSAGE = "Cannot create this new UDDI Operator entry"; //$NON-NLS-1$
	private static final String ERROR_EDIT_PANEL_MESSAGE = "Cannot edit this UDDI Operator entry"; //$NON-NLS-1$
	
	// Private members
	private Text textOperatorName = null;
	private Text textOperatorUrl = null;
	private Label labelErrorMessage = null;
	private Button okButton = null;

	private CATBLUIUddiOperatorList operatorList= null;
	private CATBLUIUddiOperator selectedOperator = null;
	
	private static final int ADD_PANEL = 1;
	private static final int EDIT_PANEL = 2;

	/**
	 * Stays 0 only until a constructor runs; each constructor sets it to ADD_PANEL or EDIT_PANEL,
	 * and buttonPressed branches on it.
	 */
	private int panelType = 0;
	
	public CATBLUIEditUddiOperatorDialog(Shell parentShell,CATBLUIUddiOperatorList operatorList)
	{
		super(parentShell);
		this.operatorList= operatorList;
		this.panelType = ADD_PANEL;
	}

	public CATBLUIEditUddiOperatorDialog(Shell parentShell,CATBLUIUddiOperatorList operatorList,CATBLUIUddiOperator selectedOperator)
	{
		super(parentShell);
		this.operatorList= operatorList;
		this.selectedOperator = selectedOperator;
		this.panelType = EDIT_PANEL;
	}


	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(TITLE);
	}

	/**
	 * OK button operation
	 */
	protected void buttonPressed(int buttonId) 
	{
		// Any other button, such as Cancel, skips this block and goes straight to the default
		// handling below.
		if (buttonId == IDialogConstants.OK_ID)
		{
			if(this.panelType==ADD_PANEL)
			{
				try
				{
					operatorList.addUddiOperator(textOperatorName.getText(),textOperatorUrl.getText()); 
					
				}
				catch(Exception e)
				{				
					Status status = new Status(Status.ERROR,"Plugin ID",Status.ERROR,e.getMessage(),null); //$NON-NLS-1$
					ErrorDialog.openError(getShell(),ERROR_PANEL_TITLE,ERROR_ADD_PANEL_MESSAGE,status);					
					// Returning here keeps the dialog open with the user's input, so they can
					// correct it after the error dialog closes.
					return;
				}
			}

			if(this.panelType==EDIT_PANEL)
			{
				try
				{
					operatorList.editUddiOperator(this.selectedOperator,textOperatorName.getText(),textOperatorUrl.getText());					
				}
				catch(Exception e)
				{				
					Status status = new Status(Status.ERROR,"Plugin ID",Status.ERROR,e.getMessage(),null); //$NON-NLS-1$
					ErrorDialog.openError(getShell(),ERROR_PANEL_TITLE,ERROR_EDIT_PANEL_MESSAGE,status);					
					return;
				}
			}
		}

		// Reached after a successful add or edit, or for any non-OK button; the base class then
		// closes the dialog with that button's return code.
		super.buttonPressed(buttonId);
	}

	/**
	 * create OK and Cancel buttons and adjust state
	 */
	protected void createButtonsForButtonBar(Composite parent) 
	{
		// create OK and Cancel buttons by default
		okButton = createButton(parent,IDialogConstants.OK_ID,IDialogConstants.OK_LABEL,true);
		// OK is created as the default button, so Enter triggers it once validation has enabled
		// it.
		createButton(parent,IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL,false);
		
		// Disable the OK button by default
		okButton.setEnabled(false);
	}

	/**
	 * Create the dialog area
	 * 
	 * @param parentComposite parent composite
	 * @return the composite containing the dialog area
	 */
	protected Control createDialogArea(Composite parentComposite)
	{
		// Creation of the composite area
		Composite composite = (Composite)super.createDialogArea(parentComposite);
		
		// Setting a layout for the composite
		GridLayout gridLayOut= new GridLayout();
		// Two columns put each label beside its text field.
		gridLayOut.numColumns=2;
		composite.setLayout(gridLayOut);
		
		// Name of the operator
		Label labelName = new Label(composite,SWT.NULL);
		labelName.setText(L_OPERATOR_NAME);
		labelName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.GRAB_VERTICAL|GridData.VERTICAL_ALIGN_CENTER));

		textOperatorName = new Text(composite,SWT.SINGLE|SWT.BORDER);
		if(this.selectedOperator!=null) 
			textOperatorName.setText(selectedOperator.getName());

		GridData textOperatorNameData = new GridData(GridData.FILL_HORIZONTAL|GridData.GRAB_VERTICAL|GridData.VERTICAL_ALIGN_CENTER);
		textOperatorNameData.widthHint=200;
		textOperatorName.setLayoutData(textOperatorNameData);
		// The listener is attached after the prefill, so prefilling does not validate; in edit
		// mode OK stays disabled until the user changes a field.
		textOperatorName.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent evt) 
			{
				validateInput();
			}
		});

		// Creation URL
		Label labelUrl = new Label(composite,SWT.NULL);
		labelUrl.setText(L_OPERATOR_URL);
		labelUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.GRAB_VERTICAL|GridData.VERTICAL_ALIGN_CENTER));
        
		textOperatorUrl = new Text(composite,SWT.SINGLE|SWT.BORDER);
		if(this.selectedOperator!=null) 
			textOperatorUrl.setText(selectedOperator.getInquiryUrl());
		else
			textOperatorUrl.setText("http://"); //$NON-NLS-1$

		textOperatorUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.GRAB_VERTICAL|GridData.VERTICAL_ALIGN_CENTER));
		textOperatorUrl.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent evt) 
			{
				validateInput();
			}
		});
		// Label error message
        labelErrorMessage= new Label(composite, SWT.NONE);
        labelErrorMessage.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        GridData gd= new GridData(GridData.FILL_HORIZONTAL);
        // Spanning both columns gives the error message its own full-width row below the fields.
        gd.horizontalSpan= 2;
        labelErrorMessage.setLayoutData(gd);
        return composite;
	}

	protected void validateInput()
	{
		String error = null;
		
		if (!textOperatorUrl.getText().startsWith("http://")) //$NON-NLS-1$
			error = INVALID_URL;
		if (textOperatorName.getText().equals("")) //$NON-NLS-1$
			error = INVALID_NAME;

		labelErrorMessage.setText(error == null ? "" : error); //$NON-NLS-1$
		// OK is enabled only when neither check set an error.
		okButton.setEnabled(error==null);
		
		// Repaints the parent composite at once, so the new message appears as the user types.
		labelErrorMessage.getParent().update();
	}}
