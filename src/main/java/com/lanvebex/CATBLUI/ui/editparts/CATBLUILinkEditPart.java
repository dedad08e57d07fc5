/*
 * Draws a model link as a polyline with a triangular arrowhead at its target end and keeps that
 * figure in step with the link model. Once its figure is active, the part registers with the
 * dispatcher of the link's CATBLUIRoot. Bendpoint notifications then rebuild the routing
 * constraint, and mapping notifications recolour the wire. propertyChange events for the
 * connection router, "value" or "bendpoint" take the same refresh paths. Under a Manhattan router
 * the model bendpoints are ignored and no bendpoint edit policy is installed.
 */
package com.lanvebex.CATBLUI.ui.editparts;

import com.lanvebex.CATBLUI.event.CATBLUIBendpointNotification;
import com.lanvebex.CATBLUI.event.CATBLUIMappingNotification;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUILinkBendpoint;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.CATBLUIColorConstants;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIBendpointEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIConnectionEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIConnectionEndpointEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUISelectionEditPolicy;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class CATBLUILinkEditPart
		extends AbstractConnectionEditPart
		implements PropertyChangeListener,
		           CATVBTINotificationSubscriber {
	
	AccessibleEditPart acc;
    /**
     * Target decoration created in createFigure; refreshVisuals fills it with the wire's colour,
     * so it is null until the figure has been built.
     */
    PolygonDecoration arrow;
    public static final Color alive = new Color(Display.getDefault(), 0, 74, 168);
    public static final Color dead = new Color(Display.getDefault(), 0, 0, 0);
	

    public void activate() {
        super.activate();
        refreshVisuals();
    }

    public void activateFigure() {
        super.activateFigure();
        // Listening for router changes lets propertyChange switch bendpoint handling when the
        // router changes to or from Manhattan routing.
        getFigure().addPropertyChangeListener(Connection.PROPERTY_CONNECTION_ROUTER, this);
    
        CATBLUIObject rootObj = this.getLink().getRootObject();
        if (rootObj == null) {
        	return;
        }
        // Only a CATBLUIRoot has a dispatcher; a link whose root is any other object receives no
        // notifications.
        if ((rootObj instanceof CATBLUIRoot)) {
        	CATBLUIRoot cur = (CATBLUIRoot)rootObj;
        	cur.getDispatcher().addSubscriber(this);
      } 
    }

    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new CATBLUIConnectionEndpointEditPolicy());
        // The bendpoint role depends on the current router: no policy for Manhattan routing,
        // CATBLUIBendpointEditPolicy otherwise.
        refreshBendpointEditPolicy();
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new CATBLUIConnectionEditPolicy());
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new CATBLUISelectionEditPolicy());
    }

    protected IFigure createFigure() {
        if (getLink() == null) {
        	return null;
        }
        PolylineConnection fig = new PolylineConnection();
        arrow = new PolygonDecoration();
        arrow.setTemplate(PolygonDecoration.TRIANGLE_TIP);
        // TRIANGLE_TIP scaled by (5, 2.5) gives a tip 5 units long reaching 2.5 units to each side
        // of the wire.
        arrow.setScale(5,2.5);
        fig.setSourceDecoration(null);
        fig.setTargetDecoration(arrow);
        return fig;
    }

    public void deactivate() {
    	super.deactivate();
        // Unregisters from the dispatcher that activateFigure subscribed to, so a removed link
        // stops reacting to notifications.
        CATBLUIObject rootObj = this.getLink().getRootObject();
        if (rootObj == null) {
        	return;
        }
        if ((rootObj instanceof CATBLUIRoot)) {
        	CATBLUIRoot cur = (CATBLUIRoot)rootObj;
        	cur.getDispatcher().removeSubscriber(this);
      } 
    }

    public void deactivateFigure() {
        // The listener is removed before the superclass detaches the figure, the reverse of the
        // order in activateFigure.
        getFigure().removePropertyChangeListener(Connection.PROPERTY_CONNECTION_ROUTER, this);
    	super.deactivateFigure();
    }

    /**
     * Returns the Part's model
     * @return CATBLUILink
     */
    protected CATBLUILink getLink() {
        return (CATBLUILink)getModel();
    }
   
    public IFigure getWireFigure() {
    	return (PolylineConnection) getFigure();
    }
    
    /**
     * Reacts to changes of the connection router, the value or the bendpoints
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        // A router change can switch to or from Manhattan routing, so both the routing constraint
        // and the bendpoint policy are re-evaluated.
        if (Connection.PROPERTY_CONNECTION_ROUTER.equals(prop)) {
            refreshBendpoints();
            refreshBendpointEditPolicy();
        }
        if("value".equals(prop)) {
        	refreshVisuals();
        }
        if("bendpoint".equals(prop)) {
        	refreshBendpoints();
        }
    }

    /**
     * Update the Figure bendpoints with the Model data
     */
    protected void refreshBendpoints() {
    	// Manhattan routing computes its own path, so the model bendpoints are not applied and the
    	// current constraint is left in place.
    	if (getConnectionFigure().getConnectionRouter() instanceof ManhattanConnectionRouter)
    		return;
    	List modelConstraint = this.getLink().getBendpoints();
        List figureConstraint = new ArrayList();
    	
    	for (int i = 0; i < modelConstraint.size(); i++) {
    		CATBLUILinkBendpoint wbp = (CATBLUILinkBendpoint)modelConstraint.get(i);
    		RelativeBendpoint rbp = new RelativeBendpoint(getConnectionFigure());
    		// Each model bendpoint holds its offsets from the source and target ends;
    		// RelativeBendpoint blends the two by the weight set below.
    		rbp.setRelativeDimensions(wbp.getFirstRelativeDimension(), wbp.getSecondRelativeDimension());
    		// Spreads bendpoints evenly along the wire: with two model bendpoints, i=0 gives 1/3
    		// and i=1 gives 2/3. The float cast stops the division from truncating to 0.
    		rbp.setWeight((i+1) / ((float)modelConstraint.size() + 1));
    		figureConstraint.add(rbp);
    	}
    	getConnectionFigure().setRoutingConstraint(figureConstraint);
    }

    private void refreshBendpointEditPolicy() {
    	// Installing null clears the bendpoint role, so bendpoints cannot be dragged under
    	// Manhattan routing.
    	if (getConnectionFigure().getConnectionRouter() instanceof ManhattanConnectionRouter) 
    		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, null );
    	else 
    		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new CATBLUIBendpointEditPolicy());
	}

    /**
     * Sets the visual values from the Model
     */
    protected void refreshVisuals() {
        refreshBendpoints();
        
        // Colour precedence: an automatic mapping is blue whatever its define state. Otherwise the
        // link is teal (0,128,128) when the mapped define state is set and red when it is not. The
        // arrow fill always matches the wire.
        if(this.getLink().isAutomaticMapping()) {
        	getWireFigure().setForegroundColor(CATBLUIColorConstants.blue);
        	arrow.setBackgroundColor(CATBLUIColorConstants.blue);
        }
        else if(this.getLink().getMappedDefineState()) {
        	getWireFigure().setForegroundColor(CATBLUIColorConstants.getColor(0,128,128));
        	arrow.setBackgroundColor(CATBLUIColorConstants.getColor(0,128,128));
        }
        else if(!this.getLink().getMappedDefineState()) {
        	getWireFigure().setForegroundColor(CATBLUIColorConstants.red);
        	arrow.setBackgroundColor(CATBLUIColorConstants.red);
        }
    }
    
    /**
     * Called through the root's dispatcher. Bendpoint notifications only rebuild the routing,
     * while mapping notifications recolour and also rebuild it.
     */
    public void receiveNotification(CATVBTNotification iNotification) {
    	if(iNotification instanceof CATBLUIBendpointNotification){
    		refreshBendpoints();
    	}	
    	
    	else if(iNotification instanceof CATBLUIMappingNotification){
    		refreshVisuals();
    	}	
	}
    
    public void setSelected(int value) {
        super.setSelected(value);
    }

	/**
	 * @return the arrow
	 */
	public PolygonDecoration getArrow() {
		return arrow;
	}
}
