/*
 * Collects what is needed to create a dialog file and its Java controller, then writes it into the
 * shared creation input on OK. The shell's Show event fills the widgets from that input. Edits and
 * selections rerun validatePage, which checks the dialog folder, the file name, the controller
 * folder and the package in that order. It stops at the first failure, reports it on the status
 * line and enables OK only when all checks pass. okPressed reverses initializePage's mapping,
 * building the controller path as folder, then src, then the package as path segments, and the
 * nested content provider feeds the folder tree with non-file resources only.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.util.CATBLUIFileCreationInput;
import com.lanvebex.catvbtjbase.CATVBTFilteredContainerSelectionGroup;
import com.lanvebex.catvbtjbase.CATVBTMessageLine;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog for the creation of the dialog file.
 */
public class CATBLUINewDlgObjectDlg extends Dialog implements Listener
{
	/**
	 * Creation input shared with the caller: read to prefill the widgets on Show and overwritten
	 * on OK, with _userSpecified then set to true.
	 */
	CATBLUIFileCreationInput	_input = null;
	// widgets
	//	- Dialog file
	private Text				controllerText;
	/**
	 * Dialog file name, which validatePage requires to end in .XMLDlg.
	 */
	private Text				DialogFileText;
	/**
	 * Read-only widget-type choice whose selected item text is stored as _widgetType on OK.
	 */
	private Combo				controllerCombo;
	//	- Dialog Java Controller
	private StringButtonFieldEditor	_folderField;
	/**
	 * Holds a dotted package name looked up in the controller folder's src member; the dialog
	 * clears it when the folder selection changes.
	 */
	private StringButtonFieldEditor	_packageField;
	/**
	 * Tree choosing the folder that will hold the dialog file; its full path begins with the
	 * project name.
	 */
	private CATVBTFilteredContainerSelectionGroup		_DialogSelection;
	/**
	 * Shows the message of the first failing check and is cleared when validation passes.
	 */
	private CATVBTMessageLine		fStatusLine;
	/**
	 * Code of the check validatePage last found failing, or PROBLEM_NONE when all passed.
	 */
	int								_problemType;

	/**
	 * The OK button, looked up by validatePage once the button bar exists (null before), and
	 * enabled only while every check passes.
	 */
	Button	OKButton	= null;

	/**
	 * Values stored in _problemType; a run of validatePage sets at most one failure code, the
	 * first it finds.
	 */
	public static final int		PROBLEM_NONE					= 0;
	public static final int		PROBLEM_MODULE_EMPTY			= 1;
	public static final int		PROBLEM_PACKAGE_EMPTY			= 2;
	public static final int		PROBLEM_MODULE_DOESNOTEXIST		= 3;
	public static final int		PROBLEM_PACKAGE_DOESNOTEXIST	= 4;
	public static final int		PROBLEM_INVALID_PATH			= 5;
	public static final int		PROBLEM_INVALID_FILENAME		= 6;

	public CATBLUINewDlgObjectDlg ( Shell shell, CATBLUIFileCreationInput input )
	{
		super(shell);
		_input = input;
	}

	protected Control createDialogArea ( Composite parent )
	{
		  Composite	composite = (Composite) super.createDialogArea(parent);

	    // Filling happens on Show, when the button bar already exists, so validation triggered by
	    // the filled text can toggle the OK button.
	    getShell().addListener(SWT.Show, this);

		fStatusLine = new CATVBTMessageLine(composite);

        fStatusLine.setAlignment(SWT.LEFT);
        fStatusLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    	fStatusLine.setText("");
		
		// Revalidation runs before the package field is cleared; the getPackageField checks cover
		// a selection arriving before the package editor is created.
		Listener listener = new Listener()
		{
			public void handleEvent(Event event)
			{
				if (event.type == SWT.Selection)
				{
					validatePage();
					if(getPackageField() != null)
						getPackageField().setStringValue("");
					if(getPackageField() != null)
						getPackageField().setStringValue("");
				}
			}
		};

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// The tree is given the project named by the first segment of the input's creation path,
		// so _fileCreationPath must be set before the dialog opens.
		IProject project = (IProject) root.getProject(_input._fileCreationPath.segment(0));
		
		_DialogSelection = new CATVBTFilteredContainerSelectionGroup(composite,
				listener,
				false,
				CATVBTMsg.get("WIZARDCREATION.SelectFolder"), 
				project, 
				new MyContainerContentProvider());

		_DialogSelection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label	label = new Label(composite, SWT.NONE);

		label.setText(CATVBTMsg.get("CreationWizard.page.fileName"));

    	DialogFileText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    	DialogFileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    	
     	// Each edit revalidates, so the OK button follows the file name as it is typed.
     	DialogFileText.addModifyListener(new ModifyListener()
     	{
     		public void modifyText(ModifyEvent e)
     		{
     			validatePage();
     		}
		});

		new Label(composite, SWT.NONE); // vertical spacer

		Group 	controllerGroup = new Group(composite, SWT.NONE);
		controllerGroup.setLayout(new GridLayout());
		controllerGroup.setText(CATVBTMsg.get("CreationWizard.page.controller.group.label"));
		controllerGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Both editors call back into this dialog: their browse actions read the current dialog
		// selection and folder value, and their value changes revalidate.
		_folderField = new CATBLUIFolderSelectorEditor(this, "FolderSelector", 
				CATVBTMsg.get("CreationWizard.page.controller.folder.label"), controllerGroup);
		_folderField.setChangeButtonText(CATVBTMsg.get("CreationWizard.page.BrowseButton.title"));

		_packageField = new CATBLUIPackageSelectorEditor(this, "PackageSelector", 
				CATVBTMsg.get("CreationWizard.page.controller.package.label"), controllerGroup);
		_packageField.setChangeButtonText(CATVBTMsg.get("CreationWizard.page.BrowseButton.title"));
		
		label = new Label(controllerGroup, SWT.NONE);
		label.setText(CATVBTMsg.get("CreationWizard.page.controller.label"));

		controllerText = new Text(controllerGroup, SWT.SINGLE | SWT.BORDER);
		controllerText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(composite, SWT.NONE); // vertical spacer

		label = new Label(composite, SWT.NONE);
		label.setText(CATVBTMsg.get("CreationWizard.page.choice.label"));

		controllerCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		String[] items = { "Frame", "TabPage", "WebPartFrame", "Wizard", "Browser" };
		controllerCombo.setItems(items);
		// On a read-only combo this selects the Frame item, so okPressed finds a selection index
		// even if the user never touches the combo.
		controllerCombo.setText("Frame");

		return composite;
	}

	protected Point getInitialSize()
	{
		return new Point(600, 600);
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(CATVBTMsg.get("CreationWizard.page.title"));
	}
	
	/**
	 * Copies the widget values into _input before super.okPressed closes the dialog and disposes
	 * the widgets.
	 */
	protected void okPressed ()
	{
		// Dialog File
		IPath container = _DialogSelection.getContainerFullPath();
		_input._fileCreationPath= container ;
		_input._fileName 		= DialogFileText.getText() ;

		//	Package
 		IPath	controllerPath = (IPath)(new Path(_folderField.getStringValue())).append("src");
		_input._controllerPath	= (IPath)(controllerPath.append(_packageField.getStringValue().
				replace('.', '/')));

		// Controller
		_input._controllerName	= controllerText.getText();
		// The widget name is the text after the last dot, so com.acme.MyCtrl gives MyCtrl; a name
		// without a dot is kept whole, because lastIndexOf returns -1 and the substring starts at
		// 0.
		_input._widgetName 		= _input._controllerName.substring(_input._controllerName.lastIndexOf
				('.') + 1);
		_input._widgetType 		= controllerCombo.getItem ( controllerCombo.getSelectionIndex() );
		
		_input._userSpecified 	= true;

		super.okPressed();
	}

	/**
	 * Returns the children of the package fragment root whose path equals the folder's full path;
	 * if no root matches or the lookup throws, the caught exception makes it return null.
	 */
	public IJavaElement[] getJavaPackages(IContainer folder)
	{
		try
		{
			IContainer		srcFolder = folder;
			IJavaProject	javaProject = JavaCore.create(folder.getProject());
			IPath			containerFullPath = srcFolder.getFullPath();
			
			IPackageFragmentRoot	fragmentRoot = javaProject.findPackageFragmentRoot(containerFullPath);
			return fragmentRoot.getChildren();
		}
		catch (Exception  e1)
		{
			return null;
		}
	}

	/**
	 * Each later stage runs only while _problemType is still PROBLEM_NONE, so the status line
	 * reports the first problem; the boolean result matches the OK button's new state.
	 */
	protected boolean validatePage()
	{
		_problemType = PROBLEM_NONE;
		IPath	folderPath = null;
		IContainer module = null;

		// validate the folder.
		folderPath = _DialogSelection.getContainerFullPath();
		if (folderPath == null)
		{
			fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.EmptyFolderError"));
			_problemType = PROBLEM_INVALID_PATH;
		}
		else
		{
			String  path = folderPath.toString();
			// Paths containing intel_a are rejected before the required CNext/resources/dialog
			// ending is checked.
			if (path.indexOf("intel_a") != -1)
			{
				fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.NotInRuntimeViewError"));
				_problemType = PROBLEM_INVALID_PATH;
			}
			else if (!path.endsWith("CNext/resources/dialog"))
			{
				fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.NotInDialogError"));
				_problemType = PROBLEM_INVALID_PATH;
			}
		}
		
		if (_problemType == PROBLEM_NONE)
		{
			// validate the (dialog) file name
			String	fileStr = DialogFileText.getText();
			// The name needs the .XMLDlg suffix plus at least one character before it: A.XMLDlg
			// has length 8 and passes, while .XMLDlg alone has 7 and fails.
			if (fileStr == null  ||  fileStr.endsWith(".XMLDlg") == false  ||  fileStr.length() < 8)
			{
				fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.InvalidFileNameError"));
				_problemType = PROBLEM_INVALID_FILENAME;
			}
		}

		if (_problemType == PROBLEM_NONE)
		{
			String mdlStr = _folderField.getStringValue();
			if (mdlStr == null  ||  mdlStr.equals(""))
			{
				fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.EmptyModuleError"));
				_problemType = PROBLEM_MODULE_EMPTY; 
			}
			else
			{
				// check module
				if (folderPath != null)
				{
					// If the selected folder has fewer than two segments or its project is
					// missing, module stays null and the package check below is skipped.
					String project = folderPath.segment(0);
					String folder = folderPath.segment(1);

					if (project != null  &&  folder != null)
					{
						IWorkspace workspace = ResourcesPlugin.getWorkspace();
						IWorkspaceRoot root = workspace.getRoot();
						IResource prj = root.getProject(project);

						if (prj.exists()   &&	prj instanceof IContainer)
						{
							mdlStr = _folderField.getStringValue();
							if (mdlStr != null)
							{
								// The folder field's first segment is dropped as the project name
								// and the rest resolved in the selected folder's project, so
								// Prj/Fw/Mod resolves Fw/Mod inside Prj.
								IPath module1 = (IPath)(new Path(mdlStr).removeFirstSegments(1));
								IResource resource = ((IContainer)prj).findMember(module1);
								if (resource != null  &&  resource.exists()  &&  resource instanceof IContainer)
								{
									module = (IContainer)resource;
								}
								else
								{
									fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.InvalidModuleError"));
									_problemType = PROBLEM_MODULE_DOESNOTEXIST;
								}
							}
						}
					}
				}
			}
		}

		// Runs only when the controller folder resolved to an existing container.
		if (_problemType == PROBLEM_NONE  &&  module != null)
		{
			String pkgStr = _packageField.getStringValue();
			if (pkgStr == null  ||  pkgStr.equals(""))
			{
				fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.EmptyPackageError"));
				_problemType = PROBLEM_PACKAGE_EMPTY;
			}
			else
			{
				// check package
				IContainer container = (IContainer) module.findMember("src");
				IJavaProject JavaProject = JavaCore.create(module.getProject());
				try
				{
					IPath path = container.getFullPath();
					IPackageFragmentRoot root = JavaProject.findPackageFragmentRoot(path);
					IPackageFragment fragment = root.getPackageFragment(pkgStr);
					if (fragment == null  ||  fragment.exists() == false)
					{
						fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
						_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
					}
				}
				catch (Exception  e)
				{
					fStatusLine.setText(CATVBTMsg.get("WIZARDCREATION.InvalidPackageError"));
					_problemType = PROBLEM_PACKAGE_DOESNOTEXIST;
				}
			}
		}

		// getButton yields null until the button bar is created, hence the null checks below.
		OKButton = getButton(IDialogConstants.OK_ID);
		if (_problemType == PROBLEM_NONE)
		{
			fStatusLine.clearMessage();
			if ( OKButton != null  )
			{
				OKButton.setEnabled(true);
			}
			return true;
		}

		if (OKButton != null)
		{
			OKButton.setEnabled(false);
		}
		return false;
	}

	public void handleEvent(Event  event)
	{
		// Only the shell's Show event, registered in createDialogArea, triggers the prefill.
		if (event.type == SWT.Show)
		{
			initializePage();
		}
	}

	/**
	 * Prefills every widget from _input, expecting _controllerPath in okPressed's layout of three
	 * folder segments, src, then package segments.
	 */
	private void initializePage()
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IContainer	project = (IContainer)root.getProject(_input._fileCreationPath.segment(0));

		IPath fileCreationPath = _input._fileCreationPath.removeFirstSegments(1);
		IResource rsrc = project.findMember(fileCreationPath);
		IContainer folder = (IContainer) rsrc;

		_DialogSelection.setSelectedContainer(folder);

		// dialog file
    	DialogFileText.setText(_input._fileName);

		// controller
		IPath p = _input._controllerPath;
		// For Prj/Fw/Mod/src/com/acme, six segments, the folder keeps the first three, Prj/Fw/Mod,
		// and the package drops the first four and rejoins com/acme as com.acme.
		String	cstrFullFolderPath = p.removeLastSegments(p.segmentCount() - 3).toString(),
				cstrFullPackagePath = p.removeFirstSegments(4).toString().replace('/', '.');

		_folderField.setStringValue(cstrFullFolderPath);
		_packageField.setStringValue(cstrFullPackagePath);
		controllerText.setText(_input._controllerName);
	}

	/**
	 * Feeds the folder tree: a workspace yields its projects and a container yields its non-file
	 * members, so files are never offered.
	 */
	public class MyContainerContentProvider implements ITreeContentProvider
	{
		private Viewer viewer;

		public MyContainerContentProvider()
		{
			super();
		}

		public void dispose()
		{
			// nothing to do here
		}

		/**
		 * An inaccessible container, one whose members cannot be read, or any other element type
		 * yields an empty array.
		 */
		public Object[] getChildren(Object element)
		{
			Object[] result = new Object[0];
			if (element instanceof IWorkspace)
			{
				// show the projects of the workspace
				IWorkspace workspace = (IWorkspace) element;
				IWorkspaceRoot root = workspace.getRoot();
				return root.getProjects();
			}

			if (element instanceof IContainer)
			{
				IContainer container = (IContainer) element;
				if (container.isAccessible() == false)
				{
					return new Object[0];
				}

				try
				{
					Vector elements = new Vector();
					IResource[] members = container.members();

					for (int i = 0; i < members.length; i++)
					{
						if (members[i].getType() != IResource.FILE)
						{
							elements.addElement(members[i]);
						}
					}

					result = new Object[elements.size()];
					elements.copyInto(result);
					return result;
				}
				catch (CoreException e)
				{
					return new Object[0];
				}
			}
			return result;
		}

		public Object[] getElements(Object element)
		{
			return getChildren(element);
		}

		public Object getParent(Object element)
		{
			if (element instanceof IResource)
			{
				return ((IResource) element).getParent();
			}
			else
			{
				return null;
			}
		}

		public boolean hasChildren(Object element)
		{
			// Builds the full child list just to test for emptiness, so each check reads the
			// container's members.
			return getChildren(element).length > 0;
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
			this.viewer = v;
		}

		public boolean isDeleted(Object element)
		{
			return (element instanceof IResource) && !((IResource) element).exists();
		}
	}

	/**
	 * Accessors through which the two field editors reach this dialog's widgets.
	 */
	public StringButtonFieldEditor	getPackageField()
	{
		return _packageField;
	}

	public CATVBTFilteredContainerSelectionGroup		getDialogSelection()
	{
		return _DialogSelection;
	}

	public StringButtonFieldEditor	getFolderField()
	{
		return _folderField;
	}
}
