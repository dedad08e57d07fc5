/*
 * Selection tool that treats a click on an argument adapter as a click on the part containing it.
 * A double click with exactly one part selected opens the property page for that part. getEditor
 * looks up the workbench's active editor for the property page, returning null when the window,
 * page or editor is missing or the editor is of another type.
 */
package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIArgAdapterEditPart;
import com.lanvebex.CATBLUI.ui.properties.CATBLUIPropertyPage;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CATBLUISelectionTool extends SelectionTool
{                
    /** 
     * find relevant EditPart
     * @return EditPart
     */
    protected EditPart getTargetEditPart()
    {
        EditPart targetEditPart = super.getTargetEditPart();
        if (targetEditPart instanceof CATBLUIArgAdapterEditPart)
        { // reselect EditPart containing argument
            // The adapter's parent part is returned in its place; an adapter with no parent falls
            // back to the usual target.
            EditPart widgetEditPart = targetEditPart.getParent();
            if (widgetEditPart == null)
            { // pass on event
                return super.getTargetEditPart();
            }
            return widgetEditPart;
        }
        // pass on event
        return super.getTargetEditPart();
    }
    
    protected void showTargetFeedback() {
       
        // call super
        super.showTargetFeedback();
    }

    /**
     * Gets the current editor. 
     */
    public CATBLUIWACEditor getEditor() 
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null) return null;
        // Get the active page
        IWorkbenchPage page = window.getActivePage();
        if (page == null) return null;
           
        // Get the active editor
        IEditorPart editor = page.getActiveEditor();
        if (!(editor instanceof CATBLUIWACEditor)) return null;
        
        if (editor != null)
            return (CATBLUIWACEditor) editor;
        
        return null;
    }
    
    public void mouseDoubleClick(MouseEvent event, EditPartViewer viewer) {
        // Opening properties
        EditPartViewer editPartViewer = viewer;
        if (editPartViewer.getSelectedEditParts().size() == 1)  {
            // The selected part's model is cast to CATBLUIObject, so a model of any other type
            // throws ClassCastException.
            CATBLUIObject obj = (CATBLUIObject)((EditPart)editPartViewer.getSelectedEditParts().get(0)).getModel();
            CATBLUIPropertyPage.showProperty(obj, getEditor());
        }
        
        // The property page opens before the inherited double-click handling runs.
        super.mouseDoubleClick(event, viewer);
    }
}
