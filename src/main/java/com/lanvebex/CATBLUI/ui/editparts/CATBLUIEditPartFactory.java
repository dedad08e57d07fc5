package com.lanvebex.CATBLUI.ui.editparts;

import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Define the mapping between model objects and edit parts.
 */
public class CATBLUIEditPartFactory implements EditPartFactory {

    /**
     * Map the given model object to an EditPart.
     * The GEF EditPartViewer will call this for each model object
     * for which there is not yet an EditPart.
     * Returns null for unsupported model objects.
     */
    public EditPart createEditPart(EditPart context, Object model) {
        EditPart part = null;

        // The first matching type wins, so the order only matters for a model that is an instance
        // of several of these types.
        if (model instanceof CATBLUIBehavior) {

            part = new CATBLUIBehaviorEditPart();
        }
        else if (model instanceof CATBLUIWidget) {
            part = new CATBLUIWidgetEditPart();
        }
        else if (model instanceof CATBLUISessionData) {
            // Session data and actions share one edit part class.
            part = new CATBLUIObjectWithIOEditPart();
        }
        else if (model instanceof CATBLUIAction) { // action nodes
            part = new CATBLUIObjectWithIOEditPart();
        }
        else if (model instanceof CATBLUIArgAdapter) {
            part = new CATBLUIArgAdapterEditPart();
        }

        // set the model for the EditPart
        if (part != null)
            part.setModel(model);
        // Null is returned for any other model type, and no model is set on it.
        return part;
    }
}
