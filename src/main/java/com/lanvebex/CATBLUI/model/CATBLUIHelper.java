/*
 * Models a helper action identified by a class name and a method name, serialising itself as an
 * Action element with its input arguments and, in one case, its return value. Property edits aimed
 * at one of its arguments set that argument's default value and dispatch a modify notification.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;

import java.util.Enumeration;

import org.eclipse.ui.views.properties.IPropertySource;

//==================================================================
//Class for CATBLUI CATHelper
//==================================================================
public class CATBLUIHelper extends CATBLUIAction implements IPropertySource {

	// ------------------
	// constructor
	// ------------------
	public CATBLUIHelper(String name, CATBLUIBehavior object, boolean defaultName) {
		// With only a name, the name doubles as the method name and no class name is set here.
		super(name,object,defaultName);
		_methodName = name;
		setType("Helper");
	}

	public CATBLUIHelper(String className,String methodName, CATBLUIBehavior object, boolean defaultName) {
		super(methodName,object,defaultName);
		setType("Helper");
		_className = className;
		_methodName = methodName;
	}

	// ------------------
	// XML
	// ------------------
	public String writeAsXML() {
		String buf;

		buf = "<Action type=\""  +getType            ()+"\" ";
		buf = buf + "class=\""   +getActionClassName  ()+"\" ";
		buf = buf + "method=\""   +getActionMethodName ()+"\" ";
		buf = buf + "returnType=\""   +getActionReturnType ()+"\" ";
		buf = buf + "ID=\""	 +getObjectID()+"\" ";
		// getLocation must be non-null here, as its x and y are read directly.
		buf = buf + "xPos=\""+getLocation().x		  +"\" ";
		buf = buf + "yPos=\""+getLocation().y+"\">\n";
		// inputs
		Enumeration e = getListOfInputArg().elements();
		while(e.hasMoreElements())	{
			CATBLUIArg input = (CATBLUIArg)e.nextElement();
			buf += "<Argument name=\""+input.getName   ()+"\" "+
			"type=\""+input.getType   ()+"\">\n";
			// An argument gets a Value child only when a constant is defined for it; otherwise its
			// Argument element is empty.
			if(input.isConstantDefined()) buf += "<Value>"+input.getDefaultValue()+"</Value>\n";
			buf += "</Argument>";
		}
		// output
		CATBLUIArg returnType = getReturnType();
		String type = null;
		if (returnType!=null)
			type= returnType.getType();
		// The return value is serialised only when it exists, has a type, has a constant defined
		// and has a type of exactly "Replica"; every other return type is left out of the XML.
		if((returnType!=null) && (type != null)	&&
				(returnType.isConstantDefined())		&&
				(getReturnType().getType().equals("Replica"))) {
			buf += "<Argument name=\""+getReturnType().getName   ()+"\" "+
			"type=\""+getReturnType().getType   ()+"\">\n";
			if(getReturnType().isConstantDefined()) buf += "<Value>"+getReturnType().getDefaultValue()+"</Value>\n";
			buf += "</Argument>";
		}
		buf += "</Action>\n";
		return buf;
	}

	// ----------------------------------------
	// properties
	// ----------------------------------------
	private int _imageNumber = 6;

	public int getImageNumber()
	{ return _imageNumber; }

	public void setPropertyValue(Object id, Object value) {
		// Only CATBLUIArg ids are handled, and the value must be a String; the notification names
		// the argument, not this helper. Other ids are ignored.
		if(id instanceof CATBLUIArg)	{
			((CATBLUIArg)id).setDefaultValue((String)value);
			dispatch(new CATBLUIModifyNotification((CATBLUIArg)id));
		}
	}
}
