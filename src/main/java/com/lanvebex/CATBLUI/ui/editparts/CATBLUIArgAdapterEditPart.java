package com.lanvebex.CATBLUI.ui.editparts;

import com.lanvebex.CATBLUI.event.CATBLUIInputChangedNotification;
import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;
import com.lanvebex.CATBLUI.event.CATBLUIOutputChangedNotification;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIComponentEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIConnectionEditPolicy;
import com.lanvebex.CATBLUI.ui.editpolicies.CATBLUIGraphicalNodeEditPolicy;
import com.lanvebex.CATBLUI.ui.figures.CATBLUIArgAdapterFigure;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * EditPart of CATBLUIArgAdapter.
 */
public class CATBLUIArgAdapterEditPart extends AbstractGraphicalEditPart
    implements NodeEditPart, CATVBTINotificationSubscriber {

    /**
     * Common for all EditPart.
     */
    protected IFigure createFigure() {
        // The cast requires the model to be a CATBLUIArgAdapter, because the figure is built from
        // it.
        CATBLUIArgAdapterFigure figure = new CATBLUIArgAdapterFigure((CATBLUIArgAdapter) getModel());
        figure.setOpaque(true);
        return figure;
    }

    /**
     * Common for all EditPart.
     */
    protected void createEditPolicies() {
        // Each role key holds one policy, and installing again under the same key replaces the
        // earlier policy.
        installEditPolicy("ComponentEditPolicy", new CATBLUIComponentEditPolicy());
        installEditPolicy("GraphicalNodeEditPolciy", new CATBLUIGraphicalNodeEditPolicy());
        installEditPolicy("NodeEditPolicy", new CATBLUIConnectionEditPolicy());
    }

    /**
     * override AbstractGraphicalPart.activate : register this EditPart on DispatcherI of Model.
     */
    public void activate() {
        // A repeated activate returns here, so the part is not registered on the dispatcher a
        // second time.
        if (isActive())
            return;

        // this access to the parent to configure the layer parent.
        EditPart parent = this.getParent();
        // Only a CATBLUIObjectWithIOEditPart parent is read. Its minimum width is kept and the
        // height is dropped, so a parent minimum of 80x40 gives this figure 80x0.
        if (parent != null && parent instanceof CATBLUIObjectWithIOEditPart) {
            IFigure figure = ((AbstractGraphicalEditPart) this.getParent()).getFigure();
            if (figure != null) {
                Dimension tmpD = figure.getMinimumSize();
                // force minimum size to 0 to allow for layer to decrease its size
                this.getFigure().setMinimumSize(new Dimension(tmpD.width, 0));
            }
        }

        // Register this EditPart on Dispatcher of model.
        CATBLUIRoot root = ((CATBLUIArgAdapter) getModel()).getRootObject();
        // Without a root there is no dispatcher, and this part then never receives notifications.
        if (root != null && root instanceof CATBLUIRoot) {
            ((CATBLUIRoot) root).getDispatcher().addSubscriber(this);
        }
        super.activate();
        getFigure().setVisible(true); // Set visible the figure after any operation on the super's parent
        // This call allow figure to be associated with the new figure
        refreshVisuals();
    }

    /**
     * override AbstractGraphicalPart.deactivate : unregister this EditPart on DispatcherI from the Model.
     */
    public void deactivate() {
        if (!isActive())
            return;

        super.deactivate();

        // Unregister this EditPart on Dispatcher of model.
        AbstractGraphicalEditPart parent = (AbstractGraphicalEditPart) this.getParent();
        if (parent == null)
            return;

        // The dispatcher is reached through the parent's model here, while activate reaches it
        // through this part's own model.
        Object parentModel = parent.getModel();
        if (parentModel == null)
            return;

        if (parentModel instanceof CATBLUIObject) {
            CATBLUIObject root = ((CATBLUIObject) parentModel).getRootObject();
            if (root == null)
                return;
            if (root instanceof CATBLUIRoot) {
                ((CATBLUIRoot) root).getDispatcher().removeSubscriber(this);
            }
        }

        getFigure().setVisible(false);
        // This call allow figure to be associated with the new figure
        refreshVisuals();
    }

    // cached class of AccessibleAnchorProvider, resolved on first use
    static Class accessibleAnchorProviderClass;

    /**
     * Common for all EditPart.
     */
    public Object getAdapter(Class key) {
        // The class is looked up once and cached in a static field. Only a key identical to that
        // class gets the anchor provider; every other key goes to the superclass.
        if (key == (accessibleAnchorProviderClass == null
                ? (accessibleAnchorProviderClass = classForName("org.eclipse.gef.AccessibleAnchorProvider"))
                : accessibleAnchorProviderClass)) {
            return new DefaultAccessibleAnchorProvider() {
                public List getSourceAnchorLocations() {
                    List anchorLocations = new ArrayList();
                    ConnectionAnchor anchor = getCATBLUIArgAdapterFigure().getSourceConnectionAnchor();
                    anchorLocations.add(anchor.getReferencePoint());
                    return anchorLocations;
                }

                public List getTargetAnchorLocations() {
                    List anchorLocations = new ArrayList();

                    ConnectionAnchor anchor = getCATBLUIArgAdapterFigure().getTargetConnectionAnchor();
                    // The target location is moved 3 pixels up, so a reference point of (100,50)
                    // is reported as (100,47).
                    anchorLocations.add(anchor.getReferencePoint().getTranslated(0, -3));
                    return anchorLocations;
                }
            };
        }
        return super.getAdapter(key);
    }

    /**
     * Common for all EditPart.
     */
    protected ConnectionEditPart createConnection(Object connection) {
        // A link edit part already registered in the viewer is reused, so a link seen from both
        // its source and its target gets a single part. A new part is made only when none is
        // registered.
        CATBLUILinkEditPart editPart = (CATBLUILinkEditPart) this.getRoot().getViewer().getEditPartRegistry().get(connection);
        if (editPart == null) {
            editPart = new CATBLUILinkEditPart();
            editPart.setModel(connection);
        }
        return editPart;
    }

    /**
     * Common for all EditPart.
     */
    protected List getModelSourceConnections() {
        return ((CATBLUIArgAdapter) getModel()).getSourceConnections();
    }

    /**
     * Common for all EditPart.
     */
    protected List getModelTargetConnections() {
        return ((CATBLUIArgAdapter) getModel()).getTargetConnections();
    }

    /**
     * Common for all EditPart.
     * @return the casted figure.
     */
    public CATBLUIArgAdapterFigure getCATBLUIArgAdapterFigure() {
        return (CATBLUIArgAdapterFigure) getFigure();
    }

    /**
     * interface NodeEditPart.
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart conn) {
        return getCATBLUIArgAdapterFigure().getSourceConnectionAnchor();
    }

    /**
     * interface NodeEditPart.
     */
    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
        return getCATBLUIArgAdapterFigure().getSourceConnectionAnchor();
    }

    /**
     * interface NodeEditPart.
     */
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart conn) {
        return getCATBLUIArgAdapterFigure().getTargetConnectionAnchor();
    }

    /**
     * interface NodeEditPart.
     */
    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
        return getCATBLUIArgAdapterFigure().getTargetConnectionAnchor();
    }

    /**
     * To implement CATVBTINotificationSubscriber.
     */
    public void receiveNotification(CATVBTNotification notification) {
        // An input change refreshes only target connections, and an output change only source
        // connections. A modify notification refreshes visuals only when its object is a
        // CATBLUIArg, whichever argument that is.
        if (notification instanceof CATBLUIInputChangedNotification)
            refreshTargetConnections();
        else if (notification instanceof CATBLUIOutputChangedNotification)
            refreshSourceConnections();
        else if (notification instanceof CATBLUIModifyNotification && ((CATBLUIModifyNotification) notification).getObject() instanceof CATBLUIArg)
            refreshVisuals();
    }

    /**
     * Common for all EditPart : refresh the visual and move in the layer parent if needed.
     */
    protected void refreshVisuals() {
        // The current bounds become the layout constraint, so the parent layout keeps the figure
        // where it already is. The parent must be a GraphicalEditPart.
        Rectangle bounds = getFigure().getBounds();
        ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);

        getFigure().repaint();

    }

    /**
     * Common for all Compartment EditPart : there aren't children.
     */
    protected List getModelChildren() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Reuse DragTracker of the parent EditPart.
     */
    public DragTracker getDragTracker(Request req) {
        // Dragging the adapter drags its parent node. With no parent, the default tracker is used.
        EditPart behaviorEditPart = this.getParent();
        if (behaviorEditPart == null)
            return super.getDragTracker(req);
        return behaviorEditPart.getDragTracker(req);
    }

    // Loads a class by name, turning a missing class into NoClassDefFoundError
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error, so callers such as getAdapter need no throws
            // clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
