/*
 * Tool that runs one command as soon as it is activated instead of waiting for mouse input.
 * activate picks the command from the type and queues run on the UI thread. run executes the
 * command and finishes the tool only while the tool is still in its initial state. Only the
 * object-type request has a command of its own.
 */
package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.commands.CATBLUICreateObjectTypeCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.widgets.Display;

/**
 * @see AbstractTool
 * @see Runnable
 */
public class CATBLUIDialogBoxTool extends AbstractTool implements Runnable {

    /**
     * Constructor for CATBLUIDialogBoxTool.
     * @param type int
     */
    public CATBLUIDialogBoxTool(int type) {        
        this.type = type;
    }
    
    /**
     * @return Command
     */
    protected Command getCommand() {
        switch (type) {
            case CATBLUIRequestConstants.REQ_ADD_OBJECT_TYPE:
                return new CATBLUICreateObjectTypeCommand();
            default:
                return super.getCommand();
        }    

    }
    
    private String behaviorName = null;
    
    public void activate() {        
        super.activate();
		// Has to come before asyncExec so that the queued run finds the command already set.
		setCurrentCommand(getCommand());
        // Display.getCurrent is null off the UI thread, so activate has to be called on that
        // thread.
        Display.getCurrent().asyncExec(this);
	}
    
    public void run()
    { // execute only if active
        if (isInState(STATE_INITIAL))
        {
            // Moving to the terminal state first turns any later queued run into a no-op.
            setState(STATE_TERMINAL);
            executeCurrentCommand();
            handleFinished();
        }                
    }
    
    // for debugging
    protected String getDebugName() {
        switch (type) {
            case CATBLUIRequestConstants.REQ_ADD_OBJECT_TYPE:
                return "New Data Type Command";
            default:
                return "Unknown Command";
        }    
    }
    
    protected String getCommandName() {
        switch (type) {
            case CATBLUIRequestConstants.REQ_ADD_OBJECT_TYPE:
                return "New Data Type Command";
            default:
                return "Unknown Command";
        }    
    }
    
    // determine the type of addition e.g. reference, session data
    protected int type = 0;
}
