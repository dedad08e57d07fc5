package com.lanvebex.CATBLUI.ui.wizards;

import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewArgumentDlg;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents the customization page of the Eclipse wizard that generates an e-dialog built with catjrcp and catjdialog frameworks.
 * <p>
 * <b>Role</b>: Offer the user various wizards dedicated to define all CATXMLCtrl's UI <b> contents </b> (nature of the fields, types, etc...).
 * <br>
 * <p>
 * <b>Overriding methods list </b> :
 * <ul type="disc">
 * <li/> Overrides {@link org.eclipse.swt.widgets.Listener}
 * </ul>
 * <p>
 *
 * @see CATBLUIXMLCtrlCreationPage
 */
public class CATBLUIXMLCtrlDialogCustomizationPage extends WizardPage implements Listener {
	/**
	 * The Workbench reference.
	 */
	private IWorkbench              _workbench;  
	/**
	 * The button that will invoke the CATBLUINewArgumentDlg
	 */
	private Button					_addInputButton;
	/**
	 * The button that will remove selected inputs.
	 */
	protected Button                _removeInputButton;
	/**
	 * The table that will contain the inputs and their associated types.
	 */
	protected Table                _inputTable;
	/**
	 * Reference to the creation page.
	 */
	private CATBLUIXMLCtrlDialogCreationPage         _creationPage;     

	/**** PUBLIC METHODS ****/

	/**
	 * The constructor.
	 */
	public CATBLUIXMLCtrlDialogCustomizationPage(IWorkbench workbench)
	{
		// Only the workbench is stored here. The controls are built later, in createControl.
		super("e-dialog customzation Page");			//$NON-NLS-1$
		// set the information messages
		setTitle("Customize e-dialog contents");	//$NON-NLS-1$
		
		// Init the parameters
		this._workbench = workbench;
	}

	/**
	 * Sets the previous page (the File Creation Page).
	 *
	 * @param page The CATBLUIXMLCtrlDialogCreationPage reference.
	 */
	public void setFileCreationPage(CATBLUIXMLCtrlDialogCreationPage page)
	{
		_creationPage = page;
	}

	/**
	 * Creates the page's controls.
	 *
	 * @param parent The parent Composite.
	 */
	public void createControl(Composite parent)
	{
		// Create the main components
		Composite pageComposite = new Composite(parent, SWT.NONE);
		// Show events reach handleEvent below, which does nothing, so this listener has no effect
		// on the page.
		pageComposite.addListener(SWT.Show, this);
		FillLayout parentLayout = new FillLayout();
		parentLayout.type = SWT.VERTICAL;
		pageComposite.setLayout(parentLayout);

		// The group has two columns: the table goes in the first and the buttons in the second.
		final Group inputGroup = new Group(pageComposite, SWT.NONE);
		GridLayout overviewLayout = new GridLayout();
		overviewLayout.numColumns = 2;
		inputGroup.setLayout(overviewLayout);
		inputGroup.setText("Input information");				//$NON-NLS-1$
		
		_inputTable  = new Table(inputGroup,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		RowLayout tableLayout = new RowLayout();
		_inputTable.setLayout(tableLayout);
		GridData tableLayoutData = new GridData();
        tableLayoutData.horizontalAlignment = GridData.FILL;
        tableLayoutData.verticalAlignment = GridData.FILL;
        tableLayoutData.grabExcessHorizontalSpace = true;
        tableLayoutData.grabExcessVerticalSpace = true;
        // The table spans two rows so it sits beside both buttons: Add Input takes row 1 and
        // Remove Input takes row 2 of the second column.
        tableLayoutData.verticalSpan = 2;
        _inputTable.setLayoutData(tableLayoutData);
        _inputTable.setEnabled(true);
        // This listener refers to _removeInputButton, which is created further down. That works
        // because selection events only arrive after createControl has returned.
        _inputTable.addListener(SWT.Selection,
			new Listener() 
        	{
				public void handleEvent(Event event)
				{
					_removeInputButton.setEnabled(true);
				} 
			});

		TableColumn inputColumn = new TableColumn(_inputTable,SWT.NONE);
		inputColumn.setText("Name");                 //$NON-NLS-1$
		// The widths 180 and 178 give the two columns 358 pixels together.
		inputColumn.setWidth(180);

		TableColumn typeColumn = new TableColumn(_inputTable,SWT.NONE);
		typeColumn.setText("Type");                 //$NON-NLS-1$
		typeColumn.setWidth(178);

		_inputTable.setLinesVisible(true);
		_inputTable.setHeaderVisible(true);
		
		_addInputButton = new Button(inputGroup, SWT.PUSH);
		GridData addInputButtonData = new GridData();
		addInputButtonData.verticalAlignment = GridData.END;
		addInputButtonData.horizontalAlignment = GridData.FILL;
		_addInputButton.setLayoutData(addInputButtonData);
		_addInputButton.setText("Add Input");                            //$NON-NLS-1$
		_addInputButton.addListener(SWT.Selection,
			new Listener() 
			{
				public void handleEvent(Event event)
				{
                                  // A row is added only when the dialog returns a non-empty name.
                                  // An empty name leaves the table unchanged.
                                  CATBLUINewArgumentDlg aNewArgumentDlg = new CATBLUINewArgumentDlg(CATBLUISessionData.SUPPORTED_TYPES, getShell());
                                  aNewArgumentDlg.open();
                                  String inputName = aNewArgumentDlg.getInputName();
                                  String inputType = aNewArgumentDlg.getInputType();
                                  if(!inputName.equals("")) {
                                    // Column 0 holds the name and column 1 the type, matching the
                                    // Name and Type columns created above.
                                    String[] itemsContent = new String[2];
                                    itemsContent[0] = inputName;
                                    itemsContent[1] = inputType;
                                    new TableItem(_inputTable, SWT.NONE).setText(itemsContent);
                                  }
                        }
			});

		_removeInputButton = new Button(inputGroup, SWT.PUSH);
		GridData removeInputButtonData = new GridData();
		removeInputButtonData.verticalAlignment = GridData.END;
		removeInputButtonData.horizontalAlignment = GridData.FILL;
		_removeInputButton.setLayoutData(removeInputButtonData);
		_removeInputButton.setText("Remove Input");                            //$NON-NLS-1$
		_removeInputButton.addListener(SWT.Selection,
			new Listener() 
			{
				public void handleEvent(Event event)
				{
					// The table is SWT.MULTI, so every selected row is removed in one click.
					_inputTable.remove(_inputTable.getSelectionIndices());
				}
			});
		// The remove button starts disabled and is enabled by the first table selection. The page
		// is then marked complete at once, so Finish does not wait for any input to be added.
		_removeInputButton.setEnabled(false);
		
		// Set the page as complete
		setPageComplete(true);

		// Define the value references
		setControl (pageComposite);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) 
	{
	}
}
