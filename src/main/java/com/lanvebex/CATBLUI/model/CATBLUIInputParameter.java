/*
 * Represents a session data input parameter that starts with an empty input argument list and
 * writes itself as an InputParameter XML element with an optional Value child.
 */
package com.lanvebex.CATBLUI.model;

import java.util.Vector;

public class CATBLUIInputParameter extends CATBLUISessionData {
	// ==================================================
	// Supported Types
	// ==================================================
	public static final String[] INPUT_SUPPORTED_TYPES = { "String[]","PortalUID[]" };
	// ==================================================
	// constructor   
	// ==================================================
	public CATBLUIInputParameter(String name,CATBLUIObject object) {
		// Passes the fixed string "InputParameter" first and the given name second to the parent
		// constructor, with defaultName false.
		super("InputParameter",name,object,false);
		setInputArgList(new Vector());
	}

	// ==================================================
	// Access
	// ==================================================

	public int getImageNumber() { return 33; }

	// ==================================================
	// XML export
	// ==================================================
	public String writeAsXML() {	
		StringBuffer buf = new StringBuffer();
		buf.append("<InputParameter "+
				"name=\""+getName()+"\" "+
				"type=\""+getType()+"\">\n");
		// The Value child appears only when the default value of the "in" argument is non-empty;
		// no position is written, unlike the container's entry for the same object.
		String value = getDefaultArgumentValue("in");
		if (!value.equals("")) {
			buf.append("<Value>"+getDefaultArgumentValue("in")+"</Value>\n");
		}
		buf.append("</InputParameter>\n");
		return buf.toString();
	}
}
