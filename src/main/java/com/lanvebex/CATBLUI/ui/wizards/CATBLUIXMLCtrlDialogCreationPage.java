package com.lanvebex.CATBLUI.ui.wizards;

import com.lanvebex.CATBLUI.util.CATBLUIFileCreationInput;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCreationWizardPage;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catvbtjbase.CATVBTElementListSelectionDialog;
import com.lanvebex.catvbtjbase.CATVBTFilteredContainerSelectionDialog;
import com.lanvebex.catvbtjbase.CATVBTModuleContentProvider;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Page of the e-dialog creation wizard: creates the XMLCtrl file, its pages and its NLS catalog.
 * 
 */
public  class CATBLUIXMLCtrlDialogCreationPage extends WizardNewFileCreationPage
{

	private IWorkbench			_workbench;					// The workbench this wizard was launched under
	private	Button				_openFileCheckbox; 			// Open file checkbox (open it for editing when done)
	private Text				_descriptionText; 			// Description text
	private IPath				_previousPath;				// Remember the previous selection to reset folder/package fields if necessary

	protected StringButtonFieldEditor	_folderField;		// The default module of the dialog to be created
	protected StringButtonFieldEditor   _packageField;		// The default package of the dialog to be created

	public  static final int PROBLEM_NONE				 	 = 0;
	public  static final int PROBLEM_MODULE_EMPTY			 = 1;
	public  static final int PROBLEM_PACKAGE_EMPTY		 	 = 2;
	public  static final int PROBLEM_MODULE_DOESNOTEXIST	 = 3;
	public  static final int PROBLEM_PACKAGE_DOESNOTEXIST	 = 4;
	public  static final int PROBLEM_INVALID_PATH			 = 5;
	public  static final int PROBLEM_INVALID_FILENAME		 = 6;
	public  static final int PROBLEM_NOT_A_FRAMEWORK		 = 7;
	public  static final int PROBLEM_ALREADY_EXIST		 	 = 8;

	private CATBLUIXMLCtrlDialogCustomizationPage			_custoPage; // Provides the session data of the dialog

	private IPath				_fwPath = null; 		// File system location of the selected framework module
	private IPath				_containerFullPath;		// Workspace folder receiving the XMLCtrl file

    /**
     * Index-aligned with _pageList: entry i holds the .XMLDlg file name of page i.
     * getCtrlInitialContents reads both lists by the same index.
     */
    protected Vector			_listOfSimpleFilename; 	// Remember the Simple filename
	protected Vector			_pageList; 				// Contains a list of page creation input

	/**
	 * Shared by every instance of the page, so each new wizard proposes a fresh default name such
	 * as NewFile1.XMLCtrl, then NewFile2.XMLCtrl. It only advances when finish() fully succeeds.
	 */
	private static int _nameCounter = 1;				// Just to be sure to create 2 files with different name in the same folder ...
	/**
	 * Holds the first problem found by validateCurrentResources, or PROBLEM_NONE. Later checks are
	 * skipped once it is set, so the first error message stays shown.
	 */
	private int			 _problemType;					// The problem detected what is the error, or what is ok !


	/**
	 * Creates a new controller creation wizard page.
	 *
	 * @param workbench the workbench this wizard was launched under
	 * @param selection the current object selection
	 */
	public CATBLUIXMLCtrlDialogCreationPage(IWorkbench workbench, IStructuredSelection selection)
	{
		super("e-dialog creation Page", selection);

		this.setTitle("Create a new e-dialog");

		_workbench = workbench;
		_listOfSimpleFilename = new Vector();

		// Initialize the default page list
        _pageList = new Vector();

        // Create the Dialog management.
        CATBLUIFileCreationInput input = new CATBLUIFileCreationInput();
        // Both default entries are new and not user-specified, so setCustomPageInfo names them
        // <base>Page1 and <base>Page2.
        input._newFile = true;
        input._userSpecified = false;
        _pageList.addElement(input);

        // Create a default page
        CATBLUIFileCreationInput input2 = new CATBLUIFileCreationInput();
        input2._newFile = true;
        input2._userSpecified = false;
        _pageList.addElement(input2);

        // Initialize the error level !
        _problemType = PROBLEM_NONE;
	}

	/**
	 * Set the reference to the customization Page
	 */
	public void setCustoPage(CATBLUIXMLCtrlDialogCustomizationPage custoPage)
	{
		_custoPage = custoPage;
	}


	/**
	 * Do the creation of the dialog
	 */
	public  void createControl(Composite parent)
	{
		super.createControl(parent);

		Composite composite = (Composite) getControl();

		// Set a default name to the dialog
		setFileName("NewFile"+_nameCounter+".XMLCtrl" );

		// -------------------------------------------------------------------------
		// Add a spacer between the attributes of the dialog and the data that user can set
		// -------------------------------------------------------------------------
		new Label(composite,SWT.NONE);

		// -------------------------------------------------------------------------
		// Group for the generated code information
		// -------------------------------------------------------------------------
		Group groupCreatorInformationGroup = new Group(composite, SWT.NONE);
		GridLayout infoGroupLayout = new GridLayout() ;
		groupCreatorInformationGroup.setLayout(infoGroupLayout);
		groupCreatorInformationGroup.setText("Generated code information");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupCreatorInformationGroup.setLayoutData(gridData);

        // -------------------------------------------------------------------------
        // Add the field to manage the folder field
        // -------------------------------------------------------------------------
		_folderField = new StringButtonFieldEditor("FolderSelector", CATVBTMsg.get("CreationWizard.page.controller.folder.label"),groupCreatorInformationGroup){

			protected String changePressed()
			{
		        String internalProjectMessage = CATVBTMsg.get("CreationWizard.page.controller.folder.selection.title");
       	        // The folder browser is rooted at the module, the second segment of the current
       	        // container path. A project-only selection has no second segment and falls through
       	        // to the error dialog.
       	        IPath fullPath = getContainerFullPath(); // Get the selected

            	// Check if the selection correspond to a framework module
            	if ((fullPath != null))
            	{
            	    String projectName = fullPath.segment(0); 	// Project
            		String moduleSegment = fullPath.segment(1); // Module

            		// If it is legal
    	            if( projectName != null && moduleSegment != null)
    	            {
    	            	IWorkspace workspace = ResourcesPlugin.getWorkspace();
    	            	IResource project = workspace.getRoot().getProject(projectName); // Project
    	        	    if( project.exists() &&  project instanceof IContainer )
    	        	    {
    	        	    	IResource folder = ((IContainer)project).findMember(fullPath.segment(1));

    	        	    	CATVBTModuleContentProvider provider = new CATVBTModuleContentProvider();
    		            	CATVBTFilteredContainerSelectionDialog dialog = new CATVBTFilteredContainerSelectionDialog(getShell(),
    	    		            										(IContainer)folder,
    	    		                									              provider, false, null, internalProjectMessage);

    		            	dialog.setTitle(CATVBTMsg.get("CreationWizard.page.controller.folder.label"));
    			            int result = dialog.open();
    			            // 0 is OK and 1 is Cancel. Cancel returns null without the error
    			            // dialog; OK with an empty result reaches the error dialog below.
    			            if (result == 0)
    			            {
    			                Object[] dialogResult = dialog.getResult();
    			                if ((dialogResult != null) && (dialogResult.length > 0))
    			                {
   			                        // Keep the full workspace path of the selected folder
   			                        return ((IPath) dialogResult[0]).toString();
    			                }
    			            }
    			            else if(result == 1 )
    			            {
    			                return null;
    			            }
    	        	    }
    	            }
            	}
               	MessageDialog.openError(this.getShell(),"XMLCtrlCreationWizardPage",CATVBTMsg.get("CreationWizard.page.error4"));
    		    return null;
			}

			/**
	         * The selection of the folder has been modified: Reset the package field and the error message !
	         */
			protected void valueChanged()
			{
				// Reset the selected package
				_packageField.setStringValue("");
			    setPageComplete(validatePage());
			}

    	};

	    _folderField.setChangeButtonText("Browse...");

        // -------------------------------------------------------------------------
        // Add the field to manage the package field
        // -------------------------------------------------------------------------
		_packageField = new StringButtonFieldEditor("PackageSelector", CATVBTMsg.get("CreationWizard.page.controller.package.label"),groupCreatorInformationGroup){

			protected String changePressed()
			{
		        String internalProjectMessage = CATVBTMsg.get("CreationWizard.page.controller.package.selection.title");
       	        IPath fullPath = getContainerFullPath(); // Get the selected

            	// Check if the selection correspond to a framework module
            	if ((fullPath != null))
            	{
            	    String projectName = fullPath.segment(0); 	// Project
            		String moduleSegment = fullPath.segment(1); // Module

            		// If it is legal
    	            if( projectName != null && moduleSegment != null)
    	            {
    	            	IWorkspace workspace = ResourcesPlugin.getWorkspace();
    	            	IResource project = workspace.getRoot().getProject(projectName); // Project
    	        	    if( project.exists() &&  project instanceof IContainer )
    	        	    {
    	        	        // Get information about the folder
    	                	String oldFolderValue = _folderField.getStringValue();
    		            	if( oldFolderValue != null)
    		            	{
    	    			    	// The folder field holds a full workspace path starting with the
    	    			    	// project name, while findMember resolves relative to the project.
    	    			    	// Example: "/P/M" becomes "M".
    	    			    	IPath fileFullPath = new Path(oldFolderValue);

    	    			    	// Remove the first segment: The project information is already there !!
    	                        fileFullPath = fileFullPath.removeFirstSegments(1);
    	        			    IResource folder = ((IContainer)project).findMember( fileFullPath );

     	        			    if( folder != null && folder.exists() && folder instanceof IContainer )
    	        	    		{
    		        			    // Find the project standard : src source directory
    			        			folder = ((IContainer)folder).findMember("src");
    			        			CATVBTElementListSelectionDialog dialog = new CATVBTElementListSelectionDialog(
    				        					this.getShell(),
    				        					internalProjectMessage,
    				        					new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT),
    				        					false,
    				        					false);

    			        			dialog.setTitle(CATVBTMsg.get("CreationWizard.page.controller.package.label"));
    			        			dialog.setElements(getJavaPackages( (IContainer)folder));
    			        		    if (dialog.open() == IDialogConstants.OK_ID)
    			        		    {
    					        			Object[] dialogResult = dialog.getResult();
    					        			// Only a single selected package fragment is accepted.
    					        			// Its dotted name, such as "com.a", becomes the field
    					        			// value.
    					        			if ((dialogResult.length == 1) && (dialogResult[0] instanceof IPackageFragment))
    					        			{
    					        				IPackageFragment pkg=(IPackageFragment)dialogResult[0];
    					        				return pkg.getElementName();
    					        			}
    			        		    }
    		    	        	    }
    		            		}
    	            		}
     	        	 	}
            	}
				return null;
			}

			/**
	         * The selection of the package has been modified: revalidate the page
	         */
			protected void valueChanged()
			{
			    setPageComplete(validatePage());
			}

    	};

	    _packageField.setChangeButtonText("Browse...");

	    // -------------------------------------------
	    // Add the information for the dialog creation
	    // -------------------------------------------
	    // Add a title for short description area
	    Label label = new Label(composite,SWT.NULL);
	    label.setText("Wizard Description :");
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
    	// Spanning every column of the page layout puts the label on its own row.
    	gridData2.horizontalSpan = ((GridLayout) composite.getLayout()).numColumns;
        label.setLayoutData(gridData2);

        // Add the description area
        _descriptionText = new Text(composite, SWT.BORDER | SWT.MULTI);
        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.verticalAlignment = GridData.FILL;
        gridData3.grabExcessHorizontalSpace = true;
        gridData3.grabExcessVerticalSpace = true;
        gridData3.verticalSpan = 2;
        gridData3.horizontalSpan = ((GridLayout) composite.getLayout()).numColumns;
        _descriptionText.setLayoutData(gridData3);
       // Add a spacer between the attributes of the dialog and the data that user can set
	    new Label(composite,SWT.NULL);


		// Choose to open the file in edition or not
		_openFileCheckbox = new Button(composite, SWT.CHECK);
		_openFileCheckbox.setText("Open file for editing when done");
		// Checked by default, so finish() opens the new XMLCtrl file unless the user unticks it.
		_openFileCheckbox.setSelection(true);


		// Compute the initial completion of the page
	    setPageComplete(validatePage());
	}

	/**
	 * Label of the new file name field
	 */
	protected String getNewFileLabel()
	{
		return new String("XMLCtrl new File");
	}

    /**
     * Creates the XMLCtrl file, its pages and its NLS catalog.
     * @return true if the creation succeeded, false otherwise.
     */
    public boolean finish()
    {
		// First get the writable element corresponding to the file (dialog, controler, ...) to add this information !!!
	    final IFile newFileHandle= createFileHandle( _containerFullPath.append(getFileName()));	// IDialog.XMLCtrl

	    // Initial contents of the controller xml file ...
	    InputStream	  dialogInitialContents = getCtrlInitialContents();

	    // Compute the NLS name: everything from the "dialog" segment on is replaced by msgcatalog, e.g.
	    // /ProjectName/Module/CNext/resources/dialog + MyPageFlow.XMLCtrl
	    //    --> /ProjectName/Module/CNext/resources/msgcatalog/MyPageFlow.CATNls
	    String fullPathStr = _containerFullPath.toString();
	    // Relies on _containerFullPath as set by validateCurrentResources, which always ends with
	    // CNext/resources/dialog. Everything before the last "dialog" in the path string is kept.
	    String tmpString = fullPathStr.substring(0, fullPathStr.lastIndexOf("dialog"));
	    // The validated file name always ends with ".XMLCtrl", so lastIndexOf is never -1 here.
	    // Example: NewFile1.XMLCtrl gives NewFile1.CATNls.
	    String nlsFilePath = tmpString+"msgcatalog/"+getFileName().substring(0, getFileName().lastIndexOf(".XMLCtrl")) + ".CATNls";


	    // Add the NLS creation entry
        final IFile newNlsFileHandle= createFileHandle( new Path(nlsFilePath) );	// IDialog.CATNls
	    InputStream nlsInitialContents = getNlsInitialContents();

        // --------------------------------------
  	    // Get the nls folder, add the CATNls file,
	    // --------------------------------------
	    IPath nlsFolderPath = new Path ( nlsFilePath.substring(0, nlsFilePath.lastIndexOf('/')) );
	    IPath dialogFolderPath = _containerFullPath;

	    // Add the modification to the workspace ...
	    MyWorkspaceModifyOperation wizardOperation = new MyWorkspaceModifyOperation( this,
	    														   this,
	    														   _pageList,
	    														   nlsFolderPath,
            													   nlsInitialContents,
            													   newNlsFileHandle,
            													   dialogFolderPath,
            													   dialogInitialContents,
            													   newFileHandle);

        // Do the generation operation ...
	    try
	    {
	    	// Runs the operation forked off the UI thread and cancelable. Cancelling surfaces as
	    	// InterruptedException and makes finish() return false.
	    	getContainer().run(true, true, wizardOperation);
	    }

	    catch (InterruptedException e)
	    {
	        return false;
	    }
	    catch (InvocationTargetException e)
	    {
	        if (e.getTargetException() instanceof CoreException)
	        {
	            ErrorDialog.openError(getContainer().getShell(),
	                NLS.bind(WorkbenchMessages.WorkbenchWizard_errorTitle, new Object[] {e.getTargetException().getMessage()}),
	                    null,
	                    ((CoreException) e.getTargetException()).getStatus());
	        }
	        else
	        {
	            // CoreExceptions are handled above, but unexpected runtime exceptions and errors may still occur.
	            WorkbenchPlugin.log(MessageFormat.format("Exception in {0}.getNewFile(): {1}", new Object[] {getClass().getName(), e.getTargetException()}));
	            MessageDialog.openError(getContainer().getShell(),
	                NLS.bind(WorkbenchMessages.WorkbenchWizard_errorTitle, new Object[] {e.getTargetException().getMessage()}),
	                NLS.bind(WorkbenchMessages.WorkbenchWizard_errorTitle, new Object[] {e.getTargetException().getMessage()}));
	        }
	        return false;
	    }
    	try
    	{
		    // The editor is opened only after all files exist. A PartInitException returns false,
		    // but the created files stay in the workspace.
		    if (_openFileCheckbox.getSelection())
	    	{
	    		IWorkbenchPage page = _workbench.getActiveWorkbenchWindow().getActivePage();
	    		if (page != null)
	    		{
	    			IDE.openEditor(page, newFileHandle);
	    		}
	    	}
    	} catch (PartInitException e)
    	{
    		e.printStackTrace();
    		return false;
    	}

    	// Advanced only after creation and the optional editor opening succeed. A cancelled or
    	// failed run reuses the same default name next time.
    	_nameCounter++;

       	return true;
   }







    /**
     * Get the contents of notebook page flow file which is the minimal XML description .
     *
     * May be overriden by clients to configure the initial contents , according
     * to the context ..
     *
     * @return the input stream containing the contents of the file
     */
    protected InputStream getCtrlInitialContents()
    {
        StringBuffer buffer = new StringBuffer();

		// Basic declarations
		buffer.append("<?xml version=\"1.0\"?>\n");
		buffer.append("<Dialog name=\"Dialog\">\n");
		buffer.append("<!-- layout Part -->\n");

		// Get the filename corresponding to the notebook page
        String filesPage[] = new String[_pageList.size()];
        for( int i = 0; i < filesPage.length; i++)
        {
        	CATBLUIFileCreationInput creationInput = (CATBLUIFileCreationInput)_pageList.elementAt(i);
        	filesPage[i] = creationInput._fileName;
        }

        // Get the controller filename
        Object namePage[] = _listOfSimpleFilename.toArray();
        // Expects _listOfSimpleFilename to hold at least as many names as _pageList. The
        // controller name is the file name without its last extension, e.g. <Sheet
        // name="NewFile1Page1" layout="NewFile1Page1.XMLDlg" />.
        for( int i = 0; i < filesPage.length; i++)
        {
        	// Remove the associated .XMLDlg
    		String controllerName = ((String)namePage[i]).substring(0, ((String)namePage[i]).lastIndexOf("."));

    		// Give for now same name to the layout and controller ...
        	buffer.append( "<Sheet "+"name=\""+ controllerName +"\" layout=\""+filesPage[i]+"\" />\n");
        }

        // Get the Global data Set
        TableItem globalData[] = _custoPage._inputTable.getItems();
        for( int j = 0; j < globalData.length; j++ )
        {
        	TableItem anItem = (TableItem) globalData[j];
    		buffer.append( "<SessionData "+"name=\""+ CATBLUIUtil.escapeXmlAttr(anItem.getText(0)) +"\" type=\""+CATBLUIUtil.escapeXmlAttr(anItem.getText(1))+"\" />\n");
        }

        buffer.append("</Dialog>\n");

	    return new ByteArrayInputStream(buffer.toString().getBytes());
    }

    /**
     * Get the contents of NLS page flow file , this file
     * is generated in the msgcatalog which is a kind of equivalent
     * of the CNext\resources\dialog
     *
     * May be overriden by clients to configure the initial contents , according
     * to the context ..
     *
     * @return the input stream containing the contents of the file
     */
    protected InputStream getNlsInitialContents()
    {
        StringBuffer buffer = new StringBuffer();

		// Basic declarations
		buffer.append("<?xml version=\"1.0\"?>\n");
		// The catalog starts as an XML declaration followed by a single Messages node.
		CATXMLNode resourceNode = new CATXMLNode("Messages");
    	StringWriter writer = new StringWriter();
    	resourceNode.streamNode(writer);
	    buffer.append(writer.toString());

	    return new ByteArrayInputStream(buffer.toString().getBytes());
    }

    /*
	 * Returns the java package fragments under a folder, or null if they cannot be read.
	 */
	public IJavaElement[] getJavaPackages(IContainer folder)
	{
	    try
	    {
	    	// Any exception, including a null folder when the module has no src member or a
	    	// project that is not a Java project, yields null instead of a package list.
	    	return JavaCore.create( folder.getProject( ) ).
	    		findPackageFragmentRoot( folder.getFullPath() ).getChildren();
		}

	    catch( Exception ex )
	    {
	    }
	    return null;
	}

	/**
	 * The WizardNewFileCreationPage is listening to the events on the page
	 */
	public void handleEvent(Event event)
	{
		// When folder changes reset the package field
		IPath path = getContainerFullPath();
		// A changed or cleared container path invalidates both fields, because they are chosen
		// relative to the project and module of that path.
		if(path == null || !path.equals(_previousPath))
		{
			if(_packageField != null)
				_packageField.setStringValue("");

			if(_folderField != null)
				_folderField.setStringValue("");
		}

		_previousPath = path;

		// The fields are cleared before super.handleEvent, so the revalidation triggered by the
		// superclass sees the reset values.
		super.handleEvent(event);
	}

	/**
	 * Validate the XMLCtrl creation page entries. Return whether it has the right information to start the notebook page creation !
	 * @return true if the user entry is rights, false otherwise.
	 */
	protected boolean validatePage()
	{
		boolean pageOK = super.validatePage();
        if( pageOK )
        {
        	// Runs only when the superclass accepts the container and file name, so the checks
        	// below see a usable container path.
        	validateCurrentResources();
        	pageOK = ( _problemType == PROBLEM_NONE );
        }

        if( pageOK )
        {
      		// Here set all the page flow and there controller name, i.e. inside this the sum of the effect of the previous steps
       		setCustomPageInfo();
        }
	  	return pageOK;
	}


	/**
	 * Validate all the information of the wizard to have the right modelization information.
	 */
	private void validateCurrentResources()
	{
		// Reset on each call. _containerFullPath is also cleared and is only recomputed when the
		// project and module checks pass.
		_problemType = PROBLEM_NONE;

        IPath containerPath = getContainerFullPath(); // Get the selected
    	String newFileName = getFileName();		 // Compute the controller name ..

	    IContainer moduleFolder = null;
	    _containerFullPath = null;
	    IContainer project = null;

	    if( containerPath == null )
	    {
			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.EmptyFolderError"));
			_problemType = PROBLEM_INVALID_PATH;
	    }


	    // ------------------------------------------------------
	    // Compute the information about the framework project file corresponding to candidate path
	    // ---->>>  /TestWizardProj/Inteltest_a
	    // <<<<---  /TestWizardProj/Inteltest_a/CNext/resources/dialog
	    // ------------------------------------------------------
	    String fullSegmentName = containerPath.toString();
        // IPath.segment returns null when the path has fewer than two segments, which skips the
        // framework checks below.
        String fwSegment = containerPath.segment(1); // Module
        _fwPath = null;
	    // Inside the RuntimeView
        if( fullSegmentName.indexOf("intel_a") != -1 )
        {
			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.NotInRuntimeViewError"));
			_problemType = PROBLEM_INVALID_PATH;
        }

		// First! Check that file is selected from a framework component
	    if( _problemType == PROBLEM_NONE && containerPath != null )
	    {
            String projectName = containerPath.segment(0); // Project

            // If it is legal !
            if( projectName != null && fwSegment != null )
            {
		    	IWorkspace workspace = ResourcesPlugin.getWorkspace();
		    	IResource userProject = workspace.getRoot().getProject(projectName);
			    if( userProject.exists() &&  userProject instanceof IContainer )
			    {
			    	project = ((IContainer) userProject);
			    	IResource 	      moduleResource = project.findMember(fwSegment);
			    	if( moduleResource != null && moduleResource instanceof IContainer )
			    	{
						try
						{
    					    // The name of the main project
    						_fwPath = ((IProject)userProject).getDescription().getLocation();
    						// A null location means the project sits in the default place under
    						// the workspace root. Example: workspace /ws, project P and module M
    						// give /ws/P/M.
    						if (_fwPath == null)
    						{
    							_fwPath = Platform.getLocation();
    						}

    						// The complete name of the framework
    						_fwPath = _fwPath.append(userProject.getName());

    						// Now the last segment: the module
    					    _fwPath = _fwPath.append(fwSegment);

    					    // Whatever folder was selected inside the module, generated files go
    					    // to its CNext/resources/dialog folder. Example: /P/M/src/x gives
    					    // /P/M/CNext/resources/dialog.
    					    _containerFullPath = containerPath.uptoSegment(2); // Split with the module
    					    _containerFullPath = _containerFullPath.append("CNext");
    					    _containerFullPath = _containerFullPath.append("resources");
    					    _containerFullPath = _containerFullPath.append("dialog");
						}
					    catch(CoreException ex)
					    {
					    }

			        	// DO NOT ALLOW TO create a notebook page flow if there is no IdentityCardSegment, without this segment, the creation of the framework is not through yet !
					 	if (((IContainer)moduleResource).findMember("IdentityCard") == null)
					 	{
							setErrorMessage(CATVBTMsg.get("WIZARDCREATION.NoIdentityCard"));
							_problemType = PROBLEM_NOT_A_FRAMEWORK;
					 	}
			    	}

			    }
			}
	    }

	    // ------------------------------------------------------
	    // Check the filename corresponding to the dialog
	    // ------------------------------------------------------
		if( _problemType == PROBLEM_NONE )
		{
			// "x.XMLCtrl" has 9 characters, so the length check requires at least one character
			// before the extension.
			if(newFileName == null || ! newFileName.endsWith(".XMLCtrl") || newFileName.length() < "x.XMLCtrl".length())
			{
				setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidFileNameError"));
				_problemType = PROBLEM_INVALID_FILENAME;
			}
		}

		// Check that the file does not already exist
		if( _problemType == PROBLEM_NONE && _fwPath != null )
		{
            // The existence check uses the file system location derived from the project location,
            // not the workspace tree.
            IPath namePath = _fwPath.append("CNext").append("resources").append("dialog").append(  getFileName() );
            if ( namePath.toFile().exists() )
            {
				setErrorMessage(CATVBTMsg.get("WIZARDCREATION.FileAlreadyExist"));
				_problemType = PROBLEM_ALREADY_EXIST;
            }
		}

		// ------------------------------------------------------
		// Do the verification on the module
		// ------------------------------------------------------
        if( _problemType == PROBLEM_NONE )
        {
        	// Check that the module provided exist and contains the controller .....
        	// Get information about the folder
        	String oldFolderValue = null;
        	// The field is null while super.createControl is still running, so validation at that
        	// point reports an empty module.
        	if( _folderField != null) oldFolderValue = _folderField.getStringValue();
        	if( oldFolderValue == null || oldFolderValue.equals("")  )
        	{
				setErrorMessage(CATVBTMsg.get("WIZARDCREATION.EmptyModuleError"));
				_problemType = PROBLEM_MODULE_EMPTY;
        	}
        	else if( _containerFullPath == null )
        	{
				setErrorMessage(CATVBTMsg.get("WIZARDCREATION.SelectFramework"));
				_problemType = PROBLEM_NOT_A_FRAMEWORK;
        	}
        	else if( project != null )
        	{
		    	String oldFolderValue2 = _folderField.getStringValue();
		    	if( oldFolderValue2 != null)
		    	{
			    	IPath fileFullPath = new Path(oldFolderValue2);

			    	// Remove the first segment: The project information is already there !!
			    	fileFullPath = fileFullPath.removeFirstSegments(1);
				    IResource folder = project.findMember( fileFullPath );

				    if( folder != null && folder.exists() && folder instanceof IContainer )
					{
						moduleFolder = ((IContainer)folder);
					}
					else
					{
						setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidModuleError"));
						_problemType = PROBLEM_MODULE_DOESNOTEXIST;
					}
		    	}
        	}
        }

		// ----------------------------------------------------------------------------------
		// Do the check of the package, we assume that the module is ok.
		// ----------------------------------------------------------------------------------
        if( _problemType == PROBLEM_NONE && moduleFolder != null)
        {
        	// Check that the package provided exists
        	String newPackageValue = _packageField.getStringValue();
        	if( newPackageValue == null || newPackageValue.equals("")  )
       	  	{
    			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.EmptyPackageError"));
    			_problemType = PROBLEM_PACKAGE_EMPTY;
        	}
        	else
        	{
		    	// Find the project standard : src source directory
			    moduleFolder = (IContainer) moduleFolder.findMember("src");
			    if( moduleFolder == null )
			    {
        			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
        			_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
        			return;
			    }
		    	IProject projInsideModule = moduleFolder.getProject();
		    	IJavaProject jProject = JavaCore.create( projInsideModule );

		    	// Get the package corresponding to the folder
        		try
        		{
    	        	IPackageFragment rtPkg = jProject.findPackageFragmentRoot(moduleFolder.getFullPath()).getPackageFragment(newPackageValue);
		            if( rtPkg != null && rtPkg.exists() )
        			{
            			// It exists
            		}
        		    else
        		    {
            			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
            			_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
        		    }
        		}
        		catch( Exception ex )
			    {
        			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
        			_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
			    }
        	}
        }
	}

	/**
	 * Compute the set of page flow attributes to be able to start creating the dialog and then each attached dialogs !!!
	 */
	private void setCustomPageInfo()
	{
		String fileName = getFileName();
		int point = fileName.lastIndexOf(".XMLCtrl");
		String pageFileBaseName = fileName;
		if( point != -1 )
		{
			pageFileBaseName = fileName.substring(0, point);
		}

		// Check the file has been initialized.
		for( int i=0; i < _pageList.size(); i++)
		{
			CATBLUIFileCreationInput creationInput = (CATBLUIFileCreationInput)_pageList.elementAt(i);
			// Only generated entries are renamed; entries the user specified keep their own names.
			if(creationInput._newFile && ! creationInput._userSpecified)
			{
				// Do the really final modification
			    IPath pkgPath = new Path(_folderField.getStringValue());
			    pkgPath = pkgPath.append("src");           // standard source directory
			    // Dotted package names become folders. Example: folder "/P/M" and package "com.a"
			    // give /P/M/src/com/a.
			    pkgPath = pkgPath.append(_packageField.getStringValue().replace('.','/'));
				creationInput._controllerPath = pkgPath;
				creationInput._fileCreationPath = _containerFullPath;
				// Example: NewFile1.XMLCtrl gives widget NewFile1Page1 and file
				// NewFile1Page1.XMLDlg for i = 0.
				creationInput._widgetName = pageFileBaseName+"Page"+String.valueOf(i+1);
                // Default name and widget type
	        	creationInput._widgetType = "Frame";
				creationInput._fileName = creationInput._widgetName + ".XMLDlg";
                creationInput._controllerName = creationInput._widgetName;

				// Compute at the end the unique name corresponding to a page NLS Definition
				if( _listOfSimpleFilename.size() > i )
				{
					_listOfSimpleFilename.setElementAt(creationInput._fileName, i);
				}
				else
				{
					_listOfSimpleFilename.addElement(creationInput._fileName);
				}
			}
		}
	}

    /**
     * Workspace operation generating the XMLCtrl file, its pages and its NLS catalog
     */
    private static class MyWorkspaceModifyOperation extends WorkspaceModifyOperation
    {
    	private CATBLUIXMLCtrlDialogCreationPage _wizard;			// The current dialog wizard

       	private IPath _dlgPath;										// The folder to contain the new XMLCtrl
		private InputStream _dlgInitialContents;					// The resource content of the dialog
		private IFile _newDlgHandle;								// The dialog file handler

    	private IPath _nlsPath;										// The folder to contain the nls file
		private InputStream _nlsInitialContents;
		private IFile _newNlsHandle;
        private Vector _pageList;
        private final CATBLUIXMLCtrlDialogCreationPage _page;

		// Constructor for the MyWorkspaceModifyOperation Object :
		// No parsing done at this level
        public MyWorkspaceModifyOperation(CATBLUIXMLCtrlDialogCreationPage outer, CATBLUIXMLCtrlDialogCreationPage wizard,
        	Vector pageList,
        	IPath nlsFolder, InputStream nlsContents, IFile nlsFile,
        	IPath folder, InputStream dlgContents, IFile dlgFile)
        {
        	_page = outer;
          	_wizard = wizard;

          	_dlgPath = folder;
    		_dlgInitialContents = dlgContents;
    		_newDlgHandle = dlgFile;

    		_nlsPath = nlsFolder;
    		_nlsInitialContents = nlsContents;
    		_newNlsHandle = nlsFile;

    		_pageList = pageList;
        }

    	protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException
        {
    		_wizard.execute(monitor, _pageList, _nlsPath, _nlsInitialContents, _newNlsHandle, _dlgPath, _dlgInitialContents, _newDlgHandle);
        }
    }

    /**
     * This runnable just synchronize with the display to create the other XMLDlg file !
     */
    private class DlgCreationRunnable implements Runnable
    {
    	CATBLUIFileCreationInput _input;
    	IWizardContainer		 _container;
    	IProgressMonitor 		 _monitor;

    	// Constructor simple keep the input.
    	DlgCreationRunnable( CATBLUIFileCreationInput input, IProgressMonitor monitor, IWizardContainer container )
    	{
    		_input = input;
    		_monitor = monitor;
    		_container = container;
    	}

    	// Do the execute in the runnable thread
    	public void run()
    	{
    	    XMLDlgCreationWizardPage.createNewDlg(_input,_container,_monitor);
    	}
    }

    /**
     * Do the modification of the Workspace to generate the corresponding XMLCtrl
     * file and the corresponding CATNls...
     */
    public void execute(final IProgressMonitor monitor, Vector pageList,
    					IPath nlsFolder, InputStream nlsContents, IFile nlsFile,
    					IPath folder, InputStream dlgContents, IFile dlgFile)        
            throws CoreException, InterruptedException
    {
        try
		{
        	// First create all the XMLDlg to be able to modify them after !
            for( int i = 0; i < pageList.size(); i++)
            {
	        	CATBLUIFileCreationInput creationInput = (CATBLUIFileCreationInput)pageList.elementAt(i);
	        	if( creationInput._newFile )
	        	{
	    			// Use a runnable to synchronize the thread ...
	            	DlgCreationRunnable runnable = new DlgCreationRunnable(creationInput, monitor, (IWizardContainer)getContainer() );
	            	// syncExec blocks until the page file is created, so the pages are created one
	            	// after another, in list order.
	            	Display.getDefault().syncExec(runnable);
	        	}
            }

     	   // Do the creation of the dialog
	       // Now create the directories for the XMLCtrl file
  			new ContainerGenerator(folder).generateContainer(new SubProgressMonitor(monitor, 1000));
	    	//create the file
	            createFile(dlgFile, dlgContents, new SubProgressMonitor(monitor, 1000));

	       // Now create the directories for the NLS file
	  			new ContainerGenerator(nlsFolder).generateContainer(new SubProgressMonitor(monitor, 1000));
		    	//create the file
		            createFile(nlsFile, nlsContents, new SubProgressMonitor(monitor, 1000));
		}
        finally
        {
            // Done even when a creation step throws, so the progress display is always closed.
            monitor.done();
        }
    }


    /**
     * Create a new Input page
     */
    public CATBLUIFileCreationInput initializeNewInputPage()
    {
    	// Create the input information !
        CATBLUIFileCreationInput inputInfo = new CATBLUIFileCreationInput();

		String fileName = getFileName();
		int point = fileName.lastIndexOf(".XMLCtrl");
		String pageFileBaseName = fileName;
		if( point != -1 )
			pageFileBaseName = fileName.substring(0, point);

     	inputInfo._userSpecified = false;
     	inputInfo._newFile = true;
        IPath pkgPath = new Path(_folderField.getStringValue());
	    pkgPath = pkgPath.append("src");           // standard source directory
	    pkgPath = pkgPath.append(_packageField.getStringValue().replace('.','/'));
	    inputInfo._controllerPath = pkgPath;
	    inputInfo._fileCreationPath = _containerFullPath;
	    // Numbering continues after the existing pages. Example: NewFile1.XMLCtrl with two pages
	    // gives NewFile1Page3 and NewFile1Page3.XMLDlg.
	    inputInfo._widgetName = pageFileBaseName+"Page" + String.valueOf(_pageList.size()+1);
	    inputInfo._widgetType = "Frame";
	    inputInfo._fileName = inputInfo._widgetName + ".XMLDlg";
	    inputInfo._controllerName = inputInfo._widgetName;

     	return inputInfo;
    }


}
