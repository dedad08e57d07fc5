/*
 * Shows a model object with inputs and outputs as a CATBLUIObjectWithIOFigure, with one child part
 * per arg adapter of the model. On activation it subscribes to the dispatcher of the object's
 * CATBLUIRoot and lays itself out. After that, only a move notification naming this exact model
 * object triggers a new layout. Deactivation disposes the figure and unsubscribes.
 */
package com.lanvebex.CATBLUI.ui.editparts;

import com.lanvebex.CATBLUI.event.CATBLUIMoveNotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIComponentEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIContainerEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUISelectionEditPolicy;
import com.lanvebex.CATBLUI.ui.figures.CATBLUIObjectWithIOFigure;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class CATBLUIObjectWithIOEditPart
        extends AbstractGraphicalEditPart
        implements CATVBTINotificationSubscriber {

    protected IFigure createFigure() {
    	CATBLUIObjectWithIO 	    model = (CATBLUIObjectWithIO) getModel();
        CATBLUIObjectWithIOFigure   fig = new CATBLUIObjectWithIOFigure(model);
        return fig;
    }

    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new CATBLUIComponentEditPolicy());
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new CATBLUIContainerEditPolicy());
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new CATBLUISelectionEditPolicy());
    }

    public void activate() {
    	// The guard keeps a second call from subscribing the part to the dispatcher again.
    	if(isActive()) {
			return;
		}
        super.activate();
        
        CATBLUIObject rootObj = ((CATBLUIObjectWithIO)this.getModel()).getRootObject();
        if (rootObj == null) {
        	return;
        }
        if ((rootObj instanceof CATBLUIRoot)) {
        	CATBLUIRoot cur = (CATBLUIRoot)rootObj;
        	cur.getDispatcher().addSubscriber(this);
      }   
        refreshVisuals();
    }

    public void deactivate() {
    	if(!isActive()){
			return;
		}
    	super.deactivate();
    	
    	if (getFigure() != null) {
			((CATBLUIObjectWithIOFigure)getFigure()).dispose();
		}
    	
    	CATBLUIObject rootObj1 = ((CATBLUIObject)this.getModel()).getRootObject();
        if (rootObj1 != null) {
        	if ((rootObj1 instanceof CATBLUIRoot)) {
        		CATBLUIRoot cur = (CATBLUIRoot)rootObj1;
        		cur.getDispatcher().removeSubscriber(this);
        	}
        }
    }

    protected void refreshVisuals() {
    	// Children are refreshed first so that the figure's preferred size already includes the
    	// current pin figures.
    	refreshChildren();
		// The figure is resized in place even when the model has no location yet; in that case
		// only the positioning below is skipped.
		getFigure().setBounds(new Rectangle(getFigure().getBounds().getTopLeft(), getFigure().getPreferredSize()));
        CATBLUIObjectWithIO      m = (CATBLUIObjectWithIO) getModel();
        Point loc = m.getLocation();
        if(loc==null ) return;
        Dimension size = getFigure().getPreferredSize();
        Rectangle layout = new Rectangle(loc,size);
       
        // SELECTED and SELECTED_PRIMARY both show selection feedback; SELECTED_NONE hides it.
        int currentSelection = getSelected();
        if (currentSelection == SELECTED_NONE) {
			((CATBLUIObjectWithIOFigure)getFigure()).hideSelection();
		}
        if (currentSelection == SELECTED_PRIMARY) {
			((CATBLUIObjectWithIOFigure)getFigure()).showSelection();
		}
        if (currentSelection == SELECTED) {
			((CATBLUIObjectWithIOFigure)getFigure()).showSelection();
		}
        ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), layout);
    }

    public void receiveNotification(CATVBTNotification iNotification) {
		if(iNotification instanceof CATBLUIMoveNotification){
			Object  target = this.getModel();
			if(target instanceof CATBLUIObject){
				// Identity comparison: only a move of this very model instance makes this part lay
				// itself out again.
				if(target == ((CATBLUIMoveNotification)iNotification).getObject()){
					refreshVisuals();
				}
			}
		}
	}


    protected List getModelChildren() {
        return ((CATBLUIObjectWithIO) getModel()).getArgAdapters();
    }

    public void setSelected(int value) {
    	super.setSelected(value);
    }
  
}
