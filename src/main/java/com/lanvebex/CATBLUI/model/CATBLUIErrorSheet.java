/*
 * Describes an error sheet whose property list mixes descriptors from its XML dialog control with
 * a fixed set of title, location and access descriptors and a single onShow event. It answers
 * workbench-adapter requests with an outline node for itself and raises only an onShow
 * notification. It draws its data from a parent error process and always reports the FINISH_CANCEL
 * style.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineErrorSheet;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgTextPropertyDescriptor;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUIErrorSheet extends CATBLUISheet {
	// ==========================================================================
	// static properties description for CATBLUIErrorSheet
	// ==========================================================================
	private static Vector errorSheetDescriptors;
	static {
		// Built once when the class loads and shared by every instance;
		// getControlPropertyDescriptors appends these same descriptor objects to each result it
		// builds.
		Vector properties = new Vector();
		XMLDlgTextPropertyDescriptor d1 = new XMLDlgTextPropertyDescriptor("CATBLUI.Sheet.title",xTITLE);
		d1.setCategory(xGENERAL);
		properties.addElement(d1);

		PropertyDescriptor d2 = new PropertyDescriptor("CATBLUI.Sheet.location",xLOCATION);
		d2.setCategory(xGENERAL);
		properties.addElement(d2);

		PropertyDescriptor d3 = new PropertyDescriptor("CATBLUI.Sheet.access",xACCESS);
		d3.setCategory(xGENERAL);
		properties.addElement(d3);
		errorSheetDescriptors = properties;
	}


	// ==============================================================================
	// constructor
	//  ==============================================================================

	public CATBLUIErrorSheet(String name,String href,CATBLUIObject object,boolean defaultName) {
		super(name,href,object,defaultName);
	}


	// -------------------
	// Adapter
	// -------------------
	static Class workbenchAdapterClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so callers of getAdapter need no
	 * checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Object getAdapter(Class key) {
		// The IWorkbenchAdapter Class is looked up on first use and cached in the static field;
		// each match returns a new outline object, and other keys go to the parent class.
		if (key == (workbenchAdapterClass != null ? workbenchAdapterClass : (workbenchAdapterClass = loadClass("org.eclipse.ui.model.IWorkbenchAdapter")))) {
			return new CATBLUIOutlineErrorSheet(this);
		}
		return super.getAdapter(key);
	}


	// -------------------
	// Access
	// -------------------
	public int getImageNumber() {
		return 13;
	}

	protected void getSheetNotification() {
		Vector listOfNotification = new Vector();
		// Replaces the notification list with one holding only onShow.
		listOfNotification.addElement(new CATBLUINotification("onShow",this) );
		setListOfNotification(listOfNotification);
	}

	// ----------------------------------------
	// properties
	// ----------------------------------------

	public IPropertyDescriptor[] getControlPropertyDescriptors() {
		IPropertyDescriptor[] descriptors;
		Vector pDescriptors = new Vector();
		if(getXMLDlgControl() != null) {
			descriptors = getXMLDlgControl().getControlPropertyDescriptors();
			// skips the "javaName" property and the event descriptors
			for(int i=0;i<descriptors.length;i++) {
				String category = descriptors[i].getCategory();
				// Drops any descriptor whose ID ends in String.javaName and any in the events
				// category. For example, five control descriptors with one javaName and two events
				// leave two, and the final array then holds 2 + 3 + 1 = 6.
				if(!((String)descriptors[i].getId()).endsWith("String.javaName") &&
						!category.equals(xEVENTS))
					pDescriptors.addElement(descriptors[i]);
			}
		}

		Vector elements = errorSheetDescriptors;
		if(elements != null) {
			Enumeration e = elements.elements();
			while(e.hasMoreElements()) {
				pDescriptors.addElement(e.nextElement());
			}
		}

		// events descriptions
		XMLDlgTextPropertyDescriptor onShowDescriptor = new XMLDlgTextPropertyDescriptor("XMLDlg.Control.action.onShow",xONSHOW);
		onShowDescriptor.setCategory(xEVENTS);
		pDescriptors.addElement(onShowDescriptor);

		IPropertyDescriptor[] propertyDescriptors = new IPropertyDescriptor[pDescriptors.size()];

		pDescriptors.copyInto(propertyDescriptors);
		return propertyDescriptors;
	}

	// ----------------------------------------
	// datas
	// ----------------------------------------
	public Vector getDatas() {
		CATBLUIObject object = getParentObject();
		// Data comes from the parent only when it is a CATBLUIErrorProcess; any other parent, or
		// none, gives null, so callers must handle null.
		if((object!=null) && (object instanceof CATBLUIErrorProcess)) {
			return ((CATBLUIErrorProcess)object).getListOfDataObject();
		}
		else return null;
	}

	// ----------------------------------------
	// style
	// ----------------------------------------
	public String computeStyle() {
		return "FINISH_CANCEL";
	}

}
