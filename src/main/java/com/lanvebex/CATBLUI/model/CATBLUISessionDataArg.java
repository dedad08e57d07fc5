package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUICodeGenerator;

/**
 * Argument of a session data object. It generates Java source text that stores and reads the value
 * under the parent object's name.
 */
public class CATBLUISessionDataArg extends CATBLUIArg {
	/**
	 * @param name The name of the object.
	 * @param type The data type of the object.
	 * @param parentObject The parent of the object.
	 */
	public CATBLUISessionDataArg(String name, String type, CATBLUIObject parentObject)
	{
		super(name, type, parentObject);
	}

	/**
	 * Creates a new CATBLUISessionDataArg with the same content as <code>arg</code>.
	 * 
	 * @param arg The <code>CATBLUIArg</code> to copy.
	 */
	public CATBLUISessionDataArg(CATBLUIArg arg)
	{
		super(arg);
	}

	/** Returns the variable name of this argument. */
	 public String getVariable(CATBLUICodeGenerator cg)
	 {
		// The variable is the parent's name, and cg is not used.
		StringBuffer argVar = new StringBuffer("");
	    argVar.append(getParentObject().getName());
		
		return argVar.toString();
	}

    private String getReplicaElementPath(CATBLUICodeGenerator cg) {
        return "//SessionData[@name='" + getParentObject().getName() +"']/Value/*[1]";
    }
	
	/** Declares the argument. */
	public void declareArgument(CATBLUICodeGenerator cg) {
	}
		
	/** Returns the code that stores the given value for this argument. */
   public String setArgumentValue(CATBLUICodeGenerator cg, String value) {	   
	    StringBuffer dataName = new StringBuffer("");
	    String end = ")";
	    // A CATBLUIData parent targets setErrorPageData with the current sheet name inserted
	    // first; any other parent targets setData.
	    if(this.getParentObject() instanceof CATBLUIData){
	    	dataName.append("CATJWACEapp.getEapp(iDialog).setErrorPageData(\"");
	        dataName.append(cg.getCurrentSheet().getName()+"\",\"");
	    } else {
	    	dataName.append("CATJWACEapp.getEapp(iDialog).setData(\"");
	    }

		String type = getType();
		String code = "";
		// int, float and boolean values are wrapped, and other types, double included, pass value
		// unchanged. For example, int data count with value 5 gives ...setData("count",new
		// java.lang.Integer(5)).
		if (type.equals(CATBLUISessionData.TYPE_INTEGER))
			code = dataName.toString() + getParentObject().getName() + "\"," + "new java.lang.Integer(" + value + ")" + end;
		else if (type.equals(CATBLUISessionData.TYPE_FLOAT))
			code = dataName.toString() + getParentObject().getName() + "\"," + "new java.lang.Float(" + value + ")" + end;
		else if (type.equals(CATBLUISessionData.TYPE_BOOLEAN)) 
			code = dataName.toString() + getParentObject().getName() + "\"," + "new java.lang.Boolean(" + value + ")" + end;
		else 
			code = dataName.toString() + getParentObject().getName() + "\"," + value + end;	
    	return code;
	}
    
   
	
	/** Retrieves the value stored for this argument. */
	public String retrieveArgumentValue(CATBLUICodeGenerator cg) {
		// int, float and boolean are unwrapped to primitives. Other types are cast to the type
		// name, for example (String[]) ...getData("names").
		if (getType().equals(CATBLUISessionData.TYPE_INTEGER))
		    return " ((Integer) CATJWACEapp.getEapp(iDialog).getData(\"" + getParentObject().getName() + "\")).intValue()";
		else if (getType().equals(CATBLUISessionData.TYPE_FLOAT))
		    return "((Float) CATJWACEapp.getEapp(iDialog).getData(\"" + getParentObject().getName() + "\")).floatValue()";
		else if (getType().equals(CATBLUISessionData.TYPE_BOOLEAN)) 
		    return "((Boolean) CATJWACEapp.getEapp(iDialog).getData(\"" + getParentObject().getName() + "\")).booleanValue()";
		else	
			return "(" + getType() + ") CATJWACEapp.getEapp(iDialog).getData(\"" + getParentObject().getName()+ "\")";
	}
		
}
