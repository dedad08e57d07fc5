/*
 * Models a web-service action inside a behavior. It holds the WSDL location, the port and service
 * interface identifiers, the locator method and the service key, and writes them with its
 * default-valued arguments as one Action XML element. An optional error process is either set
 * directly or stored by name and looked up from the root's process list on a later getErrorProcess
 * call. Setting the "onError" property creates a new error process under the root, gives it an
 * error data object and adds a layout page in the active editor. Deleting the action deletes its
 * error process first.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIProcessCreatedNotification;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.actions.CATBLUICreatePageAction;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgTextPropertyDescriptor;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class CATBLUIWebAction extends CATBLUIAction {

protected static final String xON_ERROR		   = CATVBTMsg.get("Property.category.error");

private String _wsdlName                           = "";
private String _portInterfaceName                  = "";
private String _serviceInterfaceName               = "";
private String _locatorMethod				 	   = "";
private String _serviceKey		 			       = "";
private CATBLUIErrorProcess  _errorProcess         = null;
private String 				 _errorProcessName	   = "";




public CATBLUIWebAction(String objectName, CATBLUIBehavior parentObject, boolean newObjectNeedName){

	super(objectName, parentObject, newObjectNeedName);	
	// writeAsXML emits this value as the type attribute.
	setType("WebService");

}

public void setWsdlName(String newWsdlName) {

	_wsdlName = newWsdlName;

}

public String getWsdlName() {

	return _wsdlName;

}

public String getPortInterfaceID() {

	return _portInterfaceName;

}

public String getServiceInterfaceID() {

	return _serviceInterfaceName;

}

public String getServiceKey() {

	return _serviceKey;			    

}

public void setPortInterfaceID(String portInterfaceName) {	

	_portInterfaceName = portInterfaceName;
	// The port interface is also passed to setActionClassName, so one value sets both.
	setActionClassName(portInterfaceName);			

}

public void setServiceKey(String newServiceKey) {

	_serviceKey = newServiceKey;			    

}

public void setServiceLocatorMethod(String newLocatorMethod) {

	_locatorMethod = newLocatorMethod;			    

}

public void setServiceInterfaceID(String serviceInterfaceName) {	

	_serviceInterfaceName = serviceInterfaceName;		

}

public String writeAsXML() {

	// Calling getErrorProcess here can trigger the lookup by name, so a name set by
	// setErrorProcessName is written as onError once a process with that name exists under the
	// root.
	String errorProcessName = "";
	if (getErrorProcess() != null ) {
		errorProcessName = getErrorProcess().getName(); 
	}

	String xml = "<Action name=\""+getName()+"\" ";

	xml+= "type=\""+getType() + "\" ";

	xml+= "WSDLLocation=\"" + getWsdlName() + "\" ";
	xml+= "implementationServiceID=\"" + getServiceKey() + "\" ID=\"" + getObjectID() + "\" ";

	xml+= "portItf=\""      + getPortInterfaceID() + "\" ";
	xml+= "serviceItf=\""   + getServiceInterfaceID() + "\" ";
	
	xml+= "locatorMethod=\""   + getLocatorMethod() + "\" ";	

	xml+= "class=\""        + getFullQualifiedInterfaceClassName() + "\" ";
	xml+= "onError=\""		+ errorProcessName + "\" ";

	xml+= "xPos=\"" + getLocation().x + "\" " + "yPos" + "=\"" + getLocation().y + "\">\n";

	// argList only records names already written, so the first argument with a given name wins:
	// two arguments named count, with defaults 1 then 2, give a single Argument element whose
	// Value is 1.
	Hashtable argList = new Hashtable();
	Enumeration listOfArg = getListOfArgumentWithDefaultValue().elements();

	while (listOfArg.hasMoreElements()) {

		CATBLUIArg arg = (CATBLUIArg)listOfArg.nextElement();

		if (argList.containsKey(arg.getName()) == false) {

			xml+="<Argument name=\"" + arg.getName() + "\">\n <Value>" + arg.getDefaultValue() + "</Value>\n</Argument>\n";
			argList.put(arg.getName(), "");

		}

	}

	xml+="</Action>\n";

	return xml;

}

/**
 * @methodtype set
 */
public void setErrorProcessName(String errName)  {

	// Only the name is kept; getErrorProcess turns it into the process object while _errorProcess
	// is null.
	this._errorProcessName 	 = errName;
}

/**
 * @methodtype set
 */
public void setErrorProcess(CATBLUIErrorProcess errProcess) {

	this._errorProcess 		 = errProcess;
	
	// Clearing with null also drops the name, so getErrorProcess does not find the old process
	// again.
	if (this._errorProcess == null) {
		this._errorProcessName = "";
	}

}

/**
 * @methodtype get
 */
public CATBLUIErrorProcess getErrorProcess() {
	
	// The lookup runs only while no object is cached and a name is set. It takes the first
	// CATBLUIErrorProcess under the root whose name matches, caches it and makes this action its
	// trigger. If nothing matches, null is returned and the search repeats on the next call.
	if (_errorProcess == null && !_errorProcessName.equals("")) {
		
		CATBLUIObject root = getRootObject();

		if ( root != null && root instanceof CATBLUIRoot) {

			Enumeration listOfProcess = ((CATBLUIRoot)root).getListOfProcess();
		
			while(listOfProcess.hasMoreElements()) {
		
				Object currentObject = listOfProcess.nextElement();
			
				if (currentObject instanceof CATBLUIErrorProcess) {
				
					if (((CATBLUIErrorProcess)currentObject).getName().equals(this._errorProcessName) == true) {
				
						this._errorProcess = (CATBLUIErrorProcess)currentObject;
						this._errorProcess.setTriggerObject(this);
						break;
					
					}					
				}			
			}	
		}

	}	
	return this._errorProcess;

}

public IPropertyDescriptor[] getControlPropertyDescriptors() {
	
	IPropertyDescriptor[] tmpProperties = super.getControlPropertyDescriptors();
	Vector vector = new Vector();
	
	for (int i = 0; i < tmpProperties.length; i++) 
		vector.add(tmpProperties[i]);
	
	// The id "onError" is the key handled by setControlPropertyValue and getControlPropertyValue
	// below.
	XMLDlgTextPropertyDescriptor property	= new XMLDlgTextPropertyDescriptor("onError", "onError()");
	property.setCategory(CATBLUIWebAction.xON_ERROR);
	vector.add(property);
	
	tmpProperties = new IPropertyDescriptor[vector.size()];
	vector.copyInto(tmpProperties);
	
	return tmpProperties;
	
}

public void setControlPropertyValue(String keyName, Object value) {
	
	if (keyName.equals("onError")) {
		String errName = (String)value;
		// An empty name only deletes the current error process; a non-empty name deletes the old
		// one and builds a new one.
		if (errName.equals("")) {
			if (this.getErrorProcess() != null)
				this.getErrorProcess().onDelete();
		} 
		else {
			if (this.getErrorProcess() != null)
				this.getErrorProcess().onDelete();
			// The root is cast without a check, so this branch needs the action to sit under a
			// CATBLUIRoot.
			CATBLUIRoot root = (CATBLUIRoot)getRootObject();
			CATBLUIErrorProcess errorProcess = new CATBLUIErrorProcess(errName, root);
			errorProcess.setTriggerObject(this);
			setErrorProcess(errorProcess);
			root.addChild(errorProcess);
			
			// The data object is named after the action: an action called Pay gets PayErrorData,
			// holding one Exception element of type CATServiceException.
			CATBLUIData data = new CATBLUIData(getName()+"ErrorData", "Error", this);
			errorProcess.addChild(data);
			data.addChild(new CATBLUIDataElement("Exception", "CATServiceException", data, false));
			
			// Listeners are notified of the new process before it becomes the current process.
			root.dispatch(new CATBLUIProcessCreatedNotification(errorProcess));
			root.setCurrentProcess(errorProcess);
			
			// Create Layout Page
			Object objPage = null;
            // A layout page is added at position 0 only when an active window and page exist; the
            // active editor is cast to CATBLUIWACEditor.
            IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if(win != null) {
                IWorkbenchPage page = win.getActivePage();
                if(page != null) {
                	CATBLUIWACEditor editor = (CATBLUIWACEditor)page.getActiveEditor();
					CATBLUICreatePageAction.AddLayoutPage(editor, 0);
                }
            }			
		}
	}	
	else 
		super.setControlPropertyValue(keyName, value);
	
}

public Object getControlPropertyValue(String keyName) {
	
	if (keyName.equals("onError")) {
		
		if (this.getErrorProcess() != null) 
			return this.getErrorProcess().getName();		
		else 
			return "";
	} 
	else 
		return super.getControlPropertyValue(keyName);
	
}

public void onDelete() {

	 CATBLUIProcess error;

	 // The error process is deleted before the action's own deletion runs in super.onDelete.
	 if ((error = getErrorProcess()) != null) {

		error.onDelete();

	}

	super.onDelete();

}

public int getImageNumber() {	

	// Fixed image index for web actions, unlike widgets, which ask their control.
	return 8;
}

/**
 * @methodtype get
 */
public String getLocatorMethod() {
	return _locatorMethod;
}

}
