/*
 * Serves as the base of the editor's GEF commands, holding the enable and undo flags that
 * subclasses switch on once their inputs are valid or their work is done. It looks up the active
 * WAC editor, its shell and its model root through the workbench whenever they are asked for.
 * Subclasses share the protected parent behavior, child object and drop location, and are expected
 * to call setCanUndo(true) only after execute has really changed the model.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class CATBLUIAbstractCommand extends Command 
{
    private CATBLUIWACEditor wacEditor = null;
    private org.eclipse.swt.widgets.Shell shell = null;

    private CATBLUIRoot root = null;
    /**
     * Both flags start false, so a command stays disabled and not undoable until a subclass sets
     * them.
     */
    private boolean canExecute = false;
    private boolean canUndo = false;

    protected CATBLUIBehavior parent = null;
    protected CATBLUIObject child = null;
    protected Point location = null;

    public CATBLUIAbstractCommand(String label) 
    {
        super(label);
    }

    public abstract void execute();

    public abstract void redo();

    public abstract void undo();

    /**
     * An empty label is returned until the command has been made undoable.
     */
    public String getLabel() 
    {
        if (canUndo)
          return super.getLabel();
        return "";
    }

    public void setCanExecute(boolean canexecute) 
    {
        canExecute = canexecute;
    }

    public boolean canExecute() 
    {
        return canExecute;
    }

    public void setCanUndo(boolean canundo) 
    {
        canUndo = canundo;
    }

    public boolean canUndo() 
    {
        return canUndo;
    }

    /**
     * The cached field is checked but not assigned here, so each call walks workbench, active
     * window, active page and active editor again; it returns null when any of these is missing or
     * the active editor is not a CATBLUIWACEditor.
     */
    public CATBLUIWACEditor getEditor() 
    {
        if (this.wacEditor == null) 
        {
            IWorkbenchWindow aWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (aWorkbenchWindow == null) 
              return null;
            IWorkbenchPage page = aWorkbenchWindow.getActivePage();
            if (page == null) 
              return null;
            IEditorPart editor = page.getActiveEditor();
            if ((editor instanceof CATBLUIWACEditor) && editor != null)
              return (CATBLUIWACEditor) editor;
        }
        return null;
    }

    /**
     * When no editor or editor site is available, a new Shell is created on every call.
     */
    public Shell getShell() 
    {
        if (this.shell == null) 
        {
            CATBLUIWACEditor editor = getEditor();
            if (editor != null) 
            {
                IEditorSite site = editor.getEditorSite();
                if (site != null) 
                {
                    return site.getShell();
                }
            }
        }
        return new Shell();
    }

    /**
     * Returns null when there is no active WAC editor.
     */
    public CATBLUIRoot getRoot() 
    {
        if (this.root == null) 
        {
            CATBLUIWACEditor editor = getEditor();
            if (editor != null)
                return editor.getRoot();
        }
        return null;
    }

    public CATBLUIBehavior getParent() 
    {
        return this.parent;
    }

    public void setParent(CATBLUIBehavior pparent) 
    {
        this.parent = pparent;
    }

    public void setChild(CATBLUIObject child) 
    {
        this.child = child;
    }
} //-- CATBLUIAbstractCommand
