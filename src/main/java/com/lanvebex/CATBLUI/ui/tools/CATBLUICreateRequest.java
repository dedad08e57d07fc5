/*
 * Create request identified only by an integer type from the request constants. Unlike the add
 * request, it starts without a model object: the child arrives later through setNewObject and the
 * target behavior through setParent, so getNewObject returns null until then.
 */
package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;

import org.eclipse.gef.requests.CreateRequest;

public class CATBLUICreateRequest extends CreateRequest {
	
	/**
     * Constructor for CATBLUICreateRequest.
     * @param type int
     */
    public CATBLUICreateRequest(int type) {
        this.type = type;
    }
    
    /**
     * @return int
     */
    public int getRequestType() {
        return type;
    }
    
    /**
     * @return CATBLUIBehavior
     */
    public CATBLUIBehavior getParent()
    { return parent;
    }
    
    /** 
     * @param newParent CATBLUIBehavior
     */
    public void setParent(CATBLUIBehavior newParent)
    { parent = newParent;
    }
    
    public Object getNewObject()
    { return child;
    }
    
    /**
     * @return Object
     */
    public Object getNewObjectType()
    { return child.getClass().getName();
    }
    
    /**
     * @param newObject CATBLUIObject
     */
    public void setNewObject(CATBLUIObject newObject)
    { child = (CATBLUIObject) newObject;
    }
    
    protected int type = 0;
    protected CATBLUIBehavior parent = null;
    /**
     * Null until setNewObject runs; getNewObjectType dereferences it, so calling that method
     * earlier throws NullPointerException.
     */
    protected CATBLUIObject child = null;
}
