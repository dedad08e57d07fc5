/*
 * Adds an existing widget to a behavior's widget container at the drop point. The constructor
 * fills parent, location and child from the add request and enables the command only when the
 * object is a CATBLUIObject and parent and location are both set. Undo and redo go through the
 * same container, and redo simply runs execute again.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIAddRequest;

public class CATBLUIAddWidgetCommand extends CATBLUIAbstractCommand {
    private CATBLUIAddRequest request = null;

    public CATBLUIAddWidgetCommand(CATBLUIAddRequest request) {
            super("Add Widget");
        this.request = request;
        Object newObject = request.getNewObject();
        // Null or non-model objects return early, so canExecute stays false.
        if (newObject == null)
          return;
        if (!(newObject instanceof CATBLUIObject))
          return;
        CATBLUIObject thechild = (CATBLUIObject) newObject;
        setChild(thechild);
        if (request != null) {
            this.parent = request.getParent();
            this.location = request.getLocation();
            if (this.parent != null && this.location != null)
                setCanExecute(true);
        }
    }

    public void execute() {
        if (this.child instanceof CATBLUIWidget) {
            CATBLUIWidget widget = (CATBLUIWidget) child;
            // The container add is made once for each of the widget's input and output argument
            // lists that is non-null.
            if (widget.getListOfInputArg()!=null)
                parent.getWidgetContainer().addContainedObject(widget,location.x,location.y);
            if (widget.getListOfOutputArg()!=null)
                parent.getWidgetContainer().addContainedObject(widget,location.x,location.y);
            // Marked undoable whenever the child is a widget, even if neither argument list was
            // set.
            setCanUndo(true);
            if (getEditor() != null)
                getEditor().setDirty();
        }
    }

    public void redo() {
        execute();
    }

    public void undo() {
        if (this.child instanceof CATBLUIWidget) {
          CATBLUIWidget widget = (CATBLUIWidget) child;
          // The widget is removed only when its input argument list is non-null.
          if (widget.getListOfInputArg()!=null)
            parent.getWidgetContainer().removeContainedObject(widget);
        }
    }
}
