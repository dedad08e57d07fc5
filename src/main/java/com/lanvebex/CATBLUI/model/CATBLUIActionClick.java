package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIDeleteNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgTextPropertyDescriptor;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Custom ActionClick class
 *
 */
public class CATBLUIActionClick extends CATBLUINotification {

	/**
	 * Shared by every ActionClick instance and filled once, in the static block below.
	 */
	private static Vector propertyDescriptors = null;

	private static final String xGENERAL = CATVBTMsg.get("Property.category.general");   
	private static final String xTITLE = CATVBTMsg.get("Property.general.title");   
	private static final String xNAME = CATVBTMsg.get("Property.general.name");   
	private static final String xBEHAVIORNAME = CATVBTMsg.get("Property.general.behaviorName");   

	/*
     * Names of the properties
     * Prefixed by the name of the action click
     */
	private static final String NAME = "ActionClick";
	private static final String PREFIX = "CATBLUI." + NAME + ".";

	// Ensure that once the class is loaded, all the property descriptors of the 
	// supported common properties are created at startup
	static {
		PropertyDescriptor pDescriptor;

		propertyDescriptors = new Vector();

		pDescriptor = new PropertyDescriptor(PREFIX + "name", xNAME);
		pDescriptor.setCategory(xGENERAL);
		propertyDescriptors.addElement(pDescriptor);

		pDescriptor = new PropertyDescriptor(PREFIX + "behaviorName", xBEHAVIORNAME);
		pDescriptor.setCategory(xGENERAL);
		propertyDescriptors.addElement(pDescriptor);

		// title
		pDescriptor = new XMLDlgTextPropertyDescriptor(PREFIX + "title", xTITLE);
		pDescriptor.setCategory(xGENERAL);
		propertyDescriptors.addElement(pDescriptor);

	}

	/**
	 * Concrete constructor of an ActionClick.
	 * @param name the name of the ActionClick
	 * @param parent the parent object
	 */
	public CATBLUIActionClick(String name, CATBLUIObject parent) {
		super(name, parent);
	}

	/**
	 * Method to generate the XML representation of this object.
	 * @return a String containing the XML represenation
	 */
	public String writeAsXML() {
		StringBuffer out = new StringBuffer();

		// Writes behavior="" when no behavior is attached.
		String behaviorName = "";
		if (getBehavior() != null)
			behaviorName = getBehavior().getName();

		out.append("<" + NAME
				+ " name=\"" + getName() + "\" "
				+ "behavior=\"" + behaviorName + "\"/>" + "\n");
		return out.toString();
	}

	/**
	 * Method to get the image number for the GUI representation.
	 * @return the image number
	 */
	public int getImageNumber() {
		return 19;
	}

	public IPropertyDescriptor[] getControlPropertyDescriptors() {
		// Callers get a new array, so they cannot alter the shared static Vector.
		IPropertyDescriptor[] descriptorArray = new IPropertyDescriptor[propertyDescriptors.size()];
		propertyDescriptors.copyInto(descriptorArray);
		return descriptorArray;
	}

	/* Get the current value of the property name */
	public Object getControlPropertyValue(String id) {
		Object value = null;
		if (id.equals(PREFIX + "name")) 
			value = getName();

		else if (id.equals(PREFIX + "behaviorName")) 
			value = getBehaviorName();

		else if(id.equals(PREFIX + "title")){
			// The title is not stored on this object. It lives in the root's NLS table under
			// getTileNlsPropertieName(). The root must be a CATBLUIRoot.
			value = ((CATBLUIRoot) getRootObject()).getNls().getValue(getTileNlsPropertieName());
		}
		return value;
	}

	/**
	 * Set the  value for a specific property (title only)
	 * @param id the property name
	 * @param value new value
	 */
	public void setControlSpecificPropertyValue(String id, Object value) {
		// Only the title is writable here. Other ids are ignored.
		if(id.equals(PREFIX + "title")){
			((CATBLUIRoot) getRootObject()).getNls().setValue(getTileNlsPropertieName(),(String)value);
		}
	}

	/**
	 * @return NLS properties name for the initial title
	 */
	public String getTileNlsPropertieName(){
		// Needs a parent and a grandparent. For example, grandparent "Page1", parent "Frame1" and
		// name "Click1" give "Page1.Frame1.Click1.Title".
		return getParentObject().getParentObject().getName() + "." + getParentObject().getName() + "." + getName() + ".Title";
	}
	/* 
	 * Detaches the behavior and notifies the deletion
	 */
	public void onDelete(){
		// The behavior is detached before listeners hear of the deletion.
		resetBehavior();
		dispatch(new CATBLUIDeleteNotification(this));
	}
}
