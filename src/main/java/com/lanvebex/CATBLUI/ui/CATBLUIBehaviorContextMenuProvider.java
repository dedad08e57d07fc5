/*
 * Builds the context menu for the behavior editor's graphical viewer each time the menu is shown,
 * using actions from the editor's action registry. It adds undo and redo, an alignment submenu
 * holding only the enabled alignment actions, and a delete entry labelled according to the first
 * selected model object. It also adds a session-data removal entry when one session-data object is
 * selected, and save. The alignment, delete and removal actions must be registered, because
 * isEnabled is called on each lookup result.
 */
package com.lanvebex.CATBLUI.ui;

import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;

import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionFactory;

public class CATBLUIBehaviorContextMenuProvider extends ContextMenuProvider {
	private CATBLUIBehaviorEditor editor = null;
	private ActionRegistry actionRegistry;
	
	public CATBLUIBehaviorContextMenuProvider(EditPartViewer viewer, 
			ActionRegistry registry, CATBLUIBehaviorEditor editor) {
		super(viewer);
		setActionRegistry(registry);
		this.editor = editor;
	}

	public void buildContextMenu(IMenuManager menu) {
		// The standard group ids are created first because every appendToGroup call below targets
		// one of them.
		GEFActionConstants.addStandardActionGroups(menu);
		
		// Add undo and redo actions to the menu
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, 
				getActionRegistry().getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, 
                getActionRegistry().getAction(ActionFactory.REDO.getId()));
		
		// Add menu for alignment actions
		MenuManager mm;
		// The alignment actions go into a submenu that is attached only if at least one of them is
		// enabled.
		mm = new MenuManager("Align Menu");
		IAction ia = null;
		ia = getActionRegistry().getAction(GEFActionConstants.ALIGN_LEFT);
        if ( ia.isEnabled() )
            mm.add(ia);
        ia = getActionRegistry().getAction(GEFActionConstants.ALIGN_CENTER);
        if ( ia.isEnabled() )
            mm.add(ia);
        ia = getActionRegistry().getAction(GEFActionConstants.ALIGN_RIGHT);
        if ( ia.isEnabled() )
            mm.add(ia);
        ia = getActionRegistry().getAction(GEFActionConstants.ALIGN_TOP);
        if ( ia.isEnabled() )
            mm.add(ia);
        ia = getActionRegistry().getAction(GEFActionConstants.ALIGN_MIDDLE);
        if ( ia.isEnabled() )
            mm.add(ia);
        ia = getActionRegistry().getAction(GEFActionConstants.ALIGN_BOTTOM);
        if ( ia.isEnabled() ) {
            mm.add(ia);
        }
        
        // An empty submenu is skipped, so no blank "Align Menu" entry appears when nothing can be
        // aligned.
        if ( !mm.isEmpty() ) {
            menu.appendToGroup(GEFActionConstants.GROUP_REST, mm);
        }

        
		EditPartViewer viewer = this.getViewer();
		if (viewer != null) {
		   	List selectedEditParts = viewer.getSelectedEditParts();
			if (!selectedEditParts.isEmpty()) {
				// The delete label depends on the first selected model object
            	CATBLUIObject obj1 = (CATBLUIObject) ((EditPart) selectedEditParts.get(0)).getModel();
            	IAction a = getActionRegistry().getAction(ActionFactory.DELETE.getId());
            	// Delete is added only when enabled, but its text is changed either way, on the
            	// same registry action the Delete key is bound to.
            	if (a.isEnabled())
            		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, a);
            	// Objects with IO and any other non-link object get "Delete From Current
            	// Behavior"; only links get "Delete Link".
            	if (obj1 instanceof CATBLUIObjectWithIO){
            		a.setText("Delete From Current Behavior");
            	}
            	else{
            		if (obj1 instanceof CATBLUILink){
            			a.setText("Delete Link");
            		}
            		else {
            			a.setText("Delete From Current Behavior");
            		}
            	}
            	
            	// Removal is offered only when exactly one part is selected and its model is
            	// session data; the action is looked up by the literal id "Remove Session Data".
            	if ((obj1 instanceof CATBLUISessionData) && (selectedEditParts.size() == 1)) {
            		IAction irsda = getActionRegistry().getAction("Remove Session Data");
            		if (irsda.isEnabled()) {
            			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, irsda);
            		}
            	}
			}
		}
		// Save is appended whether or not anything is selected.
		menu.appendToGroup(GEFActionConstants.GROUP_SAVE, 
				getActionRegistry().getAction(ActionFactory.SAVE.getId()));
	}
	
    private ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    private void setActionRegistry(ActionRegistry actionRegistry) {
        this.actionRegistry = actionRegistry;
    }

}
