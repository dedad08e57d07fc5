package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperatorList;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.CATBLUI.ws.CATBLUIWebServiceLibraryManager;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebServiceOperation;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Modal dialog to add a webservices to a web action
 * 
  */
public class CATBLUIAddWebServiceDialog extends Dialog implements KeyListener,SelectionListener
{

	// Constants

	private static final String TITLE = "Add Web Service";
	private static final String LIST_AVAILABLE_WEB_SERVICE_TAB = "Select Web Service";
	private static final String FIND_DS_WEB_SERVICE_TAB = "Find Dassault Systemes Web Service";
	private static final String FIND_EXTERNAL_WEB_SERVICE_TAB = "Find External Web Service";

	protected static final String NO_SELECTION = "NoServiceSelection"; //$NON-NLS-1$

	private static final int MIN_HEIGHT = 500;
	private static final int MIN_WIDTH = 500;

	private TabFolder tabFolder=null;
	private TabItem listAvailableWebServiceTabItem=null;
	private TabItem findInternalWebServiceTabItem=null;
	private TabItem findExternalWebServiceTabItem=null;

	private CATBLUIListAvailableWebServicePanel firstPanel=null;
	private CATBLUIFindInternalWebServicePanel secondPanel=null;
	private CATBLUIFindExternalWebServicePanel thirdPanel=null;	

	private CATBLUIWebAction SelectedAction=null;

	private CATBLUIWACEditor wacEditor=null;
	private CATBLUIBehavior parent=null;

	
	/**
	 * Manager of the web service library
	 */
	private CATBLUIWebServiceLibraryManager webServiceLibraryManager=null;
 
	/**
	 * List of the UDDI operators
	 */
	private CATBLUIUddiOperatorList operatorList=null;

	/**
	 * Error panel strings
	 */
	private static final String ERROR_PANEL_TITLE= "Building web services library failure"; //$NON-NLS-1$
	private static final String ERROR_PANEL_MESSAGE= "Unable to proceed"; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param parentShell parent shell
	 */
	public CATBLUIAddWebServiceDialog(Shell parentShell, CATBLUIWACEditor wacEditor, CATBLUIBehavior parent)
	{
		super(parentShell);
		this.wacEditor=wacEditor;
		this.parent=parent;
		// The dialog's own shell is not created until the dialog is opened, so getShell() gives
		// null here and the progress and warning dialogs open without this dialog as parent.
		buildWebServiceLibrary();
		setShellStyle(SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL|SWT.MAX|SWT.RESIZE);
		operatorList = new CATBLUIUddiOperatorList(CATBLUIUtil.getEditor().getCurrentProject());
	}

	/**
	 * Build the web service library
	 */
	private void buildWebServiceLibrary()
	{
		// The construction of the webServiceLibrary is done in a separated thread
		// which allows to use the progress monitor dialog. This thread is the manager itself and
		// it is started here : "new ProgressMonitorDialog(getShell()).run(true, false, webServiceLibraryManager)"

		if (CATBLUIUtil.getEditor() != null)
		{
			webServiceLibraryManager = new CATBLUIWebServiceLibraryManager(CATBLUIUtil.getEditor().getCurrentProject());

			try 
			{
				// fork=true runs the manager's build on a separate thread behind the progress
				// dialog. cancelable=false shows no cancel button.
				new ProgressMonitorDialog(this.getShell()).run(true, false, webServiceLibraryManager);
			}
			catch(InvocationTargetException e)
			{
				// The manager field was already replaced before the run, so after a failure it
				// holds the instance whose build failed.
				CATBLUIErrorDialog.displayWarningDialog(getShell(),
						ERROR_PANEL_TITLE,
						ERROR_PANEL_MESSAGE,
						"\n"+e.getTargetException().getMessage());
			}
			catch(InterruptedException e)
			{
				CATBLUITrace.getInstance().traceInfo("Building web services library process cancelled"); //$NON-NLS-1$
			}
		}
		else
		{
			// With no editor the manager field keeps its previous value, which is null on the
			// first call.
			CATBLUITrace.getInstance().traceError("Unable to instanciate CATBLUIWebServiceLibraryManager / Reason : null pointer when trying to retrieve the current editor"); //$NON-NLS-1$
		}
	}

	/**
	 * Configure the shell
	 * 
	 * @param newShell The new shell
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(TITLE);
		// Sets the initial size only. SWT.RESIZE still lets the user shrink the shell below these
		// values.
		newShell.setSize(MIN_WIDTH,MIN_HEIGHT);
	}
	

	/**
	 * Create the dialog area
	 * 
	 * @param parentComposite parent composite
	 * @return the composite containing all UI components
	 */
	protected Control createDialogArea(Composite parentComposite)
	{
		// Creation of the composite area
		Composite composite = (Composite)super.createDialogArea(parentComposite);
		
		GridLayout gridLayOut= new GridLayout();
		gridLayOut.numColumns=1;

		GridData tabFolderLayoutData = new GridData();
		tabFolderLayoutData.horizontalAlignment= GridData.FILL;
		tabFolderLayoutData.verticalAlignment= GridData.FILL;
		tabFolderLayoutData.grabExcessHorizontalSpace = true;
		tabFolderLayoutData.grabExcessVerticalSpace = true;

		tabFolder=new TabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(tabFolderLayoutData);
				

		// Items appear as tabs in creation order, and the first panel is the one OK reads from.
		listAvailableWebServiceTabItem=new TabItem(tabFolder,SWT.NONE);
		findInternalWebServiceTabItem=new TabItem(tabFolder,SWT.NONE);
		findExternalWebServiceTabItem=new TabItem(tabFolder,SWT.NONE);
		
		// Tab One        
		listAvailableWebServiceTabItem.setText(LIST_AVAILABLE_WEB_SERVICE_TAB);
		firstPanel=new CATBLUIListAvailableWebServicePanel(tabFolder,this,SWT.NONE);
		listAvailableWebServiceTabItem.setControl(firstPanel);

		// Tab Two        
		findInternalWebServiceTabItem.setText(FIND_DS_WEB_SERVICE_TAB);		
		secondPanel=new CATBLUIFindInternalWebServicePanel(tabFolder,this,SWT.NONE);		
		findInternalWebServiceTabItem.setControl(secondPanel);

		// Tab Three
		findExternalWebServiceTabItem.setText(FIND_EXTERNAL_WEB_SERVICE_TAB);
		thirdPanel=new CATBLUIFindExternalWebServicePanel(tabFolder,this,SWT.NONE);
		findExternalWebServiceTabItem.setControl(thirdPanel);
		
		// Adding a listener on the folder
		tabFolder.addSelectionListener(this);
		
		composite.addKeyListener(this); // listen for the Enter key
		
		return composite;
	}

	/**
	 * Creating buttons for button bar
	 * 
	 * @param bottomComposite
	 */
	protected void createButtonsForButtonBar (Composite bottomComposite) 
	{
		super.createButtonsForButtonBar(bottomComposite);
		// Must follow super: getButton returns null until the button bar exists. OK stays disabled
		// until something calls enableOkButton(true).
		this.enableOkButton(false);
	}

	/**
	 * When ok is pressed results are retrived
	 */
	protected void okPressed ()
	{
		// The result always comes from the first panel, whichever tab is active.
		CATBLUIWebServiceOperation temp=firstPanel.getSelection();		
		if (temp==null)
		{
			// super.okPressed is skipped, so the dialog stays open after the error.
			onError(NO_SELECTION,IStatus.ERROR);
		}
		else
		{
			// The result is stored before super.okPressed closes the dialog.
			this.SelectedAction=wacEditor.getRoot().getWebActionByClass(temp.getName(),temp.getParentService().getPortInterfaceId(),temp.getParentService().getServiceInterfaceId(),temp.getParentService().getLocatorMethod(),temp.getParentService().getServiceKey(),parent,true);
			super.okPressed();
		}
		
	}

	/**
	 * Return the result from the dialog box.
	 * 
	 * @return the selected web action
	 */
	public CATBLUIWebAction getResult() 
	{
		// Null if the dialog was cancelled or OK never passed the selection check.
		return this.SelectedAction;
	}

	/**
	 * Handle errors
	 * 
	 * @param error Type of error
	 * @param severity Severity of the error
	 */
	protected void onError(String error, int severity)
	{
		String title = CATVBTMsg.get("UserAction.Error.Title"); //$NON-NLS-1$
		String recommandations = ""; //$NON-NLS-1$
		String reasons = ""; //$NON-NLS-1$
		// For any other error code, recommendations and reasons stay empty.
		if (error.equals(NO_SELECTION)) 
		{
			recommandations = CATVBTMsg.get("UserAction.Error.MethodName.Recommandations"); //$NON-NLS-1$
			reasons = CATVBTMsg.get("UserAction.Error.MethodName.Reasons"); //$NON-NLS-1$
		}

		// Dialog
		Status status= new Status (severity,"UserAction",1,reasons,null); //$NON-NLS-1$
		// The display mask equals the status severity, so the status details are always shown.
		ErrorDialog dialog= new ErrorDialog (null,title,recommandations,status,severity);
		dialog.open();
	}

	public void keyPressed(KeyEvent e)
	{
		// Enter on the first tab only writes a trace; it neither confirms nor closes the dialog.
		if(e.character == '\r') // Enter
		{
			if(tabFolder.getSelection()[0] == listAvailableWebServiceTabItem)
			{
				CATBLUITrace.getInstance().traceInfo("Enter button pressed"); //$NON-NLS-1$
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		
	}
	
	public void enableOkButton(boolean b)
	{
		// Valid only after createButtonsForButtonBar has run; earlier calls get a null button.
		getButton(Dialog.OK).setEnabled(b);
	}

	public CATBLUIWebServiceLibraryManager getWebServiceLibraryManager()
	{
		return webServiceLibraryManager;
	}


	/**
	 * Invoked when the page is slected
	 */
	public void widgetSelected(SelectionEvent e) 
	{
		// If it's the tab folder that's triggered
		if (e.getSource()==tabFolder) 
		{
			TabItem [] activeTab=tabFolder.getSelection();			
			// The folder can report no selected item; this guard keeps [0] from failing.
			if (activeTab.length==0) 
				return;
			
			if (activeTab[0]==listAvailableWebServiceTabItem) 
			{
				CATBLUITrace.getInstance().traceInfo("FIRST PANEL ACTIVATED");
				// Every activation of the first tab rebuilds the library and replaces the manager
				// field. Callers should fetch it through getWebServiceLibraryManager rather than
				// keep an old reference. The tab then shows the rebuilt library.
				buildWebServiceLibrary();
				firstPanel.showLibrary();
			}
		}		
	}


	public void widgetDefaultSelected(SelectionEvent e){}


	/**
	 * @return the list of UDDI operators
	 */
	public CATBLUIUddiOperatorList getOperatorList() {
		return operatorList;
	}

}
