/*
 * Extends the IO object part with a clickable icon label that toggles between a compact and an
 * expanded pin display. createFigure adds the label to the figure and registers this part as its
 * mouse listener. A press or hover on the label calls switchDisplayMode, which swaps the icon,
 * flips currentDisplay and rebuilds children and layout. getModelChildren filters the arg adapters
 * according to the mode, and input or output change notifications also rebuild them. The
 * constructor loads both icons from the plugin and stores the expand icon's height in a static
 * field shared by every instance.
 */
package com.lanvebex.CATBLUI.ui.editparts;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.event.CATBLUIInputChangedNotification;
import com.lanvebex.CATBLUI.event.CATBLUIMoveNotification;
import com.lanvebex.CATBLUI.event.CATBLUIOutputChangedNotification;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Image;

public class CATBLUIWidgetEditPart
        extends CATBLUIObjectWithIOEditPart
        implements MouseListener, MouseMotionListener, CATVBTINotificationSubscriber{

    public static final int COMPACT_DISPLAY = 1;
    public static final int EXPANDED_DISPLAY = 2;

    /**
     * Starts compact, matching the expand icon that createFigure puts on the label.
     */
    private int currentDisplay = COMPACT_DISPLAY;
	/**
	 * Static, so each new instance overwrites it with the expand icon's height.
	 */
	public static int CHANGE_DISPLAY_ICON_SIZE = 0;
	
	private Label changeDisplay = null;
    /**
     * expandIcon is shown while the display is compact and collapseIcon while it is expanded.
     */
    private Image expandIcon = null;
    private Image collapseIcon = null;
    
    public CATBLUIWidgetEditPart(){
        super();
        expandIcon     = CATBLUIPlugin.getDefault().getImage(21);
        collapseIcon   = CATBLUIPlugin.getDefault().getImage(22);
		CHANGE_DISPLAY_ICON_SIZE = expandIcon.getBounds().height;
	}

    protected IFigure createFigure() {
    	IFigure fig =  super.createFigure();
    	
    	changeDisplay = new Label();
    	changeDisplay.setLabelAlignment(PositionConstants.CENTER);
    	changeDisplay.setIconAlignment(PositionConstants.CENTER);
    	changeDisplay.setIcon(expandIcon);
    	changeDisplay.addMouseListener(this);
    	changeDisplay.addMouseMotionListener(this);
    	changeDisplay.setOpaque(false);
    	// Added as a child of the IO figure, so that figure's layout decides where the icon sits.
    	fig.add(changeDisplay);
        
        return fig;
    }

    public void activate() {
    	if(isActive()){
			return;
		}
    	super.activate();
        // When the model has no root object the superclass returns before refreshing, so these
        // calls still lay the widget out.
        refreshChildren();
        refreshVisuals();
    }

    public void deactivate() {
    	// The listeners are detached even when the part is already inactive.
    	changeDisplay.removeMouseListener(this);
    	changeDisplay.removeMouseMotionListener(this);
    	
    	if(!isActive()){
			return;
		}
    	super.deactivate();
    }

    /**
     * Return a model child if :
     * 	- it is not in COMPACT_DISPLAY
     * 	  but in EXPANDED_DISPLAY
     * OR
     * 	- it is in COMPACT_DISPLAY and at least
     *    one of its pins is connected.
     */
    protected List getModelChildren() {
        List resultList = null;
        CATBLUIWidget model = (CATBLUIWidget) getModel();
        // Each branch returns a clone, so removals act on a copy and not on the model's adapter
        // list.
        if(currentDisplay == EXPANDED_DISPLAY) {
            resultList = (List) model.getArgAdapters().clone();
        }
        else {
        	if(currentDisplay == COMPACT_DISPLAY) { //compact mode
		        // While the part is inactive, compact mode still returns every adapter; filtering
		        // starts only once the part is active.
		        if(isActive()){
		        	resultList = (List) model.getArgAdapters().clone();
		        	Iterator i = resultList.iterator();
		        	List toRemove = new ArrayList();
		        	while(i.hasNext()) {
		        		Object o = i.next();
		        		if(o instanceof CATBLUIArgAdapter) {
		        			CATBLUIArgAdapter iAdapter = (CATBLUIArgAdapter)o;
		                	List connList = iAdapter.getSourceConnections();
		                	// An adapter counts as connected when it has at least one source or
		                	// target connection; unconnected adapters are dropped.
		                	connList.addAll(iAdapter.getTargetConnections());
		                	if(connList.isEmpty()) {
		                		toRemove.add(iAdapter);
		                	}
		        		}
		        	}
		        	resultList.removeAll(toRemove);
		        	// With no connected pin a single new CATBLUIArgAdapter is added, e.g. three
		        	// unconnected adapters become an empty list and then one child, so a compact
		        	// widget is never left with no children.
		        	if (resultList.size() == 0 ) resultList.add(new CATBLUIArgAdapter());
		        } else {
		             resultList = (List) model.getArgAdapters().clone();
		        }   
        	} else {
	            // Any other display value falls back to the full adapter list.
	            resultList = (List) model.getArgAdapters().clone();
	        }
        }	
        
        return resultList;
    }
    
    public void receiveNotification(CATVBTNotification iNotification) {
		if(iNotification instanceof CATBLUIMoveNotification){
			Object  target = this.getModel();
			if(target instanceof CATBLUIObject){
				if(target == ((CATBLUIMoveNotification)iNotification).getObject()){
					refreshVisuals();
				}
			}
		}

		// Pins may have been added or removed, so the child list is rebuilt before layout; this
		// check runs in addition to the move check above.
		if (iNotification instanceof CATBLUIInputChangedNotification ||
				iNotification instanceof CATBLUIOutputChangedNotification) {
			refreshChildren();
			refreshVisuals();
		}
	}


    /**
     * Set the display mode to "COMPACT_DISPLAY"
     */
    public void setCompactDisplay() {
        changeDisplay.setIcon(expandIcon);
        currentDisplay = COMPACT_DISPLAY;
        refreshChildren();
        refreshVisuals();
    }

    /**
     * Sets the display mode to "EXPANDED_DISPLAY"
     */
    public void setExpandedDisplay() {
    	changeDisplay.setIcon(collapseIcon);
        currentDisplay = EXPANDED_DISPLAY;
        refreshChildren();
        refreshVisuals();
    }

    /**
     * Toggles between the 2 display modes
     * "COMPACT_DISPLAY" and "EXPANDED_DISPLAY"
     */
    public void switchDisplayMode() {
    	
    	// A value other than the two modes leaves both mode and icon unchanged but still
    	// refreshes.
    	if(currentDisplay == EXPANDED_DISPLAY) {
    		changeDisplay.setIcon(expandIcon);
            currentDisplay = COMPACT_DISPLAY;
        } else if(currentDisplay == COMPACT_DISPLAY) {
        	changeDisplay.setIcon(collapseIcon);
            currentDisplay = EXPANDED_DISPLAY;
        }
    	
        refreshChildren();
        refreshVisuals();
    }

	//---------------------------------------------------------------
    // MouseListener Methods
	//---------------------------------------------------------------

    public void mouseDoubleClicked(org.eclipse.draw2d.MouseEvent arg0) {
    }

    public void mousePressed(org.eclipse.draw2d.MouseEvent arg0) {
    	// Only the icon label has this part as its mouse listener, so a press anywhere on the
    	// label toggles the mode.
    	switchDisplayMode();
    }

    public void mouseReleased(org.eclipse.draw2d.MouseEvent arg0) {
    }

    public void mouseDragged(org.eclipse.draw2d.MouseEvent arg0) {
    }

    public void mouseEntered(org.eclipse.draw2d.MouseEvent arg0) {
    }

    public void mouseExited(org.eclipse.draw2d.MouseEvent arg0) {
    }

    public void mouseMoved(org.eclipse.draw2d.MouseEvent arg0) {
    }
    
    public void mouseHover(org.eclipse.draw2d.MouseEvent me) {
    	// Hovering over the icon label toggles the mode in the same way as a press.
    	if(me.getSource() == changeDisplay )
    		switchDisplayMode();
    }
}
