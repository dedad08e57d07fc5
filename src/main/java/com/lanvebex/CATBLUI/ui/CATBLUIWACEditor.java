package com.lanvebex.CATBLUI.ui;

import com.lanvebex.CATBLUI.CATBLUICodeGenerator;
import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.CATBLUIWSManager;
import com.lanvebex.CATBLUI.CATBLUIXmlCompiler;
import com.lanvebex.CATBLUI.CATBLUIXmlWriter;
import com.lanvebex.CATBLUI.event.CATBLUIChangeNotification;
import com.lanvebex.CATBLUI.event.CATBLUIDeleteNotification;
import com.lanvebex.CATBLUI.event.CATBLUIEditNotification;
import com.lanvebex.CATBLUI.event.CATBLUILinkCreatedNotification;
import com.lanvebex.CATBLUI.event.CATBLUINewActionClickNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUISelectNotification;
import com.lanvebex.CATBLUI.exception.CATBLUIStackTrace;
import com.lanvebex.CATBLUI.model.CATBLUIActionClick;
import com.lanvebex.CATBLUI.model.CATBLUIActionFactory;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;
import com.lanvebex.CATBLUI.ui.properties.CATBLUIPropertyPage;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgAction;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComposite;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCompositeBase;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgEditNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgImageProvider;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgNls;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUserDialog;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUtil;
import com.lanvebex.catjdialog.theme.CATTheme;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTNotification;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;
import com.lanvebex.xmlmap.model.XMLMapParser;
import com.lanvebex.xmlmap.model.event.XMLMapAddMappingLinkNotification;
import com.lanvebex.xmlmap.model.event.XMLMapDeleteMappingNotification;
import com.lanvebex.xmlmap.model.event.XMLMapRemoveMappingLinkNotification;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;
import com.lanvebex.xmlmap.ui.mapping.XMLMapMappingEditor;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageSelectionProvider;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Definition of the multi page editor part to display and edit the LAYOUT,MAPPING and BEHAVIOR pages.
 *
 */
public class CATBLUIWACEditor extends MultiPageEditorPart implements CATVBTINotificationSubscriber, XMLDlgContainer
{
	////////////////////////////////////////////////////////////////////////////////
	// Page Number
	////////////////////////////////////////////////////////////////////////////////

	public static int LAYOUT_EDITOR;

	/**
	 * These page indices are static and are written by every editor instance's createPages. They
	 * hold the index returned by addPage in the most recently built editor.
	 */
	public static int MAPPING_EDITOR;

	public static int BEHAVIOR_EDITOR;

	////////////////////////////////////////////////////////////////////////////////
	// Members
	////////////////////////////////////////////////////////////////////////////////

  /**
   * Indicates whether an error occured during the editor's initialization.
   */
  private boolean errorOccured = false;

	/**
	 * Graphical XMLDLG Layout Editor.
	 */
	private CATBLUILayoutEditor layoutEditor;

	/**
	 * XML Mapping Editor.
	 */
	private XMLMapMappingEditor mappingEditor;

	/** Behavior Editor. */
	private CATBLUIBehaviorEditor behaviorEditor;

	/** Action bars contributor used to add menu items and actions */
	private CATBLUIWACEditorContributor contributor;

	/** Dirty state of the editor. */
	private boolean isDirty = false;

	/** Current project. */
	private IProject currentProject;
	
	/** Current Framework */
	private String currentFramework = null;

	/** Edited layout file. */
	private IFile currentXMLCtrlFile;

	/** WAC root object */
	private CATBLUIRoot root = null;

	/** Displays the outline page of the current model. */
	private CATBLUIOutlineContentPage _outlinePage = null;

	/** Displays the property page of the current model. */
	private PropertySheetPage _propertyPage = null;

	/** Action factory for properties dialog. */
	private CATBLUIActionFactory _actionFactory = null;

	private CATBLUICodeGenerator _codeGenerator;

	private CATBLUIWSManager _wsManager;

	////////////////////////////////////////////////////////////////////////////////
	// Builder
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Default Builder.
	 */
	public CATBLUIWACEditor()
	{
		// The message file is registered here so keys such as "ERROR_EDITOR.TITLE" and
		// "Save.Confirm.Title" resolve.
		super();

		// Ajout des fichiers de ressource
		CATVBTMsg.addNLSFile("CATBLUIMessages");
	}

	////////////////////////////////////////////////////////////////////////////////
	// Get Methods
	////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Returns the Layout pages.
	 * 
	 * @return a CATBLUILayoutEditor !
	 */
	public CATBLUILayoutEditor getLayoutEditor()
	{
		return layoutEditor;
	}

	/**
	 * Returns the Mapping pages.
	 * 
	 * @return a XMLMapMappingEditor !
	 */
	public XMLMapMappingEditor getMappingEditor()
	{
		return mappingEditor;
	}

	/**
	 * Returns the Behavior pages.
	 * 
	 * @return a CATBLUIBehaviorEditor
	 */
	public CATBLUIBehaviorEditor getBehaviorEditor()
	{
		return behaviorEditor;
	}

	public IProject getCurrentProject()
	{
		return currentProject;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Add Layout, Mapping, Behavior Page in editor
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * Creates the pages of the multi-page editor.
	 */
	protected void createPages()
	{		
		Shell shell = getSite().getShell();
		// The dialog is opened before loading so the compile and parse steps can report to its
		// monitor. It is closed after the try block on both paths.
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
		final IProgressMonitor progress = pmd.getProgressMonitor();
		pmd.setCancelable(true);		
		pmd.open();		
		
		CATBLUITrace.getInstance().traceInfo("Loading models");
		// The arguments built while loading take their replicas from this editor's project.
		CATBLUIUtil.setEditor(this);

		try
		{
			// Initialisation of the action factory, it will be used to retrieve action to exercise on
			// the different object of the WAC editor (from the tree for instance).
			this._actionFactory = new CATBLUIActionFactory(this, progress);

			// Loads the model of Layout.
			this.root = new CATBLUIXmlCompiler(this, this.currentXMLCtrlFile.getLocation().toOSString()).compile(progress);

			// This path corresponds to the .XMLMap of the current editor
			String mappingFileName = this.currentXMLCtrlFile.getLocation().removeFileExtension().toOSString();
			// The mapping file sits next to the layout file with its last extension replaced, e.g.
			// ".../Dialog.xml" becomes ".../Dialog.XMLMap".
			mappingFileName = (new StringBuffer(mappingFileName)).append(".XMLMap").toString();
			
			String xsdPath = CATVBTPluginUtilities.getXSDLocationPath(this.currentProject);
			XMLMapRootObject xmlMapRootObject = new XMLMapParser(mappingFileName, xsdPath).parse(progress);
			
			this.getRoot().setXMLMapModel(xmlMapRootObject);
			
			// The editor subscribes before any page is created, so notifications raised while
			// building pages already reach receiveNotification. dispose removes the subscription.
			this.getRoot().getDispatcher().addSubscriber(this);

			// Add Layout Page.
			this.createLayoutEditor(progress);
			
			// Set default layout selection
			this.getRoot().getCurrentSheet().setDefaultLayoutSelection();
			
			// Etablish relation between NLSFile and Model
			this.getRoot().setNls(this.layoutEditor.getNls());

			// Add Mapping Page.
			this.createMappingEditor();

			// Add Behavior Page.
			this.createBehaviorEditor();
		}
		catch (Exception e)
		{
			// On any load failure, every page built so far is dropped and a single error page
			// shows the stack trace. errorOccured then stops getAdapter from offering outline and
			// property pages.
			progress.done();
			pmd.close();
			// Printing in the console.
			e.printStackTrace();

			// Display exception message in error page of an editor.
			try
			{
				// Anquiring that the selection provider of the ErrorDisplay Editor does not null.
				if (this.getSite().getSelectionProvider() == null)
				{
					this.getSite().setSelectionProvider(new MultiPageSelectionProvider(this));
				}
				
				// suppression of all pages associate to the current editor.
				while(this.getPageCount() != 0)
				{
					// Always remove index 0, because the remaining pages shift down after each
					// removal.
					this.removePage(0);
				}

				int index = this.addPage(new CATBLUIErrorDisplayEditor(CATBLUIStackTrace.toString(e)), this.getEditorInput());
				this.setPageText(index, CATVBTMsg.get("ERROR_EDITOR.TITLE"));
				super.setActivePage(index);
				this.errorOccured = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		CATBLUIUtil.setEditor(null);
		progress.done();		
		pmd.close();
	}

	/**
	 * Creates the layout page of the multi-page editor. The layout editor is an instance of CATBLUILayoutEditor.
	 * 
	 * @throws PartInitException
	 */
	private void createLayoutEditor(IProgressMonitor progress) throws PartInitException
	{
		// Creates the page.
		this.layoutEditor = new CATBLUILayoutEditor(this, progress);

		// Adds the page to the editor.
		LAYOUT_EDITOR = this.addPage(this.layoutEditor, this.getEditorInput());
		this.setPageText(LAYOUT_EDITOR, "Layout");
	}

	/**
	 * Creates the mapping page of the multi-page editor. The mapping editor is an instance of XMLMapMappingEditor.
	 * 
	 * @throws PartInitException
	 */
	private void createMappingEditor() throws PartInitException
	{
		XMLMapRootObject rootObject = this.getRoot().getXMLMapModel();
		// With no map model, no Mappings page is added and mappingEditor stays null.
		if (rootObject != null)
		{
			// Creates the page.
			this.mappingEditor = new XMLMapMappingEditor(rootObject, this, 0);
			// The mapping editor posts into the root's dispatcher, which is how XMLMap
			// notifications reach this editor.
			this.mappingEditor.setExternalDispatcher(this.getRoot().getDispatcher());

			// Set the .XMLMap file of the mapping editor.
			String mappingFileName = this.currentXMLCtrlFile.getLocation().removeFileExtension().toOSString();
			mappingFileName = (new StringBuffer(mappingFileName)).append(".XMLMap").toString();
			
			Path mappingFileNamePath = new Path(mappingFileName);
			// This maps the absolute .XMLMap location back to a workspace file for the mapping
			// editor's own save.
			IFile iFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(mappingFileNamePath);
			
			FileEditorInput xmapInput = new FileEditorInput(iFile);
			
			this.mappingEditor.setXMLMapFile(xmapInput);

			// Adds the page to the editor.
			MAPPING_EDITOR = this.addPage(this.mappingEditor, this.getEditorInput());
			this.setPageText(MAPPING_EDITOR, "Mappings");
		}
	}

	/**
	 * Creates the behavior page of the multi-page editor. The behavior editor is an instance of CATBLUIBehaviorEditor.
	 * 
	 * @throws PartInitException
	 */
	private void createBehaviorEditor() throws PartInitException
	{
		// Creates the page.
		this.behaviorEditor = new CATBLUIBehaviorEditor(this);

		// Adds the page to the editor.
		BEHAVIOR_EDITOR = this.addPage(this.behaviorEditor, this.getEditorInput());
		this.setPageText(BEHAVIOR_EDITOR, "Behavior");
	}

	////////////////////////////////////////////////////////////////////////////////
	// MultiPageEditorPart, IEditorPart & IWorkbenchPart functions
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Implements the method <CODE>init</CODE> of <CODE>IEditorPart</CODE>. This method initialize each file of the editor instance.
	 * 
	 * @param site
	 *            The editor part site. This contains a reference to the main book editor.
	 * @param editorInput
	 *            The object that provides access to the source input stream and the document.
	 * @see org.eclipse.ui.IEditorPart#init(org.eclipse.ui.IEditorSite,org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException
	{
		// Anquiring the type of editor.
		if (!(editorInput instanceof IFileEditorInput) || editorInput == null)
		{
			// Throwing a exception.
			throw new PartInitException("Invalid Input");
		}
		
		String path = ((IFileEditorInput) editorInput).getFile().getLocation().toString();
		// Give an error if we want to open a runtime view file
		if (path.indexOf("intel_a") != -1)
		{
			// Throwing a exception
			throw new PartInitException("Editing Runtime View files not permitted");
		}
		
		// Set the site of the current editor.
		this.setSite(site);

		// Checks for the existence of the input file.
		if (!((IFileEditorInput) editorInput).getFile().getLocation().toFile().exists())
		{
			// Throwing a exception.
			throw new PartInitException("The file no longer exists in the file system. Please refresh your project");
		}

		// Set the input.
		this.setInput(editorInput);

		// Set the name of the editor to the input name.
		this.setPartName(((IFileEditorInput) editorInput).getName());

		// Set the title image of the editor.
		this.setTitleImage(CATBLUIPlugin.getDefault().getImage(1));

		// Anquiring that the selection provider of the ErrorDisplay Editor does not null.
		if (this.getSite().getSelectionProvider() == null)
		{
			this.getSite().setSelectionProvider(new MultiPageSelectionProvider(this));
		}

		XMLDlgUtil.getCustomWidgets(this);
		XMLDlgUtil.setGraphicEvents(true);

		IProject project;
		// Full path segments, e.g. "/MyProj/MyFw/Dir/x.xml", give project "MyProj" and framework
		// "MyFw". For a file directly under the project, segment(1) is the file name.
		IPath filePath = ((IFileEditorInput) getEditorInput()).getFile().getFullPath();		
		String projectName ;
		// The full path starts with /<projectName>/<currentFramework>
		projectName = filePath.segment(0);
		this.currentFramework = filePath.segment(1);
		String msgId = "Current framework = ";
		String message;
		message = msgId + currentFramework;      
		CATBLUITrace.getInstance().traceInfo(message);
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		this.currentProject = project;

		// Initialisation of the current resource containing the Layout (Display).
		this.currentXMLCtrlFile = ((IFileEditorInput) editorInput).getFile();

		try
		{
			// A null marker type with subtypes and infinite depth removes every marker on the
			// file. A failure here is only printed and does not stop initialisation.
			this.currentXMLCtrlFile.deleteMarkers(null, true, IResource.DEPTH_INFINITE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Create WS manager
		_wsManager = new CATBLUIWSManager(this.currentProject);
		_wsManager.initServicesList();
		
		//Set current CAT install path		
		CATBLUIPlugin.getDefault().setCATInstallPath(this.currentProject);		
	}

	/**
	 * Implements the method <CODE>doSave</CODE> of <CODE>EditorPart</CODE>. This method saves all the files the editor instance.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor)
	{
		// Checks model corruption state
		CATBLUIRoot currentRoot = getRoot();
		// With no root, for example after a failed load, nothing is written and the dirty state is
		// left as is.
		if ( currentRoot != null )
		{
			// A corrupted model is never saved. The confirm dialog's answer is not read, so both
			// buttons just close it.
			if ( currentRoot.getModelCorruptedState() )
			{ 
				// Displays a message and dont save the editors files
				String dialogTitle = CATVBTMsg.get("Save.Confirm.Title");
		        String msg = CATVBTMsg.get("Save.Confirm.ModelCorrupted");
		        MessageDialog.openConfirm(getSite().getShell(), dialogTitle, msg);					        
			}
			else
				internalDoSave(monitor);
		}
	}

	/**
	 * Write order: layout XML, NLS file, each sheet's behaviors, generated code, then the mapping
	 * file. The dirty flag is cleared only if every step returns without throwing.
	 */
	private void internalDoSave(IProgressMonitor monitor)
	{
		// Saves the model of layout page (Display page).
		CATBLUIXmlWriter xmlWriter = new CATBLUIXmlWriter(this.getRoot());
		xmlWriter.save(this.currentXMLCtrlFile.getFullPath(), monitor);
		
		// Saves the NLS file
		this.layoutEditor.getNls().saveNls(true);

		// Saves the cells of all behaviors.
		Enumeration sheets = this.getRoot().getListOfSheet();

		while (sheets.hasMoreElements())
		{
			CATBLUISheet theSheet = (CATBLUISheet) sheets.nextElement();
			theSheet.doSave(this.layoutEditor);
		}
		// The generator is created on the first save and reused for later saves of this editor.
		if (this._codeGenerator == null)
		{
			this._codeGenerator = new CATBLUICodeGenerator(this._wsManager, this.currentProject);
		}
		// Generate code with code generator
		this._codeGenerator.generate(getRoot(), monitor);
		// Saves the mapping editor
		if (this.mappingEditor != null)
			this.mappingEditor.doSave(monitor);

		// Save is done.
		this.contentSaved();
	}

	/**
	 * Marks the content as saved.
	 */
	private void contentSaved()
	{
		this.isDirty = false;
		// Listeners are told to re-read isDirty(), which now returns false.
		this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Saves as. Do not use this function.
	 * <ul>
	 *   <li> belong to the <code> WorkbenchPart </code> interface.
	 * </ul>
	 *  
	 * @see org.eclipse.ui.part.WorkbenchPart#doSaveAs()
	 */
	public void doSaveAs()
	{
	}

	/**
	 * Implements the method <CODE>gotoMarker</CODE> of <CODE>IGotoMarker</CODE>. Does nothing.
	 * 
	 * @param marker
	 *            The marker used to display the error.
	 * @see org.eclipse.ui.part.MultiPageEditorPart#gotoMarker(org.eclipse.core.resources.IMarker)
	 */
	public void gotoMarker(IMarker marker)
	{
	}

	/**
	 *  States if we allow "SaveAs". It is always with a true value.
	 * 
	 * @see org.eclipse.ui.IEditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed()
	{
		return true;
	}

	/**
	 * Handles the update of the mapping page.
	 */
	private void updateXMLMapPage(CATBLUILink link)
	{
		// Updates the xml map page hence the displayed mapping (localized on the last clicked mapping object)
		if (!link.isAutomaticMapping())
		{
			XMLMapMappingObject mappingObject = link.getXMLMapObject();

			if (mappingObject != null)
			{
				((CATBLUIRoot)link.getRootObject()).getXMLMapModel().setCurrentMapping(mappingObject);
			}
		}
	}
	
	/**
	 * Getter of CATBLUIActionFactory.
	 * 
	 * @return CATBLUIActionFactory object for properties dialog.
	 */
	public CATBLUIActionFactory getActionFactory()
	{
		return this._actionFactory;
	}

	/**
	 * Returns the contributor associated to this editor.
	 * 
	 * @return the contributor
	 */
	public CATBLUIWACEditorContributor getContributor()
	{
		return contributor;
	}

	/**
	 * Sets the contributor associated to this editor.
	 * 
	 * @param contributor
	 *            the contributor to set
	 */
	public void setContributor(CATBLUIWACEditorContributor contributor)
	{
		this.contributor = contributor;
		if (this.contributor != null)
		{
			// The contributor is told the current page at once, not only on the next page switch.
			contributor.setActivePage(getActivePageEditor());
		}
	}
	
	public CATBLUIWSManager getWSManager()
	{
		return this._wsManager;
	}
	
	/**
	 * Returns the root for this WAC
	 * 
	 * @return the root
	 */
	public CATBLUIRoot getRoot()
	{
		return this.root;
	}

	/**
	 * Returns the active behavior
	 * 
	 * @return the active behavior in root object
	 */
	public CATBLUIBehavior getActiveBehavior()
	{
		return this.getRoot().getCurrentBehavior();
	}

	private Object initOutlinePage()
	{
		Object result = null;
		if (this.getEditorInput() instanceof IFileEditorInput)
		{		
			// Each call builds a new outline page and replaces the previous reference. It stays
			// null when the input is not a file input.
			this._outlinePage = new CATBLUIOutlineContentPage(this.getRoot(), this);
			
			// Subscribes the new outline page to layout editor
			Enumeration sheets = this.getRoot()
					.getListOfSheet();
			while (sheets.hasMoreElements())
			{
				CATBLUISheet sheet = (CATBLUISheet) sheets.nextElement();
				XMLDlgControl rootBehavior = sheet.getXMLDlgControl();
				// User dialogs are subscribed through their container model and composites
				// directly. Other control types are not subscribed.
				if (rootBehavior instanceof XMLDlgUserDialog)
				{	
					XMLDlgCompositeBase dlgModel = ((XMLDlgContainer)rootBehavior).getModel();				
					this._outlinePage.subscribe(dlgModel);							
				}
				else if (rootBehavior instanceof XMLDlgComposite)
				{
					XMLDlgComposite dlgComposite = (XMLDlgComposite)rootBehavior;
					this._outlinePage.subscribe(dlgComposite);
				}
			}
			
			result = this._outlinePage;
		}
		
		return result;
	}

	private Object initPropertyPage()
	{		
		// Each call builds a new property page. It is attached to the layout model, including
		// external dialogs, only when that model exists.
		this._propertyPage = new PropertySheetPage();		
		
		// Set the property page to the model
		
		if(this.layoutEditor.getModel()!=null)
		{		
			
			this.layoutEditor.getModel().setPropertyPage(this._propertyPage);		
		
			((XMLDlgComposite) this.layoutEditor.getModel()).setPropertyPageForExternalDialogs(this._propertyPage);
			
		}
		
		return this._propertyPage;
	}

	/**
	 *  Do the clean.
	 *  @see org.eclipse.ui.part.MultiPageEditorPart#dispose()
	 */
	public void dispose()
	{
		// Unsubcription from the model if not done yet
		if (getRoot() != null)
			getRoot().getDispatcher().removeSubscriber(this);
		
		// Clean actions contributions
		if (getContributor() != null)
		{
			getContributor().dispose();
		}
		
		super.dispose();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//CATBLUIOutlineContentPage methods
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Updates the property page with the given object as selection.
	 * 
	 */
	public void updatePropertyPage(CATBLUIObject object)
	{		
		if (this._propertyPage != null)
		{
			// The property page is shown a one-element selection with no source part.
			Object[] objects = new Object[1];
			objects[0] = object;
			ISelection selection = new StructuredSelection(objects);
			this._propertyPage.selectionChanged(null, selection);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// CATVBTINotificationSubscriber Methods
	////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Implements the method <CODE>receiveNotification</CODE> of <CODE>CATVBTINotificationSubscriber</CODE>.
	 * 
	 * @param notification
	 *            Notification of <CODE>CATVBTNotification</CODE> type.
	 */
	public void receiveNotification(CATVBTNotification notification)
	{
		if (notification instanceof XMLMapRemoveMappingLinkNotification)
		{
			setDirty();

			// Updates the representation of each link in function of the associated mapping in CATBLUIWACMapEditor.
			XMLMapMappingObject srcObject=((XMLMapRemoveMappingLinkNotification)notification).getParent();
			Vector target = srcObject.getListOfLink();
			if((target==null)||(target.size()<=0))
			{							
				int mappingIdentifier=srcObject.getIdentifier();

				// Get all links of all behaviors
				CATBLUIRoot rootObject = getRoot();
				// Links from every behavior of every sheet are gathered so the one tied to this
				// mapping identifier can be found.
				Vector lines = new Vector();					

				Enumeration sheets = rootObject.getListOfSheet();

				while (sheets.hasMoreElements())
				{
					Enumeration behaviors = ((CATBLUISheet) sheets.nextElement()).getListOfBehavior().elements();
					while (behaviors.hasMoreElements())
					{
						lines.addAll(((CATBLUIBehavior) behaviors.nextElement()).getListOfLink());
					}
				}				
				CATBLUILink link=getRoot().findAppropriateLink(lines,mappingIdentifier);
				if(link!=null)
					link.setMappedDefineState(false);
			}
		}
		
		if (notification instanceof CATBLUIEditNotification)
		{
			CATBLUIObject selectedEltInprop = null;
			if (notification instanceof XMLDlgEditNotification)
			{
				// Shows the object associated to the designed object.
				XMLDlgControl designedElement = ((XMLDlgEditNotification) notification).getObject();
				selectedEltInprop = getRoot().getCATBLUIObject(designedElement);
			}
			else
				selectedEltInprop = ((CATBLUIEditNotification)notification).getObject();
			
			CATBLUIPropertyPage.showProperty(selectedEltInprop, this);
		}
		else if (notification instanceof CATBLUILinkCreatedNotification)
		{
			// Updates the Mapping page close to newly created line
			updateXMLMapPage( (CATBLUILink)((CATBLUILinkCreatedNotification)notification).getObject() );
		}
		else if (notification instanceof CATBLUISelectNotification)
		{
			// Updates the property page close selected graphical objects
			if(this._propertyPage!=null)
			{
				updatePropertyPage(((CATBLUISelectNotification)notification).getObject() );
			}
			
			// Update selected mapping objects
			CATBLUIObject selectedObject = ((CATBLUISelectNotification)notification).getObject();
			if (selectedObject instanceof CATBLUILink)
			{
				CATBLUILink link = ((CATBLUILink)selectedObject);
			
				((CATBLUIRoot)link.getRootObject()).getXMLMapModel().setCurrentMapping(link.getXMLMapObject());
			}
			else if (this.mappingEditor != null)
			{
				// Selecting anything other than a link clears the mapping view.
				this.mappingEditor.showNothing();
			}
		}
		else if (notification instanceof CATBLUIRemoveChildNotification)
		{
			CATBLUIObject obj = ((CATBLUIRemoveChildNotification)notification).getChild();
			
			if (obj instanceof CATBLUIActionClick)
			{
				// Regenerates the layout
				this.layoutEditor.genLayout();
			}
		}
		else if (notification instanceof CATBLUIChangeNotification)
		{
			CATBLUIObject catbluiObject = ((CATBLUIChangeNotification)notification).getObject();
			
			// A new action click always regenerates the layout. Other changes regenerate it only
			// when the changed object is an action click. Every change marks the editor dirty.
			if (notification instanceof CATBLUINewActionClickNotification)
			{
				this.layoutEditor.genLayout();	
			}
			else if (catbluiObject instanceof CATBLUIActionClick)
			{
				// Regenerates the layout
				this.layoutEditor.genLayout();
			}	
			
			// Marks the editor as dirty
			this.isDirty = true;
			
			// Anounci a change on resource where the last digit can be different. 
			this.firePropertyChange(IEditorPart.PROP_DIRTY);
		}
		else if (notification instanceof CATBLUIDeleteNotification)
		{
			this.isDirty = true;
			// Anounci a change on resource where the last digit can be different. 
			this.firePropertyChange(IEditorPart.PROP_DIRTY);
		}
		else if (notification instanceof XMLMapAddMappingLinkNotification)
		{
			this.isDirty = true;
			// Anounci a change on resource where the last digit can be different. 
			this.firePropertyChange(IEditorPart.PROP_DIRTY);
			
			// The new link's parent mapping identifies which behavior link becomes mapped.
			int mappingIdentifier=((XMLMapMappingObject)((XMLMapAddMappingLinkNotification)notification).getLink().getParentObject()).getIdentifier();

			// Get all links of all behaviors
			CATBLUIRoot rootObject = getRoot();
			Vector lines = new Vector();				
			Enumeration sheets = rootObject.getListOfSheet();

			while (sheets.hasMoreElements())
			{
				Enumeration behaviors = ((CATBLUISheet) sheets.nextElement()).getListOfBehavior().elements();
				while (behaviors.hasMoreElements())
				{
					lines.addAll(((CATBLUIBehavior) behaviors.nextElement()).getListOfLink());
				}
			}				
			
			// Notify the link the state of the mapping
			CATBLUILink link=getRoot().findAppropriateLink(lines,mappingIdentifier);
			if(link!=null)
				link.setMappedDefineState(true);
		}
		else if (notification instanceof XMLMapDeleteMappingNotification)
		{
			this.isDirty = true;
			// Anounci a change on resource where the last digit can be different. 
			this.firePropertyChange(IEditorPart.PROP_DIRTY);
			
			// The deleted mapping's identifier selects the behavior link to mark as unmapped.
			XMLMapMappingObject xmlMapObject= ((XMLMapDeleteMappingNotification)notification).getMappingObject();
			int mappingIdentifier = xmlMapObject.getIdentifier();

			// Get all links of all behaviors
			CATBLUIRoot rootObject = getRoot();
			Vector lines = new Vector();				
			Enumeration sheets = rootObject.getListOfSheet();

			while (sheets.hasMoreElements())
			{
				Enumeration behaviors = ((CATBLUISheet) sheets.nextElement()).getListOfBehavior().elements();
				while (behaviors.hasMoreElements())
				{
					lines.addAll(((CATBLUIBehavior) behaviors.nextElement()).getListOfLink());
				}
			}				
			
			// Notify the link the state of the mapping
			CATBLUILink link=getRoot().findAppropriateLink(lines,mappingIdentifier);
			if(link!=null)
				link.setMappedDefineState(false);
		}
	}

	//////////////////////////////////////////////////////////////////////////////// //
	// Public Methods	//
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the Design outline page.
	 * 
	 * @return the outline page of the Design page
	 */
	public CATBLUIOutlineContentPage getOutline()
	{
		return this._outlinePage;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPart#getAdapter(Class)
	 */
	public Object getAdapter(Class key)
	{
		// Class objects are looked up by name once and cached in static fields. After a load error
		// neither page is offered and the request falls through to super. Each matching request
		// builds a new page and replaces the one held before.
		if ((key.equals(outlinePageClass!=null ? outlinePageClass : (outlinePageClass = classForName("org.eclipse.ui.views.contentoutline.IContentOutlinePage"))))&&(!this.errorOccured))
		{
			return this.initOutlinePage();
		}

		if ((key.equals(propertySheetPageClass!=null ? propertySheetPageClass : (propertySheetPageClass = classForName("org.eclipse.ui.views.properties.IPropertySheetPage"))))&&(!this.errorOccured))
		{
			return this.initPropertyPage();
		}

		return super.getAdapter(key);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Dirty state
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Tells you if an implicit save operation must occur.
	 * 
	 * @return true, if the model was modified
	 */
	public boolean isDirty()
	{
		// A test to avoid a null position exception when the pages are not all created.
		if (this.layoutEditor == null || this.behaviorEditor == null)
		{
			return false;
		}
		else
		{
			return this.isDirty;
		}
	}
	
	/**
	 * Sets the isDirty value to true
	 */
	public void setDirty()
	{
    	// Anounci a change on resource where the last digit can be different. 
		this.isDirty = true;
    	// This is the manual equivalent of what a change notification does.
    	this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Returns the active active page editor. This is the page that contains the mapping, behaviour or displaying functionality.
	 * 
	 * @return a IEditorPart.
	 */
	public IEditorPart getActivePageEditor()
	{
		return this.getEditor(this.getActivePage());
	}

	/**
	 * Sets the current sheet
	 * 
	 * @param theSheet
	 */
	public void setCurrentSheet(CATBLUISheet theSheet)
	{
		this.getRoot().setCurrentSheet(theSheet);
	}

	/**
	 * Copies the edited file to a new location and uses it as the new input.
	 */
	protected boolean performSaveAs()
	{
		// Open a save dialog
		SaveAsDialog dialog = new SaveAsDialog(getSite().getWorkbenchWindow().getShell());
		
		// Save As copies the file as it is on disk, not the unsaved in-memory model.
		dialog.setOriginalFile(((IFileEditorInput) getEditorInput()).getFile());
		
		dialog.open();

		// get the path relative to the workspace
		IPath saveAsPath = dialog.getResult();		
		// Returns false when the dialog gives no path or when the copy fails.
		if (saveAsPath == null)
		{
			return false;
		}
		
		// create the associated resource
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		final IFile file = workspaceRoot.getFile(saveAsPath);

		// Create a WorkspaceModifyOperation to copy the initial storage to
		// the target
		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{
			protected void execute(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					// A copy failure is printed and rethrown, so the editor input is kept.
					IPath path = file.getFullPath();
					// copy the source (project.resource)
					((IFileEditorInput) getEditorInput()).getFile().copy(path, false, monitor);
				}
				catch (CoreException e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		};

		// Execute the operation in a modal state showing progress of the modal
		// operation
		try
		{
			// This runs in the UI thread (not forked) and is cancelable.
			new ProgressMonitorDialog(getSite().getWorkbenchWindow().getShell()).run(false, true, op);
			setInput(new FileEditorInput(file));

			CATBLUIBehaviorEditor behaviorEditor = getBehaviorEditor();
			if (behaviorEditor != null)
			{
				CommandStack commandStack = behaviorEditor.getCommandStack();
				if (commandStack != null)
				{
					// The behavior editor's undo history is flushed so it does not carry over to
					// the new input.
					commandStack.flush();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#beginModification()
	 */
	public void beginModification()
	{
		// Every XMLDlgContainer call from here on delegates to the layout page, so these calls
		// need createPages to have built it.
		this.layoutEditor.beginModification();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#beginReplay()
	 */
	public void beginReplay()
	{
		this.layoutEditor.beginReplay();
	}

  	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#canRedo()
	 */
	public boolean canRedo()
	{
		return this.layoutEditor.canRedo();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#canUndo()
	 */
	public boolean canUndo()
	{
		return this.layoutEditor.canUndo();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#endModification()
	 */
	public void endModification()
	{
		this.layoutEditor.endModification();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#endReplay()
	 */
	public void endReplay()
	{
		this.layoutEditor.endReplay();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#executeAction(com.lanvebex.catjdialog.catjdgbuilder.XMLDlgAction)
	 */
	public void executeAction(XMLDlgAction action)
	{
		this.layoutEditor.executeAction(action);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getCurrentFile()
	 */
	public IFile getCurrentFile()
	{
		return this.layoutEditor.getCurrentFile();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getImageProvider()
	 */
	public XMLDlgImageProvider getImageProvider()
	{
		return this.layoutEditor.getImageProvider();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getJava()
	 */
	public XMLDlgJava getJava()
	{
		return this.layoutEditor.getJava();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getModel()
	 */
	public XMLDlgCompositeBase getModel()
	{
		return this.layoutEditor.getModel();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getNls()
	 */
	public XMLDlgNls getNls()
	{
		return this.layoutEditor.getNls();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getShell()
	 */
	public Shell getShell()
	{
		return this.layoutEditor.getShell();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#getTheme()
	 */
	public CATTheme getTheme()
	{
		return this.layoutEditor.getTheme();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#isImbedded()
	 */
	public boolean isImbedded()
	{
		return this.layoutEditor.isImbedded();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#isReadOnly()
	 */
	public boolean isReadOnly()
	{
		return this.layoutEditor.isReadOnly();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#isThemeDemo()
	 */
	public boolean isThemeDemo()
	{
		return this.layoutEditor.isThemeDemo();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#manageJavaController()
	 */
	public boolean manageJavaController()
	{
		return this.layoutEditor.manageJavaController();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#popModification()
	 */
	public Object popModification()
	{
		return this.layoutEditor.popModification();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#pushModification(java.lang.Object)
	 */
	public void pushModification(Object modif)
	{
		this.layoutEditor.pushModification(modif);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#redo()
	 */
	public boolean redo()
	{
		return this.layoutEditor.redo();
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#setJava(com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava)
	 */
	public void setJava(XMLDlgJava java)
	{
		this.layoutEditor.setJava(java);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#setMouseDownItem(org.eclipse.swt.events.MouseEvent, java.lang.String)
	 */
	public void setMouseDownItem(MouseEvent mouseEvent, String name)
	{
		this.layoutEditor.setMouseDownItem(mouseEvent, name);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#setMouseUpItem(org.eclipse.swt.events.MouseEvent, java.lang.String)
	 */
	public void setMouseUpItem(MouseEvent mouseEvent, String name)
	{
		this.layoutEditor.setMouseUpItem(mouseEvent, name);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#setNls(com.lanvebex.catjdialog.catjdgbuilder.XMLDlgNls)
	 */
	public void setNls(XMLDlgNls nls)
	{
		this.layoutEditor.setNls(nls);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer#setTheme(com.lanvebex.catjdialog.theme.CATTheme,
	 *      java.lang.String)
	 */
	public void setTheme(CATTheme theme,String cssPath)
	{
		this.layoutEditor.setTheme(theme, cssPath);
	}

	/**
	 * @see com.lanvebex.catjdialog.catjdgbuilder.XMLDlgRoleManager#undo()
	 */
	public boolean undo()
	{
		return this.layoutEditor.undo();
	}
	
	/**
	 * Returns the property sheet page
	 * @return
	 */
	public PropertySheetPage getPropertyPage()
	{
		return this._propertyPage;
	}
	
	/**
	 * Overrides default implementation setting the given page as active
	 */
	public void setActivePage(int pageIndex)
	{
		// This is public here so callers outside the editor hierarchy can switch pages.
		super.setActivePage(pageIndex);
	}
		
	/**
	 * Returns the current framework of the this WAC 
	 * @return
	 */
	public String getCurrentFramework()
	{
		return this.currentFramework;
	}

	/**
	 * Cached class descriptors used by getAdapter.
	 */
	static private Class outlinePageClass; 
	static private Class propertySheetPageClass; 
	static Class classForName(String paramString) {
		try {
			return Class.forName(paramString);
		} catch (ClassNotFoundException localClassNotFoundException) {
			// A missing class is rethrown as an unchecked Error, so getAdapter declares no checked
			// exception.
			throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
		}
	} 
}
