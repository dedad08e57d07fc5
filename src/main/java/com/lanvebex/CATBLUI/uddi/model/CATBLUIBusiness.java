/*
 * One business node in a tree running from the business list through businesses and services down
 * to operation names. Like the other node classes, it offers getParent, getChildren and a toString
 * label.
 */
package com.lanvebex.CATBLUI.uddi.model;

public class CATBLUIBusiness {
	
    private String businessKey=null;
    private String businessName=null;
    private CATBLUIBusinessList parent=null;
    /**
     * Built in the field initializer with this business as owner, so the service list exists
     * before the constructor body runs and is never replaced.
     */
    private CATBLUIServiceList services=new CATBLUIServiceList(this);
    
    public CATBLUIBusiness(CATBLUIBusinessList b) {
    	this.parent=b;
    }

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessName() {
		return businessName;
	}
	
	public CATBLUIServiceList getCATBLUIServiceList(){
		return this.services;
	}
	
	public String toString(){
		return getBusinessName();
	}

	public Object getParent() {
		return parent;
	}
	
	/**
	 * The children are the services, copied into a new array; with no services the array is empty.
	 */
	public Object[] getChildren() {
	    return services.getServices().toArray();
	}
    
}
