/*
 * Lets a dialog build a user action and adds it as a child of the given behavior at the chosen
 * point. Undo and redo only remove the action from that behavior or add it back.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateUserActionDialog;

import org.eclipse.draw2d.geometry.Point;

public class CATBLUICreateUserActionCommand extends CATBLUIAbstractCommand
{
	/**
	 * These private fields hide the base class fields of the same names, so the methods of this
	 * class read only these.
	 */
	private CATBLUIBehavior parent 				= null;
	private Point			location			= null;
	private CATBLUIWACEditor wacEditor			= null;
	private CATBLUIRoot		root				= null;

    public CATBLUICreateUserActionCommand(CATBLUIBehavior parent, Point location)
    {
        super("Create User Action");
        this.parent   = parent;
        this.location = location;

        // The editor and the root are looked up when the command is built; if either is missing,
        // or the parent or location is missing, the command cannot execute.
        wacEditor = getEditor();
        root      = getRoot();
        if (null == parent || null == location || null == wacEditor || null == root)
            return;
 
        setCanExecute(true);
    }

    public void execute()
    {
        CATBLUICreateUserActionDialog dialog = new CATBLUICreateUserActionDialog(getShell(), wacEditor, parent);
        dialog.open();
        // A null user action from the dialog means nothing was created, and undo stays disabled.
        if (null == dialog.getUserAction())
            return;
        
        setChild(dialog.getUserAction());
        child.setLocation(location);
        // The action goes into the behavior itself, not into a data container as the parameter
        // commands do.
        parent.addChild(child);

        setCanUndo(true);
        if (this.getEditor() != null)
            getEditor().setDirty();
    }

    public void redo()
    {
        parent.addChild(child);
    }

    public void undo()
    {
        parent.removeChild(child);
    }
}
