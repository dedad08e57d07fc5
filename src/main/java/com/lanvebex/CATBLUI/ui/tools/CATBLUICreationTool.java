package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;

/**
 * Creation tool whose requests carry only a request type. The object is set on the
 * CATBLUICreateRequest afterwards.
 */
public class CATBLUICreationTool extends CreationTool {
	
	/**
     * Constructor for CATBLUICreationTool.
     * @param type int
     */
    public CATBLUICreationTool(int type) {
        this.type = type;
    }
    
	/**
	 * Private, so outside callers cannot use a factory. It leaves type at 0, REQ_TYPE_UNKNOWN.
	 */
	private CATBLUICreationTool(CreationFactory factory) {
		super(factory);
	}
    
    /**
     * @see CreationTool#createTargetRequest()
     * @return Request
     */
    protected Request createTargetRequest() {
        return new CATBLUICreateRequest(type);
    }
    
    // determine the type of addition e.g. reference, session data
    protected int type = 0;    
    protected CATBLUIObject child = null;
    protected CATBLUICreateRequest request = null;
}
