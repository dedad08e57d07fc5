package com.lanvebex.CATBLUI.ui.editparts;

import com.lanvebex.CATBLUI.event.CATBLUIAddChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUIAddContainedObjectNotification;
import com.lanvebex.CATBLUI.event.CATBLUIChangeConnectionRouterNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveContainedObjectNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveSessionDataNotification;
import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIContainer;
import com.lanvebex.CATBLUI.model.CATBLUIHelper;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIUserAction;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIColorConstants;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIContainerEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIXYLayoutEditPolicy;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AutomaticRouter;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.FanRouter;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.tools.MarqueeDragTracker;

/**
 * Diagram EditPart for root CATBLUIBehavior.
 */
public class CATBLUIBehaviorEditPart extends AbstractGraphicalEditPart implements LayerConstants, CATVBTINotificationSubscriber {

    /**
     * Created in createFigure and null until then. refreshVisuals reads it.
     */
    private Label behaviorName = null; // Label diplaying the name of the CATBLUIBehavior

    /**
     * @return the casted model.
     */
    public CATBLUIBehavior getBehavior() {
        return (CATBLUIBehavior) getModel();
    }

    /**
     * redefined EditPart.
     */
    protected IFigure createFigure() {
        // The layer grows to fit its children at any coordinates, negative ones included.
        IFigure layer = new FreeformLayer();

        // use Freeform layer for GEF diagram
        layer.setLayoutManager(new FreeformLayout());

        // Leaves a 5-pixel margin on every side of the diagram.
        layer.setBorder(new MarginBorder(5));
        layer.setOpaque(true);
        layer.setBackgroundColor(CATBLUIColorConstants.lightGray);

        // Add to figure the name of the behavior and of its parent
        CATBLUIBehavior behavior = (CATBLUIBehavior) this.getModel();
        // The parent object must not be null. A parent named "Panel" with a behavior named
        // "onClick" gives the label "Panel : onClick()".
        String labelName = behavior.getParentObject().getName();
        labelName += " : ";
        labelName += behavior.getName();
        labelName += "()";
        this.behaviorName = new Label(labelName);
        behaviorName.setOpaque(true);
        layer.add(behaviorName);
        return layer;
    }

    /**
     * redefined AbstractGraphicalEditPart.
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
        installEditPolicy(EditPolicy.CONTAINER_ROLE, new CATBLUIContainerEditPolicy());
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new CATBLUIXYLayoutEditPolicy());
    }

    /**
     * override AbstractGraphicalPart.activate : register this EditPart on DispatcherI of Model.
     */
    public void activate() {
        if (isActive())
            return;
        // Only a CATBLUIRoot has a dispatcher. With a null root or any other root type, the part
        // stays active but unsubscribed.
        super.activate();

        CATBLUIObject root = getBehavior().getRootObject();
        if (root == null)
            return;
        if (root instanceof CATBLUIRoot) {
            ((CATBLUIRoot) root).getDispatcher().addSubscriber(this);
        }

    }

    /**
     * override AbstractGraphicalPart.deactivate : unregister this EditPart on DispatcherI from the Model.
     */
    public void deactivate() {
        if (!isActive())
            return;

        // The root is looked up again rather than kept from activate.
        super.deactivate();

        CATBLUIObject root = getBehavior().getRootObject();
        if (root == null)
            return;
        if (root instanceof CATBLUIRoot) {
            ((CATBLUIRoot) root).getDispatcher().removeSubscriber(this);
        }
    }

    /**
     * Override GraphicalEditPart.getModelChildren : for a CATBLUIBehavior,
     * its children are the CATBLUIObject containd in the CATBLUIContainer owned by the model.
     */
    protected List getModelChildren() {
        // Container contents come first, in container order, then the actions. An object held by
        // several containers is added only once.
        List children = new ArrayList();
        Object child;

        // add all the container content to the graphical children
        Iterator i = getBehavior().getContainers().iterator();
        while (i.hasNext()) {
            CATBLUIContainer container = (CATBLUIContainer) i.next();
            Iterator j = container.getContainedObjects().iterator();
            while (j.hasNext()) {
                child = j.next();
                if (!children.contains(child)) {
                    children.add(child);
                }
            }
        }

        // add all the action to the graphical diagram.
        Enumeration actions = getBehavior().getListOfAction();
        while (actions.hasMoreElements()) {
            child = actions.nextElement();
            // Elements that are not CATBLUIAction are skipped.
            if (child instanceof CATBLUIAction) {
                children.add(child);
            }
        }

        return children;
    }

    /**
     * Return a drag tracker for Marker.
     */
    public DragTracker getDragTracker(Request request) {
        return new MarqueeDragTracker();
    }

    /**
     * To implement CATVBTINotificationSubscriber.
     */
    public void receiveNotification(CATVBTNotification notification) {
        // Adds and removals of children, adds and removals of contained objects, and session data
        // removals all take the same path. Only the types listed below trigger a refresh, and all
        // other notifications are ignored.
        boolean update = false;
        CATBLUIObject graphicalChild = null;
        if (notification instanceof CATBLUIAddChildNotification) {
            graphicalChild = ((CATBLUIAddChildNotification) notification).getChild();
            update = true;
        }
        else if (notification instanceof CATBLUIRemoveChildNotification) {
            graphicalChild = ((CATBLUIRemoveChildNotification) notification).getChild();
            update = true;
        }
        else if (notification instanceof CATBLUIAddContainedObjectNotification) {
            graphicalChild = ((CATBLUIAddContainedObjectNotification) notification).getNewContainedObject();
            update = true;
        }

        else if (notification instanceof CATBLUIRemoveContainedObjectNotification) {
            graphicalChild = ((CATBLUIRemoveContainedObjectNotification) notification).getRemovedObject();
            update = true;
        }
        else if (notification instanceof CATBLUIRemoveSessionDataNotification) {
            // The cast requires the session data to be a CATBLUIObject.
            graphicalChild = (CATBLUIObject) ((CATBLUIRemoveSessionDataNotification) notification).getSessionData();
            update = true;
        }
        else if (notification instanceof CATBLUIChangeConnectionRouterNotification) {
        	// only the connection router has to be refreshed
        	refreshVisuals();
        	// A router change returns before the child refresh, because the children themselves
        	// are unchanged.
        	return;
        }

        if (graphicalChild != null && update) {
            if (graphicalChild instanceof CATBLUIWebAction ||
                    graphicalChild instanceof CATBLUIUserAction ||
                    graphicalChild instanceof CATBLUIHelper ||
                    graphicalChild instanceof CATBLUISessionData ||
                    graphicalChild instanceof CATBLUIWidget) {
                refreshChildren();
            }

        }
    }

    /**
     * Common for all EditPart : refresh the visual and move in the layer parent if needed.
     */
    protected void refreshVisuals() {
    	
    	// set the router of the connection layer according to the CATBLUIBehavior connection router attribute
        ConnectionLayer connectionLayer = (ConnectionLayer) getLayer(CONNECTION_LAYER);
        ConnectionRouter router = null;
        	
	    // getConnectionRouter must not return null. With ROUTER_MANUAL, user bendpoints are
	    // honoured and connections between the same two ends are fanned apart. Any other value
	    // gives right-angle Manhattan routing.
	    if (this.getBehavior().getConnectionRouter().equals(CATBLUIBehavior.ROUTER_MANUAL)) {
	    	// auto & bendpoint router
	    	AutomaticRouter fanRouter = new FanRouter();
	    	fanRouter.setNextRouter(new BendpointConnectionRouter());
	    	router = fanRouter;
	    }
	    else {
	    	router = new ManhattanConnectionRouter();
	    }
	    
	    // A new router is built on every refresh and replaces the previous one.
	    connectionLayer.setConnectionRouter(router);

        // Update the label position with figure size changes
        // The label is placed 20 pixels in from the freeform extent origin. An extent origin of
        // (-10,-5) puts it at (10,15). It goes back to (0,0) first, so that the extent, which holds
        // the label too, does not carry it further on each refresh.
        this.behaviorName.setLocation(new Point(0, 0));
        Point labelLocation = new Point( ((FreeformLayer) getFigure()).getFreeformExtent().x + 20,
        		((FreeformLayer) getFigure()).getFreeformExtent().y + 20 );
        this.behaviorName.setLocation(labelLocation);
        
        // Update size
        CATBLUITrace.getInstance().traceInfo(this.behaviorName.getText());
        // Size and preferred size are both set to the text extent in the layer's font, so the
        // freeform layout gives the label exactly its text size.
        this.behaviorName.setSize(FigureUtilities.getTextExtents(this.behaviorName.getText(),this.getFigure().getFont()));
        this.behaviorName.setPreferredSize(FigureUtilities.getTextExtents(this.behaviorName.getText(),this.getFigure().getFont()));
    }
    

}
