/*
 * Adds an existing session data object to a behavior's data container at the drop point. The
 * constructor takes parent and location from the add request and enables the command only when
 * both are present and the new object is a CATBLUIObject. Execute and undo act only when the child
 * is a CATBLUISessionData, and redo repeats execute.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIAddRequest;

public class CATBLUIAddSessionDataCommand extends CATBLUIAbstractCommand 
{
    private CATBLUIAddRequest request = null;

    public CATBLUIAddSessionDataCommand(CATBLUIAddRequest request) 
    {
        super("Add Session Data");
        this.request = request;
        Object newObject = request.getNewObject();
        // A missing or non-model object returns early, leaving the command disabled.
        if (newObject == null)
          return;
        if (!(newObject instanceof CATBLUIObject))
          return;
        CATBLUIObject newChild = (CATBLUIObject) newObject;
        setChild(newChild);
        if (request != null) 
        {
            this.parent = request.getParent();
            this.location = request.getLocation();
            if (parent != null && location != null)
              setCanExecute(true);
        }
    }

    public void execute() 
    {
        // A child of another type does nothing, so canUndo stays false and the editor is not
        // marked dirty.
        if (child instanceof CATBLUISessionData) 
        {
            CATBLUISessionData data = (CATBLUISessionData) child;
            parent.getDataContainer().addContainedObject(data,location.x,location.y);
            setCanUndo(true);
            if (getEditor() != null)
              getEditor().setDirty();
        }
    }

    public void redo() 
    {
        execute();
    }

    public void undo() 
    {
        if (child instanceof CATBLUISessionData) 
        {
            CATBLUISessionData data = (CATBLUISessionData) child;
            // Removes the same object from the same container, relying on parent still being the
            // behavior it was added to.
            parent.getDataContainer().removeContainedObject(data);
        }
    }
} // CATBLUIAddSessionDataCommand
