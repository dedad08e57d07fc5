/*
 * Represents an action that calls a named method, optionally on a named class, and serializes
 * itself as an Action element. The element carries its type, class, method, return type, ID and
 * position, followed by one Argument element per input argument. When the return value is a
 * constant of type Replica, one more Argument is added for it.
 */
package com.lanvebex.CATBLUI.model;

import java.util.Enumeration;

public class CATBLUIUserAction extends CATBLUIAction
{

	/**
	 * The action name doubles as the method name, and no class name is set here.
	 */
	public CATBLUIUserAction(String name, CATBLUIBehavior behavior, boolean withDialog) {
		super(name, behavior, withDialog);
		_methodName = name;
		setType("UserAction");
	}

	public CATBLUIUserAction(String fileName, String methodName, CATBLUIBehavior behavior, boolean withDialog) {
		super(methodName, behavior, withDialog);
		setType("UserAction");
		_className = fileName;
		_methodName = methodName;
	}
	
	public String writeAsXML() {
    	String actionTxt = "<Action ";
        actionTxt = actionTxt + "type=\"" + getType() + "\" ";
        actionTxt = actionTxt + "class=\"" + getActionClassName() + "\" ";
        actionTxt = actionTxt + "method=\"" + getActionMethodName() + "\" ";
        actionTxt = actionTxt + "returnType=\"" + getActionReturnType() + "\" ";
        actionTxt = actionTxt + "ID=\"" + getObjectID() + "\" ";
        actionTxt = actionTxt + "xPos=\"" + getLocation().x + "\" ";
        actionTxt = actionTxt + "yPos=\"" + getLocation().y + "\">\n";

        // write argument
		Enumeration enumeration = getListOfInputArg().elements();
		while (enumeration.hasMoreElements())
		{
			CATBLUIArg arg = (CATBLUIArg) enumeration.nextElement();
            actionTxt = actionTxt + "<Argument " + "name=\"" + arg.getName() + "\" ";
            actionTxt = actionTxt + "type=\"" + arg.getType() + "\">\n";
			// A Value child is written only for arguments with a constant. No newline follows
			// </Argument>, so consecutive arguments run together on one line.
			if (arg.isConstantDefined())			
				actionTxt = actionTxt + "<Value>" + arg.getDefaultValue() + "</Value>\n";
            actionTxt = actionTxt + "</Argument>";
		} 
		CATBLUIArg returnType = getReturnType();
		String rt = null;
		if(returnType != null)
			rt = returnType.getType();
		
		// Because of the null checks, the return argument is written only when it exists, has a
		// non-null type, holds a constant, and has the type "Replica". Any other return value is
		// left out.
		if((returnType != null) && (rt != null) && (returnType.isConstantDefined()) &&
			(getReturnType().getType().equals("Replica"))) {
            actionTxt = actionTxt + "<Argument " + "name=\"" + getReturnType().getName() + "\" ";
            actionTxt = actionTxt + "type=\"" + getReturnType().getType() + "\">\n";
			if (getReturnType().isConstantDefined())			
				actionTxt = actionTxt + "<Value>" + getReturnType().getDefaultValue() + "</Value>\n";
            actionTxt = actionTxt + "</Argument>";
		}
        
        actionTxt = actionTxt + "</Action>\n";
		
		return actionTxt;

    }
	
	public int getImageNumber() {
        return (_imageNumber);
    }
	
	/**
	 * Icon index returned by getImageNumber.
	 */
	private int _imageNumber = 7;
}
