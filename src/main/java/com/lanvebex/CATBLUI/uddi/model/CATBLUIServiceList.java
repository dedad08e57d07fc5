/*
 * Holds the services of one business in insertion order. getParent falls back to the list itself
 * when no owning business was given.
 */
package com.lanvebex.CATBLUI.uddi.model;

import java.util.ArrayList;
import java.util.List;

public class CATBLUIServiceList {
	
    private List services=new ArrayList();
    private CATBLUIBusiness parent=null;
    
    public CATBLUIServiceList(CATBLUIBusiness b){
    	this.parent=b;
    }
    
    public void addServiceEntry(CATBLUIService s){
        this.services.add(s);
    }

	public List getServices() {
		return services;
	}
	
	public Object getParent() {
	    if(parent==null)
	    	return this;
	    else
	    	return parent;
	}

	public Object[] getChildren() {
	    return getServices().toArray();
	}

}
