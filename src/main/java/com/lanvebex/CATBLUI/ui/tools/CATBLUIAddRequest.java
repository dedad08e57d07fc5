/*
 * GEF create request that carries a model object that already exists, together with an integer
 * type from the request constants. The tool that builds it fixes the child and type in the
 * constructor, and the parent behavior stays null until setParent is called.
 */
package com.lanvebex.CATBLUI.ui.tools;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;

import org.eclipse.gef.requests.CreateRequest;

public class CATBLUIAddRequest extends CreateRequest {
	
	/**
     * Constructor for CATBLUIAddRequest.
     * @param child CATBLUIObject
     * @param type int
     */
    public CATBLUIAddRequest(CATBLUIObject child, int type) {
        this.type = type;
        this.child = child;
    }
    
    /** 
     * @param newParent CATBLUIBehavior
     */
    public void setParent(CATBLUIBehavior newParent)
    { parent = newParent;
    }
    
    /**
     * @return CATBLUIBehavior
     */
    public CATBLUIBehavior getParent()
    { return parent;
    }
    
    /**
     * @return int
     */
    public int getRequestType() {
        return type;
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
    
    protected int type = 0;
    protected CATBLUIBehavior parent = null;
    /**
     * getNewObjectType calls getClass on this field, so a request built with a null child throws
     * NullPointerException there.
     */
    protected CATBLUIObject child = null;
}
