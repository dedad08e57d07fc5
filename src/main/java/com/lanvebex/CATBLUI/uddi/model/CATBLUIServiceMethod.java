/*
 * A leaf node naming one service operation, or holding the placeholder label. It keeps its owning
 * service as parent and always returns an empty child array.
 */
package com.lanvebex.CATBLUI.uddi.model;

public class CATBLUIServiceMethod {
	
    private String methodName=null;
    private CATBLUIService parent=null;
    
    public CATBLUIServiceMethod(CATBLUIService s){
    	this.parent=s;
    }
	
	public void setName(String methodName) {
		this.methodName = methodName;
	}

	public String getName() {
		return this.methodName;
	}
	
	public String toString(){
		return getName();
	}
	
	public Object getParent() {
	    return this.parent;
	}
	
	public Object[] getChildren() {
		return new Object[0];
	}
	
}
