/*
 * The root of the business tree, holding businesses in insertion order; having no parent,
 * getParent returns the list itself.
 */
package com.lanvebex.CATBLUI.uddi.model;

import java.util.ArrayList;
import java.util.List;

public class CATBLUIBusinessList {
	
    private List businesses=new ArrayList();
    
    public void addBusinessEntry(CATBLUIBusiness b){
        businesses.add(b);
    }

	public List getBusinesses() {
		return businesses;
	}
	
	public Object getParent() {
	    return this;
	}
	
	public Object[] getChildren() {
	    return getBusinesses().toArray();
	}
    
}
