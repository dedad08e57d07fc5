package com.lanvebex.CATBLUI.ui.wizards;

import com.lanvebex.CATBLUI.util.CATBLUIFileCreationInput;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCreationWizardPage;
import com.lanvebex.catvbtjbase.CATVBTElementListSelectionDialog;
import com.lanvebex.catvbtjbase.CATVBTFilteredContainerSelectionDialog;
import com.lanvebex.catvbtjbase.CATVBTIdentityCard;
import com.lanvebex.catvbtjbase.CATVBTImakefile;
import com.lanvebex.catvbtjbase.CATVBTModuleContentProvider;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardContainer;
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

public class CATBLUIXMLCtrlCreationPage extends WizardNewFileCreationPage
{
  private IWorkbench _workbench;
  private Button _openFileCheckbox;
  private Text _descriptionText;
  private IPath _previousPath;
  protected StringButtonFieldEditor _folderField;
  protected StringButtonFieldEditor _packageField;
  private int _eappType;
  private boolean _portalPrereq = false;



  // Fields used in validation logic
	public static final int PROBLEM_NONE       = 0;
	public static final int PROBLEM_MODULE_EMPTY   = 1;
	public static final int PROBLEM_PACKAGE_EMPTY   = 2;
	public static final int PROBLEM_MODULE_DOESNOTEXIST   = 3;
	public static final int PROBLEM_PACKAGE_DOESNOTEXIST = 4;
	public static final int PROBLEM_INVALID_PATH = 5;
	public static final int PROBLEM_INVALID_FILENAME = 6;
	public static final int PROBLEM_NOT_A_FRAMEWORK = 7;
	public static final int PROBLEM_ALREADY_EXIST = 8;
  // Field for e-app types
  public static final int WIZARD = 9;
  public static final int DIALOG = 10;
  public static final int EDITOR = 11;
	
  // Custom pages
  private CATBLUIXMLCtrlCustomizationPage _custoPage;
  
  // List of widget file
  protected Vector _listOfSimpleFilename;
  
  // Dual state page list
  protected Vector _pageList;
  
  // Counter for default name generation
  private static int _nameCounter = 1;
    
	private int _problemType;
	
	private IPath _fwPath = null;
	private IPath _containerFullPath;
	

  public CATBLUIXMLCtrlCreationPage(IWorkbench workbench,IStructuredSelection selection)
  {
    super("e-wizard creation Page",selection);
    setTitle("Create a new e-wizard");
    _workbench     = workbench;
    _listOfSimpleFilename = new Vector();
    _pageList      = new Vector();
    addNewXMLDlgPage();
    addNewXMLDlgPage();
    _problemType  = PROBLEM_NONE;
  }



  public void setCustoPage(CATBLUIXMLCtrlCustomizationPage custopage)
  {
    _custoPage=custopage;
  }



  public void createControl(final Composite parent)
  {
    super.createControl(parent);

    Composite composite = (Composite)getControl();

    // Keep the standard controls from taking the extra vertical space
    ((GridData)composite.getLayoutData()).grabExcessVerticalSpace = false;
    ((GridData)composite.getLayoutData()).verticalAlignment = GridData.CENTER;


    // Default file name
    this.setFileName("NewFile"+_nameCounter+".XMLCtrl");


    //----------------------------------
    // Generated code information.
    //----------------------------------
    new Label(composite,SWT.NONE);
    Group group = new Group(composite,SWT.NONE);
    group.setLayout(new GridLayout());
    group.setText("Generated code information");
    group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


    //----------------------------------
    // Controller folder
    //----------------------------------
    _folderField = new StringButtonFieldEditor("FolderSelector",CATVBTMsg.get("CreationWizard.page.controller.folder.label"),group)
    {
    	protected String changePressed()
    	{
    		String moduleTile = CATVBTMsg.get("CreationWizard.page.controller.folder.selection.title");
    		IPath containerPath = getContainerFullPath();

    		if(containerPath != null)
    		{
    			String projectName = containerPath.segment(0);
    			String frameworkName=containerPath.segment(1);
    			if( (projectName != null) && (frameworkName != null) )
    			{
    				IResource res = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
    				if ( res.exists() && res instanceof IContainer )
    				{
    					IContainer selectedProject = (IContainer) res;
    					selectedProject = (IContainer)selectedProject.findMember(containerPath.segment(1));

    					// module selection
    					CATVBTModuleContentProvider modProvider = new CATVBTModuleContentProvider();
    	      	CATVBTFilteredContainerSelectionDialog dialog = new CATVBTFilteredContainerSelectionDialog(
	      		                    getShell(), selectedProject, modProvider, false, null, moduleTile);
    	        dialog.setTitle(CATVBTMsg.get("CreationWizard.page.controller.folder.label"));
              int result = dialog.open(); 
    	        if ( result == Window.OK)
    	        {
    	          Object [] results = dialog.getResult();
    	          if ( (results != null) && (results.length > 0) )
    	          {
                  IPath modulePath = (IPath)results[0];
                  return modulePath.toString();
    	          }
    	        }
              else if (result == Window.CANCEL)
              {
                return null;
              }
    				}
    			}
    		}
        MessageDialog.openError( getShell(), "XMLCtrlCreationWizardPage", CATVBTMsg.get("CreationWizard.page.error4") );
    		return null;
    	}

    	protected void valueChanged()
    	{
				_packageField.setStringValue("");
				setPageComplete(validatePage());
		  }
    }
    ;
    _folderField.setChangeButtonText("Browse...");

  //----------------------------------
  // Package selection
  //----------------------------------
  _packageField = new StringButtonFieldEditor("PackageSelector",CATVBTMsg.get("CreationWizard.page.controller.package.label"),group)
  {
    protected String changePressed()
    {
      String dialogTile = CATVBTMsg.get("CreationWizard.page.controller.package.selection.title");
      IPath containerPath = getContainerFullPath();
      
      if(containerPath != null)
      {
        String projectName = containerPath.segment(0);
        String moduleName=containerPath.segment(1);
        if( (projectName != null) && (moduleName != null) )
        {
          IResource res = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
          if ( res.exists() && res instanceof IContainer )
          {
            IContainer selectedProject = (IContainer) res;
        	
           	  // Module value
              String modulValue = _folderField.getStringValue();
              if ( modulValue != null )
              {
                // Module path relative to the project
                IPath modulePath = new Path(modulValue);
        	    modulePath = modulePath.removeFirstSegments(1);
        	    
                IResource res2 = selectedProject.findMember(modulePath);
                if ( (res2 != null) && (res2.exists()) && (res2 instanceof IContainer) )
                {
                  IContainer mod_container = (IContainer)res2;
          
                  IContainer src_container = (IContainer)mod_container.findMember("src");
                  
                  // Package selection
                  CATVBTElementListSelectionDialog dialog = 
                    new CATVBTElementListSelectionDialog(getShell(),dialogTile,new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT),false,false);
                  dialog.setTitle(CATVBTMsg.get("CreationWizard.page.controller.package.label"));
                  
                  dialog.setElements(getJavaPackages(src_container));
                  
                  if(dialog.open()==Window.OK)
                  {
                	  Object [] results = dialog.getResult();
                	  if ( (results.length == 1) && (results[0] instanceof IPackageFragment) ) {
                		  IPackageFragment pkg = (IPackageFragment)results[0];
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

    protected void valueChanged()
    {
    	setPageComplete(validatePage());
    }
  }
  ;
  _packageField.setChangeButtonText("Browse...");
  
    // Create widget description group
  Label label = new Label(composite,SWT.NONE);
  label.setText("Wizard Description :");
  GridData gd = new GridData();
  gd.horizontalAlignment = GridData.FILL;
  gd.horizontalSpan = ((GridLayout)composite.getLayout()).numColumns;
  label.setLayoutData(gd);

  _descriptionText = new Text(composite,SWT.MULTI | SWT.BORDER);
  gd = new GridData();
  gd.horizontalAlignment = GridData.FILL;
  gd.verticalAlignment = GridData.FILL;
  gd.grabExcessHorizontalSpace = true;
  gd.grabExcessVerticalSpace = true;
  gd.verticalSpan = 2;
  gd.horizontalSpan = ((GridLayout)composite.getLayout()).numColumns;
  _descriptionText.setLayoutData(gd);


  // Create empty group line
  new Label(composite,SWT.NONE);
  
  // Create Open file for editing
  _openFileCheckbox = new Button(composite,SWT.CHECK);
  _openFileCheckbox.setText("Open file for editing when done");
  _openFileCheckbox.setSelection(true);
 	setPageComplete(validatePage());
 }



 protected String getNewFileLabel()
 {
	 return new String("XMLCtrl new File");
 }



 public boolean finish()
 {
		IFile mapFile;
		IFile javaFile;
		IPath containerPath = _containerFullPath;
		String baseFileName;
		String baseName;
		String mapFileName;
		// Ctrl File
		InputStream ctrlInitialContents = getCtrlInitialContents();

		IFile ctrlFile = createFileHandle(_containerFullPath.append(getFileName()));

    // NLS stuff
    InputStream nlsInitialContents = null;
    nlsInitialContents=getNlsInitialContents();
    String nlsResource=null;
    String tmpString=_containerFullPath.toString();
    nlsResource=tmpString.substring(0,tmpString.lastIndexOf("dialog"))+"msgcatalog/"+getFileName().substring(0,getFileName().lastIndexOf(".XMLCtrl"))+".CATNls";
    IFile nlsFile=null;
    IPath nlsPath=null;
  
    nlsFile=createFileHandle(new Path(nlsResource));
    nlsPath=new Path(nlsResource.substring(0,nlsResource.lastIndexOf('/')));
       
    //WAC setting o2a
    IFile settingO2AFile = null;
    ByteArrayInputStream settingO2AContents = null;
    if ( _custoPage._InPortalCheckBox.getSelection() )
    {
        _portalPrereq = true;
        IPath o2afolder = null;
        try
      	{
      		IPath temp = _containerFullPath.removeLastSegments(1);
            temp = temp.append("wacregistry");
        	o2afolder = temp;
        	IFolder folder = ResourcesPlugin.getWorkspace().getRoot().getFolder(temp);
        	if( folder.exists() == false)
        	{
        		folder.create(true, false, null);
        	}
      	}
        catch( Exception e)
      	{
      	}
        String o2aFolderPath=o2afolder.toString();
        String o2aFolderPrefix=o2aFolderPath+"/";
        String settingO2AFilePath=o2aFolderPrefix+getFileName().substring(0,getFileName().lastIndexOf(".XMLCtrl"))+".xml";
        settingO2AFile = createFileHandle(new Path(settingO2AFilePath));
        StringBuffer contents = new StringBuffer();
	    contents.append("<?xml version=\"1.0\"?>\n");
	    contents.append("<WACSettingsO2A>\n");
	    contents.append("<command>"+getFileName().substring(0,getFileName().lastIndexOf(".XMLCtrl"))+"</command>\n");
		contents.append("<document></document>\n");
        contents.append("<icon_n>"+_custoPage._iconField.getStringValue()+"</icon_n>\n");
        if ( _custoPage._multiselCheckBox.getSelection() )
        {            	
            contents.append("<multisel>true</multisel>\n");
        }
        else
        {
        	contents.append("<multisel>false</multisel>\n");
        }
        if ( _custoPage._historyCheckBox.getSelection() )
        {            	
            contents.append("<historyRecentObject>true</historyRecentObject>\n");
        }
        else
        {
        	contents.append("<historyRecentObject>false</historyRecentObject>\n");
        }
        TableItem[] items1 = _custoPage._typeTable.getItems();
        for(int i1 =0; i1 < items1.length; i1++)
        {       	
	        contents.append("<type_o2a>"+items1[i1].getText()+"</type_o2a>\n");            
        }
        TableItem[] items2 = _custoPage._adapterTable.getItems();
        for(int i2 =0; i2 < items2.length; i2++)
        {       	
	        contents.append("<adapter_o2a>"+items2[i2].getText()+"</adapter_o2a>\n");
        }
        contents.append("</WACSettingsO2A>\n");       
        settingO2AContents=new ByteArrayInputStream(contents.toString().getBytes());  
    }
    
		baseFileName = getFileName();
		baseName = baseFileName.substring(0, baseFileName.lastIndexOf("."));
		mapFileName = baseName + ".XMLMap";
		mapFile = createFileHandle(_containerFullPath.append(mapFileName));
		// Java file
		String javaFileName = _folderField.getStringValue() + "/src/" + _packageField.getStringValue().replace('.', '/') + "/" + baseName + ".java";
		javaFile = createFileHandle(new Path(javaFileName));
		InputStream mapContents;
		mapContents = getXMLMapContent();

		// Create Java file
		final InputStream Jfile_initialContents;
		Jfile_initialContents = getJavaContent();

    // Operation witch create dialog pages, controller, map and nls file and their parents directories
		MyWorkspaceModifyOperation op = new MyWorkspaceModifyOperation(
			this,
			this,
			_pageList,
			nlsPath,
	  	nlsInitialContents, 
	  	nlsFile,
			containerPath,
			ctrlInitialContents,
			ctrlFile,
			Jfile_initialContents,
			javaFile,
			mapContents,
			mapFile,
	    settingO2AContents,
	    settingO2AFile);

		// Execute operation
		try
		{
			getContainer().run(true, true, op);
		}
		catch (InterruptedException localInterruptedException)
		{
			return false;
		}
		catch (InvocationTargetException localInvocationTargetException)
		{
			Throwable cause = localInvocationTargetException.getTargetException();
			if ((cause instanceof CoreException))
				ErrorDialog.openError(
						getContainer().getShell(),
						WorkbenchMessages.bind(WorkbenchMessages.WorkbenchWizard_errorTitle, new Object[] { cause.getMessage() }),
						null, ((CoreException) cause).getStatus());
			else
			{
				WorkbenchPlugin.log(MessageFormat.format("Exception in {0}.getNewFile(): {1}",
						new Object[] { getClass().getName(), cause }));

				MessageDialog.openError(
					getContainer().getShell(),
					WorkbenchMessages.bind(WorkbenchMessages.WorkbenchWizard_errorTitle, new Object[] { cause.getMessage() }),
					WorkbenchMessages.bind(WorkbenchMessages.WorkbenchWizard_errorMessage,
						new Object[] { cause.getMessage() }));
			}

			return false;
		}

		try
		{
			if (_openFileCheckbox.getSelection())
			{
				IWorkbenchPage page = _workbench.getActiveWorkbenchWindow().getActivePage();
				if (page != null)
					IDE.openEditor(page, ctrlFile);
			}
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
			return false;
		}

		// Increase file name counter
		_nameCounter++;

		return true;
 }



	protected InputStream getJavaContent()
	{
		StringBuffer contents = new StringBuffer();

		// Controller name and package
		contents.append("package " + _packageField.getStringValue() + ";\n\n");

                // Imports
                contents.append("import com.lanvebex.catjdialog.*;\n");
                contents.append("import com.lanvebex.catjsystem.CATWebApplicationException;\n\n");

		// Controller
		String baseFileName = getFileName();
	  String baseName = baseFileName.substring(0, baseFileName.lastIndexOf("."));
		contents.append("public class " + baseName + " extends CATUserDialog\n{\n\n\n}\n");

		return new ByteArrayInputStream(contents.toString().getBytes());
	}



	protected InputStream getXMLMapContent()
	{
		StringBuffer contents = new StringBuffer();

		contents.append("<xds:xmlmap xmlns:xds=\"http://www.dsweb.com\" xmlns=\"http://www.dsweb.com\">\n");

		contents.append("</xds:xmlmap>\n");

		return new ByteArrayInputStream(contents.toString().getBytes());
	}



	protected InputStream getCtrlInitialContents()
	{
		StringBuffer contents = new StringBuffer();

		// Controller name and package
		String baseFileName = getFileName();
	  String baseName = baseFileName.substring(0, baseFileName.lastIndexOf("."));
		String packageName = _packageField.getStringValue();
		String controllerName = packageName + "." + baseName;

		contents.append("<?xml version=\"1.0\"?>\n");

		contents.append("<E-App  name=\"" + baseName + "\" controller=\"" + controllerName + "\">\n");

		contents.append("<!-- layout Part -->\n");

    
    // Process element
	  contents.append("<Process name=\"MainProcess\" main=\"true\" type =\"wizard\">\n");
    
    // Store layout names
    String [] layouts = new String[_pageList.size()];
    for (int i = 0; i < _pageList.size();i++)
    {
      CATBLUIFileCreationInput fileInput = (CATBLUIFileCreationInput)_pageList.elementAt(i);
      layouts[i]=fileInput._fileName;
    }
        
    Object[] sheet=_listOfSimpleFilename.toArray();

    for (int i = 0; i < layouts.length; i++)
    {
      // Get layout name
      String layoutFileName=(String)sheet[i];
      String XMLDlgName = layoutFileName.substring(0, layoutFileName.lastIndexOf("."));
      
      // Create Sheet
      contents.append("<Sheet name=\"" + XMLDlgName + "\" layout=\"" + layouts[i] + "\" />\n");
    }
    
    // get data
		TableItem[] items = _custoPage._inputTable.getItems();
    
    for(int i = 0; i < items.length; i++)
    {       	
	    TableItem item = items[i];
      contents.append("<SessionData name=\"" + CATBLUIUtil.escapeXmlAttr(item.getText(0)) + "\" type=\"" + CATBLUIUtil.escapeXmlAttr(item.getText(1)) + "\" />\n" );
    }
    
    contents.append("</Process>\n");
    contents.append("</E-App>\n");
		return new ByteArrayInputStream(contents.toString().getBytes());
	}



	protected InputStream getNlsInitialContents()
	{
		StringBuffer contents = new StringBuffer("");
		return new ByteArrayInputStream(contents.toString().getBytes());
	}



	public IJavaElement[] getJavaPackages(IContainer selectedProject)
	{
		try
		{
			return JavaCore.create(selectedProject.getProject()).
				findPackageFragmentRoot(selectedProject.getFullPath()).getChildren();
		}
		catch(Exception e){}
		return null;
	}



	// **
	// **  Handles events received (from user) in the page.
	// **
	public void handleEvent(Event event)
	{
		IPath containerPath = getContainerFullPath();
		if ((containerPath == null) || (!containerPath.equals(_previousPath)))
		{
			if (_packageField != null)
				_packageField.setStringValue("");
			if (_folderField != null)
				_folderField.setStringValue("");
		}
		_previousPath = containerPath;
		super.handleEvent(event);
	}



	// **
	// **  Returns if the starting values are valid or not, answering
	// **  true if they exist.
	// **
	protected boolean validatePage() {
		// let super do its first
		boolean valid = super.validatePage();

		// our own checks
		if (valid) {

			validateCurrentResources();
			valid = _problemType == PROBLEM_NONE;
		}

		// Everything went fine, set the custom page list information
		if (valid)
		{
			setCustomPageInfo();
		}

		// return if all is fine
		return valid;
	}



	//	**
	//  **  This method validates user inputed information, loads the
	//  **	framework's java package while the previous super.validatePage()
	//  **	gets the info from the file selection dialog box.
	//  **
	private void validateCurrentResources()
	{

		// reset problem type every time
		_problemType = PROBLEM_NONE;
		String fileName="";
		IResource res;

		// Selected path
		IPath containerPath = getContainerFullPath();


		_containerFullPath = null;

		IContainer module_container = null;
		IContainer fw_container = null;



		if(containerPath == null)
		{
			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.EmptyFolderError"));
			 _problemType = PROBLEM_INVALID_PATH;
		}
		// Remove runtime files creation in base runtime view
		String pathString = containerPath.toString();
		String frameworkName=containerPath.segment(1);

		_fwPath = null;
		
		if(pathString.indexOf("intel_a") != -1)
		{
			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.NotInRuntimeViewError"));
			 _problemType = PROBLEM_INVALID_PATH;
		}

		if(_problemType == PROBLEM_NONE)
		{
			if(containerPath != null)
			{
				String projectName = containerPath.segment(0);
				if( (projectName != null) && (frameworkName != null) )
				{
					res = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
					if ( res.exists() && res instanceof IContainer )
					{
						fw_container = (IContainer) res;
						res = fw_container.findMember(containerPath.segment(1));
						if( (res != null) && (res instanceof IContainer) )
						{
						  try
						  {
						    IPath workspacePath = ((IProject)fw_container).getDescription().getLocation();
                if (workspacePath == null)
                  workspacePath = Platform.getLocation();
                _fwPath = workspacePath;
                _fwPath = _fwPath.append(fw_container.getName());
                _fwPath = _fwPath.append(frameworkName);
                
							  _containerFullPath = containerPath.uptoSegment(2);
							  _containerFullPath = _containerFullPath.append("CNext");
							  _containerFullPath = _containerFullPath.append("resources");
							  _containerFullPath = _containerFullPath.append("dialog");
						  }
						  catch (CoreException e){}

						  // Check if the framework has an IdentityCard
						  IContainer fwContainer = (IContainer) res;
						  if (fwContainer.findMember("IdentityCard") == null)
						  {
						    setErrorMessage(CATVBTMsg.get("WIZARDCREATION.NoIdentityCard"));
						    _problemType = PROBLEM_NOT_A_FRAMEWORK;
						  }
						}
					}
				}
				else
				{
					setErrorMessage(CATVBTMsg.get("WIZARDCREATION.SelectFramework"));
					_problemType = PROBLEM_NOT_A_FRAMEWORK;
				}
			}
		}

		if(_problemType == PROBLEM_NONE)
		{
			fileName = getFileName();
			if ( (fileName == null) || (fileName.endsWith(".XMLCtrl") == false) || (fileName.length() < 9) )
			{
				setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidFileNameError"));
				_problemType = PROBLEM_INVALID_FILENAME;
			}
		}

		if(_problemType == PROBLEM_NONE)
		{
  		if(_fwPath != null)
  		{
  		  IPath dialogFilePath = _fwPath.append("CNext");
  		  dialogFilePath = dialogFilePath.append("resources");
  		  dialogFilePath = dialogFilePath.append("dialog");
  		  dialogFilePath = dialogFilePath.append(getFileName());

	      File file = dialogFilePath.toFile(); 
        if ( file.exists() )
        {
          setErrorMessage(CATVBTMsg.get("WIZARDCREATION.FileAlreadyExist"));
          _problemType = PROBLEM_ALREADY_EXIST;
        }
		  }
		}
		

		if(_problemType == PROBLEM_NONE)
		{
				String moduleValue = null;
				if(_folderField != null)
					moduleValue = _folderField.getStringValue();

				if ( (moduleValue != null) && (moduleValue.equals("") == false) )
				{
							if ( fw_container != null )
							{
									String modulValue = _folderField.getStringValue();
									if ( modulValue != null )
									{
											// Module path relative to the project
											IPath modulePath = new Path(modulValue);
											modulePath = modulePath.removeFirstSegments(1);

											res = fw_container.findMember(modulePath);
											if ( (res != null) && (res.exists()) && (res instanceof IContainer) )
											{
													module_container = (IContainer) res;

														// Check for invalid packages
														IContainer src_container;
														String packageName = null;
														packageName = _packageField.getStringValue();
														if ( (packageName != null) && (packageName.equals("") == false) )
														{
																	src_container = (IContainer) module_container.findMember("src");
																	IJavaProject project = JavaCore.create(module_container.getProject());
																	try
																	{
																			IPackageFragment pkg = project.findPackageFragmentRoot(src_container.getFullPath()).getPackageFragment(packageName);
																			if( (pkg == null) || (pkg.exists() == false) )
																			{
																					setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
																					_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
																			}
																	}
																	catch(Exception e)
																	{
																			setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
																			_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
																	}
														}
														else
														{
																setErrorMessage(CATVBTMsg.get("WIZARDCREATION.EmptyPackageError"));
																_problemType = PROBLEM_PACKAGE_EMPTY;
														}
										}
										else
										{
												setErrorMessage(CATVBTMsg.get("WIZARDCREATION.InvalidModuleError"));
												_problemType = PROBLEM_MODULE_DOESNOTEXIST;
										}
								}
						}
				}
				else
				{
						setErrorMessage(CATVBTMsg.get("WIZARDCREATION.EmptyModuleError"));
						_problemType = PROBLEM_MODULE_EMPTY;
				}
		}
	}

  // Set the custom pages information after editing
  private void setCustomPageInfo()
  {
    for (int i = 0; i < _pageList.size();i++)
    {
      CATBLUIFileCreationInput fileInput = (CATBLUIFileCreationInput)_pageList.elementAt(i);
      // If the file is a new one and that it names has not been specified by
   	  // the user, we initialize it
      if ((fileInput._newFile) && (fileInput._userSpecified==false))
      {
        // Initialize the file
        CATBLUIFileCreationInput temp=initializeInputPage(fileInput,i+1);
        
        // Compute widget simple filename
        if (_listOfSimpleFilename.size() > i )
        {
          _listOfSimpleFilename.setElementAt(temp._fileName,i);
        }
        else
        {
          _listOfSimpleFilename.addElement(temp._fileName);
        }
      }
    }
  }
  
  
  
  private static class MyWorkspaceModifyOperation extends WorkspaceModifyOperation
  {
  
		private CATBLUIXMLCtrlCreationPage _wizard;

		// Declare controller locals
		private IPath _dlgPath;
		private InputStream _dlgInitialContents;
		private IFile _newDlgHandle;


		// Declare java locals
		private IFile _javaHandle;
		private InputStream _javaContents;

		// Declare XMLMap locals
		private IFile _mapHandle;
		private InputStream _mapContents;

		// Declare NLS locals
		private IPath _nlsPath;
		private InputStream _nlsInitialContents;
		private IFile _newNlsHandle;

		// Declare WAC setting O2A locals
		private InputStream _settingO2AContents;
  	private IFile _settingO2AHandle;

		// List of page
		private Vector _pageList;
              
                // Reference on the wizard page
                private final CATBLUIXMLCtrlCreationPage _page;


  	public MyWorkspaceModifyOperation(CATBLUIXMLCtrlCreationPage p,
					CATBLUIXMLCtrlCreationPage wizard,
					Vector pageList,
					IPath nlsPath,
					InputStream nlsInitialContents,
					IFile newNlsHandle,
					IPath dlgPath,
					InputStream dlgInitialContents,
					IFile newDlgHandle,
					InputStream javaContents,
					IFile javaHandle,
					InputStream mapContents,
					IFile mapHandle,
					InputStream settingO2AContents,
					IFile settingO2AHandle)
	{
			_page = p;
			_wizard = wizard;

			// Controller locals
			_dlgPath = dlgPath;
			_dlgInitialContents = dlgInitialContents;
			_newDlgHandle = newDlgHandle;

			_nlsPath = nlsPath;
			_nlsInitialContents = nlsInitialContents;
			_newNlsHandle = newNlsHandle;

			// Java locals
			_pageList = pageList;
			_javaContents = javaContents;
			_javaHandle = javaHandle;

			// XMLMap locals
			_mapContents = mapContents;
			_mapHandle = mapHandle;

			// WAC setting O2A locals
			_settingO2AHandle = settingO2AHandle;
	  	_settingO2AContents = settingO2AContents;			
	}



	protected void execute(IProgressMonitor monitor)
		throws CoreException, InterruptedException
	{
			_wizard.execute(monitor, _pageList, _nlsPath, _nlsInitialContents,
                      _newNlsHandle, _dlgPath, _dlgInitialContents,
                      _newDlgHandle, _javaHandle, _javaContents, _mapHandle,
                      _mapContents, _settingO2AHandle, _settingO2AContents);
  	}
  }



	private class DlgCreationRunnable implements Runnable
	{
		CATBLUIFileCreationInput _input;
		IWizardContainer _container;
		IProgressMonitor _monitor;


		DlgCreationRunnable(CATBLUIFileCreationInput input, IProgressMonitor monitor,IWizardContainer container)
		{
			_input      = input;
      _input._controllerName="WAC";
			_monitor    = monitor;
			_container  = container;
		}



		public void run()
		{
			XMLDlgCreationWizardPage.createNewDlg(_input,_container,_monitor,false);
		}
	}



  public void execute(
      IProgressMonitor monitor,
      Vector pageList,
      IPath nlsPath,
      InputStream nlsInitialContents,
      IFile newNlsHandle,
      IPath dlgPath,
      InputStream dlgInitialContents,
      IFile newDlgHandle,
      IFile javaHandle,
      InputStream javaContents,
      IFile mapHandle,
      InputStream mapContents,
	    IFile settingO2AHandle,
	    InputStream settingO2AContents)
    throws CoreException, InterruptedException
  {
    try
    {
    	
    	// In dual state case PAGE1 and PAGE2 reconstruction when necessary
    	for (int i = 0; i < pageList.size(); i++)
    	{
        CATBLUIFileCreationInput fileInput = (CATBLUIFileCreationInput)pageList.elementAt(i);
	      // We create the file only if it is necessary, i.e. if it is a new one
        if (fileInput._newFile)
        {
	  	      DlgCreationRunnable rb = new DlgCreationRunnable(fileInput,monitor,this.getContainer());
    		    Display.getDefault().syncExec(rb);
    	  }
    	}
      
      // XMLCtrl file generation
      new ContainerGenerator(dlgPath)
        .generateContainer(new SubProgressMonitor(monitor, 1000));
      createFile(newDlgHandle,
                 dlgInitialContents,
                 new SubProgressMonitor(monitor, 1000));
      
      // XMLCtrl Nls generation
      new ContainerGenerator(nlsPath).generateContainer(new SubProgressMonitor(monitor, 1000));
      createFile(newNlsHandle,nlsInitialContents,new SubProgressMonitor(monitor, 1000));

      // XMLCtrl Java generation
      createFile(javaHandle,javaContents,new SubProgressMonitor(monitor, 1000));
      
      // Create WAC setting O2A when in portal
      if ( settingO2AHandle != null ) 	
      {
          createFile(settingO2AHandle,settingO2AContents,new SubProgressMonitor(monitor, 1000));
      }
      
	    // Add JDialog module in makefile
	    CATVBTImakefile loadsave = new CATVBTImakefile();
	    int nbSegments = javaHandle.getProjectRelativePath().segmentCount();
	
	    // Search the last "src" segment, module and framework precede it
	    int i = nbSegments;
	    while ( (i > 0) && (!javaHandle.getProjectRelativePath().segment(--i).equals("src")) )
	    {
	    }
	    String module = javaHandle.getProjectRelativePath().segment(--i);
	    String framework = javaHandle.getProjectRelativePath().segment(--i);
	
	    try
	    {
	      loadsave.loadMakefile(javaHandle.getProject(),framework,module);
	      Vector modules = new Vector();
	      modules.addElement(new String("CATJSystem"));
	      modules.addElement(new String("CATJDialog"));
	      modules.addElement(new String("CATJsyODT"));
	      modules.addElement(new String("CATJWACRuntime"));
	      modules.addElement(new String("PPRNBbase"));
	      loadsave.setModules(modules);
	      loadsave.saveModifiedMakefile(null);
	    }
	    catch(FileNotFoundException e)
	    {
	    }
	    
	    // Add frameworks in identity card
	    CATVBTIdentityCard idloadsave = new CATVBTIdentityCard();
	
	    try
	    {
	      idloadsave.loadIdentityCard(javaHandle.getProject(),framework);
	      Vector dependencies = new Vector();
	      dependencies.addElement(new String("CATJSystem"));
	      dependencies.addElement(new String("CATJDialog"));
	      dependencies.addElement(new String("CATJWebApplicationComposer"));
	      dependencies.addElement(new String("PPRJNavigatorBase"));
	      Vector visibility = new Vector();
	      visibility.addElement(new String("Public"));
	      visibility.addElement(new String("Public"));
	      visibility.addElement(new String("Public"));
	      visibility.addElement(new String("Public"));
	      idloadsave.setFrameworks(dependencies,visibility);
	      idloadsave.saveModifiedIdentityCard(null);
	    }
	    catch(FileNotFoundException e)
	    {
	    }
	    
	    // Create Map file into XMLCtrl
	    createFile(mapHandle,mapContents,new SubProgressMonitor(monitor, 1000));
    }
    finally
    {
      monitor.done();
    }
  }



  public CATBLUIFileCreationInput initializeNewInputPage()
  {
    int i=_pageList.size()+1;
    return initializeInputPage(new CATBLUIFileCreationInput(),i);
  }



  public CATBLUIFileCreationInput initializeInputPage(CATBLUIFileCreationInput fileInput,int i)
  {  
    String baseFileName = getFileName();
    
    // Get Widget controller name
    int end = baseFileName.lastIndexOf(".XMLCtrl");
    String baseName = baseFileName;
    
    if(end != -1)
    {
      baseName = baseFileName.substring(0, end);
    }
    
    // Initialize input structure
    fileInput._userSpecified=false;
    fileInput._newFile=true;
    fileInput._controllerPath = new Path(_folderField.getStringValue()).append("src").append(_packageField.getStringValue().replace('.', '/'));

    if (_eappType == WIZARD)
    {
      fileInput._widgetName = (new StringBuffer(baseName)).append("Page").append(i).toString();
    }
    else
    {
      fileInput._widgetName = baseName;
    }

    fileInput._fileCreationPath = _containerFullPath;
    fileInput._widgetType       = "Frame";
    fileInput._fileName         = (new StringBuffer(baseName)).append("Page").append(i).append(".XMLDlg").toString();
    fileInput._controllerName   = fileInput._widgetName;

    return fileInput;
  }
  


  private void addNewXMLDlgPage() 
  {
    CATBLUIFileCreationInput fileInput=new CATBLUIFileCreationInput();
    fileInput._newFile=true;
    fileInput._userSpecified=false;
    _pageList.addElement(fileInput);
  }
  
  
}
