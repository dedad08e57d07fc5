/*
 * A service node in the business tree, holding its keys, names, port type, namespace, WSDL
 * location and the operation nodes below it. addServiceOperation wraps each operation name in a
 * method node whose parent is this service. getChildren returns those nodes, or a single
 * placeholder node when none were added, so the service always reports at least one child.
 */
package com.lanvebex.CATBLUI.uddi.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CATBLUIService {
	
    private String serviceKey=null;
    private String businessKey=null;
    private String serviceExtName=null;
    private String serviceName=null;
    private String PortTypeName=null;
    private String NamespaceURI=null;
    private List serviceOperations=new ArrayList();
    private String wsdlUrl=null;
    /**
     * Starts true, and setDisabledForLibrary is the only way to change it; nothing here sets it
     * back to true.
     */
    private boolean EnabledForLibrary=true;
    private CATBLUIServiceList parent=null;
    
    /**
     * Label given to the placeholder child when the service has no operations.
     */
    public static final String UNPUBLISHED_WSDL="WSDL not found / Unable to retrieve methods";
    
    public CATBLUIService(CATBLUIServiceList s){
    	this.parent=s;
    }

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getBusinessKey() {
		return this.businessKey;
	}
	
	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String getServiceKey() {
		return this.serviceKey;
	}

	public void setServiceExternalName(String serviceExtName) {
		this.serviceExtName = serviceExtName;
	}

	public String getServiceExternalName() {
		return this.serviceExtName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public void setPortTypeName(String portTypeName) {
		this.PortTypeName = portTypeName;
	}

	public String getPortTypeName() {
		return this.PortTypeName;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.NamespaceURI = namespaceURI;
	}

	public String getNamespaceURI() {
		return this.NamespaceURI;
	}
	
	/**
	 * Names are not checked for duplicates, so adding the same name twice gives two nodes.
	 */
	public void addServiceOperation(String operationName) {
		CATBLUIServiceMethod so = new CATBLUIServiceMethod(this);
		so.setName(operationName);
	    serviceOperations.add(so);
	}
	
	public List getServiceOperations(){
		return serviceOperations;
	}

	public void setDisabledForLibrary() {
		this.EnabledForLibrary=false;
	}

	public boolean isEnabledForLibrary() {
		return this.EnabledForLibrary;
	}
	
	public void setWsdlUrl(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	public String getWsdlUrl() {
		return this.wsdlUrl;
	}
	
	public String toString(){
		return this.getServiceExternalName();
	}
	
	public Object getParent() {
	    return this.parent;
	}
	
	public Object[] getChildren() {
		// A new placeholder is built on each call and never stored, so the operation list stays
		// empty and repeated calls return different objects.
		if(getServiceOperations().size()==0){
			CATBLUIServiceMethod child = new CATBLUIServiceMethod(this);
			child.setName(UNPUBLISHED_WSDL);
			Vector vec=new Vector();
			vec.add(child);
			return vec.toArray();
		}else{
			return getServiceOperations().toArray();
		}
	}
    
}
