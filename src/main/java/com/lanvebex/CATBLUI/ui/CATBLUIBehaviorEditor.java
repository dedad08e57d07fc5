/*
 * Shows the current behavior of the root model, taken from the parent multi-page editor, as a GEF
 * diagram beside a behavior palette. The page subscribes to the root's dispatcher. A
 * behavior-change notification drives handleBehaviorChange, which detaches the old links, rebuilds
 * the viewer contents and reconnects the new links to argument adapters. Picking a palette entry
 * sets the root's current behavior by the entry's label. The context menu, the key bindings and
 * selection updates all use one action registry, and dirty state follows the command stack while
 * the save methods do nothing.
 */
package com.lanvebex.CATBLUI.ui;

import com.lanvebex.CATBLUI.event.CATBLUIChangeBehaviorNotification;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.actions.CATBLUIRemoveSessionDataAction;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIEditPartFactory;
import com.lanvebex.CATBLUI.ui.palette.CATBLUIBehaviorPalette;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteListener;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.stackview.CommandStackInspectorPage;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

public class CATBLUIBehaviorEditor
extends GraphicalEditorWithPalette
implements PaletteListener, CATVBTINotificationSubscriber {

	/**
	 * Key handler shared by the graphical viewer.
	 * Contains actions for deleting and renaming. */
	private KeyHandler sharedKeyHandler = null;
	/**
	 * Records whether PROP_DIRTY was last fired for the dirty state, so that commandStackChanged
	 * fires it only when the page turns dirty rather than after each command.
	 */
	private boolean savePreviouslyNeeded = false;
	private CATBLUIBehaviorPalette palette = null;
	private CATBLUIRoot root = null;
	private CATBLUIWACEditor parentEditor = null;
	
	/**
	 * The root is read from the parent editor once. With a null root, the page gets no dispatcher
	 * notifications, shows null contents and ignores palette picks.
	 */
	public CATBLUIBehaviorEditor(CATBLUIWACEditor editor){
		this.parentEditor=editor;
		this.root = this.parentEditor.getRoot();
		CATVBTMsg.addNLSFile("CATBLUIMessages");

		// sets editing domains, so that palette and graphical editor
        // shared command stack
		setEditDomain(new DefaultEditDomain(this));
		if (root != null) {
			root.getDispatcher().addSubscriber(this);
		}
	}
	
    /**
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    public void dispose() {
    	// Unsubscribing first stops the dispatcher from calling handleBehaviorChange on a page
    	// whose viewer is being disposed.
    	if (root != null) {
    		root.getDispatcher().removeSubscriber(this);
    	}
        if (palette != null)
            palette.dispose();

        // Remove this editor as command stack listener
        // (added in init)
        CommandStack cs = getCommandStack();
        if (cs != null)
            cs.removeCommandStackListener(this);

        super.dispose();
    }
    
    /**
     * The command stack already exists because the constructor set the edit domain.
     * initializeActionRegistry comes last and, in the GEF base class, calls createActions, so the
     * registry is filled before the viewer and its key handler are configured.
     */
    public void init(IEditorSite site, IEditorInput input)
    throws PartInitException{
        setSite(site);
        setInput(input);
        getCommandStack().addCommandStackListener(this);
        getSite().getWorkbenchWindow().getSelectionService()
                .addSelectionListener(this);
        initializeActionRegistry();

    }
    
	/**
	 * Reconnects each link by full path name. The link's input arg is matched against the output
	 * args of the root's output objects, and its output arg against the input args of the root's
	 * input objects. If several adapters match, the last one iterated wins; if none match, null
	 * becomes the source or target. Links missing either arg are skipped. The loop walks a clone
	 * of the link list, so attaching cannot disturb it.
	 */
	private void initializeLinks(CATBLUIBehavior behavior) {
		if (behavior != null) {
			for (CATBLUILink link: (Vector<CATBLUILink>)behavior.getListOfLink().clone()) {
				link.updateLink();
				CATBLUIArg inputArg = link.getInputArg();
				CATBLUIArg outputArg = link.getOutputArg();
				CATBLUIArgAdapter inputAA=null ;
				CATBLUIArgAdapter outputAA=null ;
				if ((inputArg != null) && (outputArg != null)) {
					for (Iterator itObjWithOutput = root.getOutputObjects(); itObjWithOutput.hasNext(); ) {
						CATBLUIObjectWithIO objWithOutput = (CATBLUIObjectWithIO) itObjWithOutput.next();
						for (Iterator itAA = objWithOutput.getArgAdaptersWithOutput(); itAA.hasNext(); ) {
							CATBLUIArgAdapter curAA = (CATBLUIArgAdapter) itAA.next();
							if (curAA.getOutputArg().getFullPathName().equals(inputArg.getFullPathName())) {
								inputAA = curAA;
							}
						}
					}
					for (Iterator itObjWithInput = root.getInputObjects(); itObjWithInput.hasNext(); ) {
						CATBLUIObjectWithIO objWithInput = (CATBLUIObjectWithIO) itObjWithInput.next();
						for (Iterator itAA = objWithInput.getArgAdaptersWithInput(); itAA.hasNext(); ) {
							CATBLUIArgAdapter curAA = (CATBLUIArgAdapter) itAA.next();
							if (curAA.getInputArg().getFullPathName().equals(outputArg.getFullPathName())) {
								outputAA = curAA;
							}
						}
					}
					link.setSource(inputAA);
					link.attachSource();
					link.setTarget(outputAA);
					link.attachTarget();
				}
			}
		}
	}
    
    /**
     * Shows the root's current behavior, or null when there is no root, and then wires its links;
     * handleBehaviorChange repeats these two steps for each new behavior.
     */
    protected void initializeGraphicalViewer() {
    	CATBLUIRoot root = getRoot();
    	CATBLUIBehavior behavior = null;
    	if (root != null) {
    		behavior = root.getCurrentBehavior();
    	}
        getGraphicalViewer().setContents(behavior);
        initializeLinks(behavior);
    }
    
    /*
     * This method is redefined to modify the viewer's properties.
     * For instance, you can change the type of the root edit part
     * and register it with an edit part factory.
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#configureGraphicalViewer()
     */
    protected void configureGraphicalViewer() {
        super.configureGraphicalViewer();
        ScrollingGraphicalViewer viewer = (ScrollingGraphicalViewer)getGraphicalViewer();
        getPaletteViewer().addPaletteListener(this);
        // A freeform root part lets the diagram grow in any direction, and the canvas below always
        // shows both scrollbars.
        viewer.setRootEditPart(new FreeformGraphicalRootEditPart());
        viewer.setEditPartFactory(new CATBLUIEditPartFactory());
        ((FigureCanvas) viewer.getControl()).setScrollBarVisibility(FigureCanvas.ALWAYS);
        // Define a context menu provider for the primary viewer. 
        CATBLUIBehaviorContextMenuProvider cmProvider = new  
            CATBLUIBehaviorContextMenuProvider(viewer, getActionRegistry(), this); 
        // Registering the provider with the site under this id lets plug-in menu contributions
        // target this menu.
        viewer.setContextMenu(cmProvider);
        getSite().registerContextMenu("com.lanvebex.CATBLUI.ui.contextmenu", 
            cmProvider, viewer);
        // Keys the viewer's own handler does not consume fall through to the shared Delete and F2
        // bindings.
        viewer.setKeyHandler(
        		new GraphicalViewerKeyHandler(viewer)
        			.setParent(getCommonKeyHandler())
        );
    }
    
    protected PaletteRoot getPaletteRoot() {
    	if (palette == null)
    		palette =  new CATBLUIBehaviorPalette(this);
    	return palette;
    }

	/**
	 * The inspector page class, loaded on first use and shared by every instance of this editor.
	 */
	static Class commandStackInspectorPageClass;
    public Object getAdapter(Class type) {
    	// The type is compared by identity with the loaded class. A match gets a new inspector
    	// page over this editor's command stack on each request, and all other types go to the
    	// superclass.
    	if (type == (commandStackInspectorPageClass==null ? 
    			(commandStackInspectorPageClass = classForName("org.eclipse.gef.ui.stackview.CommandStackInspectorPage"))
    			:commandStackInspectorPageClass))
    		return new CommandStackInspectorPage(getCommandStack());
    	return super.getAdapter(type);
    }
    /**
     * Helper method to define a key binding once and share the result.
     * Some common bindings are defined here such as renaming and deleting.
     * 
     * @return Shared key handler instance for the common bindings.
     */
    private KeyHandler getCommonKeyHandler(){
    	// Created on first use from the registry's delete and direct-edit actions, so those
    	// actions must be registered before configureGraphicalViewer calls this method.
    	if (sharedKeyHandler == null){
    		sharedKeyHandler = new KeyHandler();
    		sharedKeyHandler.put(
    				KeyStroke.getPressed(SWT.DEL, 0),
                    getActionRegistry().getAction(ActionFactory.DELETE.getId()));
    		sharedKeyHandler.put(
    				KeyStroke.getPressed(SWT.F2, 0),
                    getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT));
    	}
    	return sharedKeyHandler;
    }
    
    /**
     * Tears down the old behavior's links, then discards every edit part by deactivating the root
     * part and clearing the registry. It then installs a fresh freeform root, shows the new
     * behavior and reconnects its links.
     */
    public void handleBehaviorChange(CATBLUIBehavior oldBehavior, CATBLUIBehavior newBehavior) {
    	if (oldBehavior != null) {
    		for (CATBLUILink oldLink: (Vector<CATBLUILink>) oldBehavior.getListOfLink()) {
    			oldLink.detachSource();
    			oldLink.detachTarget();
    			oldLink.setTarget(null);
    			oldLink.setSource(null);
    		}
    	}
    	getGraphicalViewer().getRootEditPart().deactivate();
    	// Clearing the registry removes the model-to-edit-part mappings, so parts built for the
    	// old behavior are not found again for the new one.
    	getGraphicalViewer().getEditPartRegistry().clear();
    	getGraphicalViewer().setRootEditPart(new FreeformGraphicalRootEditPart());
    	getGraphicalViewer().setContents(newBehavior);
    	initializeLinks(newBehavior);
    }
    
    /**
     * @see org.eclipse.ui.ISaveablePart#doSave(IProgressMonitor)
     */
    public void doSave(IProgressMonitor monitor) {}

    public boolean isSaveAsAllowed() {
        return false;
    }
    
    /**
     * Method doSaveAs.
     */
    public void doSaveAs() {}

    /**
     * @see org.eclipse.ui.IEditorPart#gotoMarker(IMarker)
     */
    public void gotoMarker(IMarker marker) {}
    
    private boolean savePreviouslyNeeded() {
        return savePreviouslyNeeded;
    }
    
    private void setSavePreviouslyNeeded(boolean value) {
        savePreviouslyNeeded = value;
    }
    
	/**
	 * Fires PROP_DIRTY on the change from clean to dirty, and on every change that leaves the page
	 * clean. For example, executing two commands in a row fires it once, undoing the first fires
	 * nothing, and undoing the second fires it again.
	 */
	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
		if (isDirty()) {
			if (!savePreviouslyNeeded()) {
				setSavePreviouslyNeeded(true);
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		} else {
			setSavePreviouslyNeeded(false);
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}
    
	/**
	 * Dirty means the command stack holds an undoable command, so undoing every command makes the
	 * page clean again.
	 */
	public boolean isDirty() {
		return isSaveOnCloseNeeded();
	}
    
    public boolean isSaveOnCloseNeeded() {
        return getCommandStack().getUndoCommand() != null;
    }

	/**
	 * Finds a behavior on the root's current sheet by the palette entry's label and makes it
	 * current. A null root, no current sheet or an unknown label changes nothing.
	 */
	public void entrySelected(EventObject evt) {
		PaletteEntry pe = (PaletteEntry) evt.getSource();
		String behaviorName = pe.getLabel();
		CATBLUIRoot root = getRoot();
		if (root != null) {
			CATBLUISheet currentSheet = root.getCurrentSheet();
			if (currentSheet != null) {
				CATBLUIBehavior newBehavior = currentSheet.getBehaviorByName(behaviorName);
				if (newBehavior != null) {
					root.setCurrentBehavior(newBehavior);
				}
			}
		}
	}
	
	public CATBLUIRoot getRoot() {
		return root;
	}
	
	public void receiveNotification(CATVBTNotification nt) {
		// Only behavior-change notifications are acted on; every other notification from the
		// dispatcher is ignored.
		if (nt instanceof CATBLUIChangeBehaviorNotification) {
			CATBLUIChangeBehaviorNotification cbnt =
				(CATBLUIChangeBehaviorNotification) nt;
			handleBehaviorChange(cbnt.getOldBehavior(), cbnt.getNewBehavior());
		}
	}

	public void activeToolChanged(PaletteViewer palette, ToolEntry tool) {}

	/**
	 * The active editor is the multi-page editor holding this page, not the page itself.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// The enablement of the selection actions, such as alignment and session-data removal, is
		// refreshed only while the parent editor is the active one.
		if (parentEditor.equals(getSite().getPage().getActiveEditor()))
			updateActions(getSelectionActions());
	}
    
    /**
     * Each action created here is registered so the context menu can find it by id, and listed as
     * a selection action so selectionChanged keeps its enablement current.
     */
    protected void createActions(){
        super.createActions();
        ActionRegistry registry = getActionRegistry();
        IAction action;

        // ***************
        // Edit
        // ***************
        // Remove
        action = new CATBLUIRemoveSessionDataAction(this);
        registry.registerAction(action);
        getSelectionActions().add(action.getId());
    	
        // ***************
        // Align
        // ***************
		//Align Left
        action = new AlignmentAction( this,PositionConstants.LEFT );
        registry.registerAction(action);
		getSelectionActions().add(action.getId());

		//Align Right
        action = new AlignmentAction( this, PositionConstants.RIGHT );
        registry.registerAction(action);
		getSelectionActions().add(action.getId());

		//Align Top
        action = new AlignmentAction( this, PositionConstants.TOP );
        registry.registerAction(action);
		getSelectionActions().add(action.getId());

		//Align Bottom
        action = new AlignmentAction( this, PositionConstants.BOTTOM );
        registry.registerAction(action);
		getSelectionActions().add(action.getId());

		//Align Center
        action = new AlignmentAction( this, PositionConstants.CENTER );
        registry.registerAction(action);
		getSelectionActions().add(action.getId());

		//Align Middle
        action = new AlignmentAction( this, PositionConstants.MIDDLE );
        registry.registerAction(action);
		getSelectionActions().add(action.getId());
    }
    
	/**
	 * Made public so that classes outside the editor hierarchy can reach the palette viewer and,
	 * through the next method, the command stack.
	 */
	public PaletteViewer getPaletteViewer() {
		return super.getPaletteViewer();
	}
	
    public CommandStack getCommandStack(){
    	return super.getCommandStack();    	
    }
    
    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
