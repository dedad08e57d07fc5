/*
 * Represents a session data entry inside a parent object, naming itself by a slash-separated path
 * and writing itself as an empty DataElement XML element.
 */
package com.lanvebex.CATBLUI.model;

public class CATBLUIDataElement extends CATBLUISessionData {

	// ===================
	// Constructor
	// ===================
	public CATBLUIDataElement(String name, String type, CATBLUIObject object,boolean defaultName) {
		super(name,type,object,defaultName);
	}

	
	// ===================
	// Access
	// ===================
	public String getFullPathName() {
		// Builds the path recursively from the parent's own full path: a parent path "P" and a
		// getNameWithID of "e" give "P/e"; with no parent, only the name with ID is returned.
		if(getParentObject() != null) {
			String path = null;
			path = getParentObject().getFullPathName();
			return path+"/"+getNameWithID();
		}
		else return getNameWithID();
	}

	public int getImageNumber() {
		return 20;
	}

	
	// ===================
	// XML
	// ===================
	public String writeAsXML() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<DataElement "+
				"name=\""+getName()+"\" "+
				"type=\""+getType()+"\">\n");
		buffer.append("</DataElement>\n");
		return buffer.toString();
	}
}
