package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.commands.CATBLUIChangeBehaviorCommand;

import java.util.Map;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Tool;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Tool that does all its work on activation: it runs one behavior-change command. It ignores every
 * input event, the edit domain, the viewer and properties.
 */
public class CATBLUIChangeBehaviorTool implements Tool {
		
	/**
	 * The file name is passed unchanged as the behavior name of the command.
	 */
	public CATBLUIChangeBehaviorTool(String filename) {
		behaviorName = filename;
	}
	
	private String behaviorName = null;
    
    public void activate() {
    	// A new command is built on every activation, so activating twice changes the behavior
    	// twice. It is executed directly, not through a command stack, so no stack records it.
    	CATBLUIChangeBehaviorCommand command = new CATBLUIChangeBehaviorCommand(behaviorName);
    	command.execute();
	}

    /**
     * Nothing to release; the tool keeps no reference to the command it ran.
     */
    public void deactivate() {
        
	}

    /**
     * @param event FocusEvent
     * @param viewer EditPartViewer
     */
    public void focusGained(FocusEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event FocusEvent
     * @param viewer EditPartViewer
     */
    public void focusLost(FocusEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event KeyEvent
     * @param viewer EditPartViewer
     */
    public void keyDown(KeyEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event KeyEvent
     * @param viewer EditPartViewer
     */
    public void keyUp(KeyEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void mouseDoubleClick(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void mouseDown(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void mouseDrag(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void mouseHover(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void mouseMove(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void mouseUp(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event DragSourceEvent
     * @param viewer EditPartViewer
     */
    public void nativeDragFinished(DragSourceEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event DragSourceEvent
     * @param viewer EditPartViewer
     */
    public void nativeDragStarted(DragSourceEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param domain EditDomain
     */
    public void setEditDomain(EditDomain domain) {
        
	}

    /**
     * @param viewer EditPartViewer
     */
    public void setViewer(EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void viewerEntered(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event MouseEvent
     * @param viewer EditPartViewer
     */
    public void viewerExited(MouseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event TraverseEvent
     * @param viewer EditPartViewer
     */
    public void keyTraversed(TraverseEvent event, EditPartViewer viewer) {
        
	}

    /**
     * @param event Event
     * @param viewer EditPartViewer
     */
    public void mouseWheelScrolled(Event event, EditPartViewer viewer) {
		
	}

    /**
     * @param properties Map
     */
    public void setProperties(Map properties) {
		
	}
}
