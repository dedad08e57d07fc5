package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

import org.eclipse.gef.Request;
import org.eclipse.gef.tools.CreationTool;

/**
 * Creation tool for adding a given object. Each target request is a CATBLUIAddRequest carrying
 * that object and type.
 */
public class CATBLUIAdditionTool extends CreationTool {
	
	/**
     * Constructor for CATBLUIAdditionTool.
     * @param child CATBLUIObject
     * @param type int
     */
    public CATBLUIAdditionTool(CATBLUIObject child, int type) {
        this.type = type;
        this.child = child;
    }
    
    // with a current viewer, execute the current command directly
    protected void performCreation(int button) {        
        // With a current viewer, only the command is executed, so the superclass step that selects
        // the added object is skipped. Without a viewer, the superclass handles creation.
        if (getCurrentViewer()!=null)
           executeCurrentCommand();
        else
         super.performCreation(button);
    }    

    /** 
     * Create request
     * @return Request
     */
    protected Request createTargetRequest() {
    	return new CATBLUIAddRequest(child, type);
    }
    
    // determine the type of addition e.g. reference, session data
    protected int type = 0;    
    protected CATBLUIObject child = null;
    protected CATBLUICreateRequest request = null;
}
