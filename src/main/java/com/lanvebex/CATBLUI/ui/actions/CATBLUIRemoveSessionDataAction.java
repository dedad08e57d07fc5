/*
 * A GEF delete action that removes one session data object. The remove command is built from the
 * first selected edit part. The action is enabled only when that command exists and can execute.
 * run builds the command again from the current selection and executes it.
 */
package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.commands.CATBLUIRemoveSessionDataCommand;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 *   class used for Session Data removal
 */
public class CATBLUIRemoveSessionDataAction extends DeleteAction {
    /**
     * Also set as the action id in init.
     */
    public static final String ID = "Remove Session Data"; //$NON-NLS-1$
    
	public CATBLUIRemoveSessionDataAction(final IEditorPart editor) {
		super(editor);
	}

	public CATBLUIRemoveSessionDataAction(final IWorkbenchPart part) {
		super(part);
	}
	
    @Override
	protected void init() {
		// The superclass defaults are set first, then replaced by this action's text, tooltip and
		// id.
		super.init();
		setText("Delete From Web Application"); //$NON-NLS-1$
		setToolTipText("Delete this Session Data from the Web Application"); //$NON-NLS-1$
		setId(ID);
	}
    
	@SuppressWarnings("unchecked")
	public static Command createRemoveCommand(List selectedElements) {
		if (selectedElements.isEmpty())
			return null;
		if (!(selectedElements.get(0) instanceof EditPart))
			return null;
		
		EditPart sessionDataPart = (EditPart)selectedElements.get(0);

		Object model = sessionDataPart.getModel();
		if (model instanceof CATBLUISessionData)
			return new CATBLUIRemoveSessionDataCommand((CATBLUISessionData)model);		

		return null;	
	}
	
	@Override
	protected boolean calculateEnabled() {
		Command cmd = createRemoveCommand(getSelectedObjects());
		// A null command means the selection holds no session data, so the action stays disabled.
		if (cmd == null)
			return false;
		return cmd.canExecute();
	}

	@SuppressWarnings("unchecked")
	public void run() {
		createRemoveCommand(getSelectedObjects()).execute();
	}

}
