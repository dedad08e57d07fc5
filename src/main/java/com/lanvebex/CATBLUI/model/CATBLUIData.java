/*
 * Holds a data object whose type is a string set at construction or later, together with the
 * ordered subset of its children that are data elements. It writes itself as a Data XML element
 * with each data element's own XML nested inside.
 */
package com.lanvebex.CATBLUI.model;

import java.util.Enumeration;
import java.util.Vector;

// ===================================================================
// CATBLUIData class.
// Data made of DataElement
// ===================================================================
public class CATBLUIData extends CATBLUIObject {

	// ====================
	// data type
	// ====================
	static public final String ERROR = "Error";
	static public final String EXTERNAL = "External";

	// ===========
	// data
	// ===========
	private String dataType="data";
	private Vector listOfDataElement = new Vector();

	
	// ===========
	// constructor
	// ===========
	public CATBLUIData(String name,String type,CATBLUIObject object) {
		super (name,object);
		dataType = type;
	}

	
	// ===========
	// accessors
	// ===========
	public void setDataType(String type) {
		dataType = type;
	}

	public String getDataType() {
		return dataType;
	}

	public Vector getListOfDataElement() {
		return listOfDataElement;
	}

	/**
	 * Only CATBLUIDataElement children are mirrored into listOfDataElement after the parent class
	 * has recorded them; removeChild keeps the two in step the same way.
	 */
	public void addChild(CATBLUIObject object) {
		super.addChild(object);
		if (object instanceof CATBLUIDataElement)
			listOfDataElement.addElement(object);
	}

	public void removeChild(CATBLUIObject object) {
		super.removeChild(object);
		if (object instanceof CATBLUIDataElement)
			listOfDataElement.remove(object);
	}


	// ===========
	// XML
	// ===========
	public String writeAsXML() {
		String buffer ; 

		buffer = 
				"<Data name=\""+getName        ()+"\" "+
				"type=\"" +getDataType    ()+"\">";
		// Child XML is appended in list order with no separator; each data element supplies its
		// own trailing newline.
		Enumeration e = getListOfDataElement().elements();
		while(e.hasMoreElements()) {
			buffer += ((CATBLUIDataElement)e.nextElement()).writeAsXML();
		}
		buffer += "</Data>";
		return buffer;
	}
}
