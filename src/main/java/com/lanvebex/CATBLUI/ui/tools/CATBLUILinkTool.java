/*
 * Connection creation tool that marks argument adapter figures as the pointer reaches them and
 * completes a link on the second left click. The first adapter hit becomes the input and shows an
 * output selection; the next different one becomes the output and shows an input selection.
 * eraseTargetFeedback clears one or both marks depending on the tool state. Hovering over a widget
 * part asks it to show its expanded display.
 */
package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.ui.editparts.CATBLUIArgAdapterEditPart;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIWidgetEditPart;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * @see ConnectionCreationTool
 */
public class CATBLUILinkTool extends ConnectionCreationTool {
    
    public CATBLUILinkTool() { }
    
    public CATBLUILinkTool(CreationFactory factory) {
        super();
        setFactory(factory);
        
    }
    
    /**
     * A left click while a connection is started moves to the terminal state and creates the
     * connection. Any other click goes to the superclass, and if that leaves a connection started,
     * handleDrag runs at once. Every path except the creation path reports the event as handled.
     */
    protected boolean handleButtonDown(int button) {
        if (button == 1) {
            if (stateTransition(STATE_CONNECTION_STARTED, STATE_TERMINAL) ) {
                return handleCreateConnection();
            } 
        }
        super.handleButtonDown(button);
        
        if (isInState(STATE_CONNECTION_STARTED)) {
            handleDrag();      
        }
        if (isInState(STATE_TERMINAL)) {
        }
        
        return true;
    }
    
    /**
     * @see AbstractTool#calculateCursor()
     * @return Cursor
     */
    protected Cursor calculateCursor() {
        
        // There is a command and the commandtool is active, so display the command cursor
        if ((isInState(STATE_CONNECTION_STARTED) || isInState(STATE_INITIAL)) && getCurrentCommand() != null)
            return getDefaultCursor();
        // Reached when there is no current command, or when the state is neither started nor
        // initial.
        return super.calculateCursor();
    }
    
    /**
     * @see TargetingTool#showTargetFeedback()
     */
    protected void showTargetFeedback() {
        
        super.showTargetFeedback();
        if (getTargetEditPart() instanceof CATBLUIArgAdapterEditPart) {
            CATBLUIArgAdapterEditPart target = (CATBLUIArgAdapterEditPart) getTargetEditPart();
            // The null checks make each mark one-shot: the first adapter hit stays the input, the
            // same adapter cannot also become the output, and a third adapter does not replace an
            // output already set until eraseTargetFeedback clears it.
            if (inputEditPart == null) {
                inputEditPart = target;
                inputEditPart.getCATBLUIArgAdapterFigure().showOutputSelection();
            } 
            else if (target != inputEditPart && outputEditPart==null) {
                outputEditPart = target;
                outputEditPart.getCATBLUIArgAdapterFigure().showInputSelection();
            } 
        } 
    }
    
    /**
     * @see TargetingTool#eraseTargetFeedback()
     */
    protected void eraseTargetFeedback() {
        super.eraseTargetFeedback();
        
        // In the initial state only the input mark exists to clear. Once a connection is started,
        // only the output mark is cleared, so the chosen input stays marked. In the terminal state
        // or any other state, both marks are cleared.
        switch (getState()) {
            case STATE_INITIAL: {
                if (inputEditPart != null) {
                    inputEditPart.getCATBLUIArgAdapterFigure().hideOutputSelection();
                    inputEditPart = null;
                }
                break;
            }
            case STATE_CONNECTION_STARTED: {
                if (outputEditPart != null) {
                    outputEditPart.getCATBLUIArgAdapterFigure().hideInputSelection();
                    outputEditPart = null;
                }
                break;
            }
            case STATE_TERMINAL: {
                if (inputEditPart != null) {
                    inputEditPart.getCATBLUIArgAdapterFigure().hideOutputSelection();
                    inputEditPart = null;
                }
                if (outputEditPart != null) {
                    outputEditPart.getCATBLUIArgAdapterFigure().hideInputSelection();
                    outputEditPart = null;
                }    
                break;             
            }
            default: {
                if (inputEditPart != null) {
                    inputEditPart.getCATBLUIArgAdapterFigure().hideOutputSelection();
                    inputEditPart = null;
                }
                if (outputEditPart != null) {
                    outputEditPart.getCATBLUIArgAdapterFigure().hideInputSelection();
                    outputEditPart = null;
                }
                break;
            }          
            
        }
    }
    
    protected boolean handleButtonUp(int button) {
        return super.handleButtonUp(button);
    }
    
    protected boolean handleEnteredEditPart() {
        return super.handleEnteredEditPart();
    }
    
    public void mouseDown(MouseEvent e, EditPartViewer viewer) {
        super.mouseDown(e, viewer);                
    }
    
    /**
     * Returning true without calling super skips the inherited hover handling; widget expansion is
     * done in mouseHover instead.
     */
    protected boolean handleHover() {
        return true;
    }
    
    public void mouseHover(MouseEvent oMouseEvent,   EditPartViewer oEditPartViewer) {
        super.mouseHover(oMouseEvent, oEditPartViewer);                
        // The event's viewer coordinates are used as they are; a null part or any part that is not
        // a widget is ignored.
        EditPart part = oEditPartViewer.findObjectAt(new Point(oMouseEvent.x, oMouseEvent.y));
        if (part instanceof CATBLUIWidgetEditPart) {
            CATBLUIWidgetEditPart target = (CATBLUIWidgetEditPart) part;
            target.setExpandedDisplay();
        } 
    }
    
    // link source (input)
    private CATBLUIArgAdapterEditPart inputEditPart = null;
    
    // link target (output)
    private CATBLUIArgAdapterEditPart outputEditPart = null;
}
