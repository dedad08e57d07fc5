package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUICodeGenerator;
import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Base class for the actions used by a behavior
 * 
 */

public abstract class CATBLUIAction extends CATBLUIObjectWithIO implements IPropertySource{
	protected String type = null;	
	/**
	 * Starts as "" rather than null, so getSimpleInterfaceClassName works before any setter is
	 * called.
	 */
	protected String interfaceClassName = ""; // default value
	// action type
	public final static String WEBSERVICE = "WebService";
	public final static String USER_ACTION = "UserAction";	
	public final static String HELPER = "Helper";	

	protected String _className;
	protected String _methodName;
	
	private CATBLUIArg _returnType = null;
	
	
	/**
	 * concrete constructor
	 * @param name the name
	 * @param behavior the behavior
	 * @param isView boolean is called from the view
	 */
	public CATBLUIAction(String name, CATBLUIBehavior behavior, boolean isView) {
		super(name, behavior, isView);
		// The generated method name defaults to the action name.
		_methodName = name;
	}
	
	/**
	 * Set the type for this action 
	 * (value can be WEBSERVICE - HELPER - USER_ACTION)
	 * @param value the type value (can be WEBSERVICE - HELPER - USER_ACTION)
	 */	
	public void setType(String value){
		this.type = value;
	}
	
	/**
	 * getter for the action type
	 * @return the action type (can be WEBSERVICE - HELPER - USER_ACTION)
	 */	
	public String getType(){
		return this.type;
	}


        /** 
	 * setter -getter for the full qualified interface class name 
	 */	
	public void setFullQualifiedInterfaceClassName(String name){
		interfaceClassName = name;
	}
	public String getFullQualifiedInterfaceClassName(){
		return interfaceClassName;
	}
	
	public String getSimpleInterfaceClassName(){
		// Keeps the text after the last dot, e.g. "a.b.Port" gives "Port". A name with no dot, or
		// whose only dot is at index 0, is returned whole.
		int index = interfaceClassName.lastIndexOf(".");
		if (index > 0){
			return interfaceClassName.substring(index+1,interfaceClassName.length());
		}else
		return interfaceClassName;
	}

	/**
	 * get the default value for the given argument name
	 * @param argName the argument name
	 * @return the default value 
	 */	
      public String getDefaultArgumentValue(String argName){
	Enumeration enumeration = getListOfArgumentWithDefaultValue().elements();
	while (enumeration.hasMoreElements()){
		CATBLUIArg temp = (CATBLUIArg)enumeration.nextElement();
		if (temp.getName().equals(argName)){
			return temp.getDefaultValue();
		}
	}
	// Returns "" rather than null when no argument with a default value has this name.
	return "";
      }
	
	/**
	 * get the return value type
	 * @return the returntype (null if no return type)
	 */	
	public CATBLUIArg getReturnType(){
		// hasReturnType refreshes _returnType from the current outputs, so this always reflects
		// the first output at call time.
		if(hasReturnType()){
			return 	_returnType;
		}else
			return null;
	}

	/**
	 * has a return type?
	 * @return boolean true if an output is found
	 */	

	public boolean hasReturnType(){
		// Side effect: caches the first output argument in _returnType, or clears it when there
		// are no outputs.
		Enumeration enumeration = getListOfOutputArg().elements();
		if (enumeration.hasMoreElements()){
			_returnType = (CATBLUIArg) enumeration.nextElement();
			return true;
		}
		_returnType = null;
		return false;
	}


	/**
	 * get the action class name
	 * @return the action class name
	 */		
	public String getActionClassName(){
		return  _className;
	}

	/**
	 * Set the action class, also used as the full qualified interface class name
	 * @param value the action class name
	 */
	public void setActionClassName(String value){
		// The class name also overwrites the interface class name, so an earlier
		// setFullQualifiedInterfaceClassName value is lost.
		_className = value;
		setFullQualifiedInterfaceClassName(value);
	}


	/**
	 * get the action method
	 * @return the action method name
	 */
	public String getActionMethodName(){
		return _methodName;
	}
	

	/**
	 * get the action return type
	 * Only the first output is used as return type, resulting in java "void" if no output
	 * @return the action return type
	 */
	public String getActionReturnType(){
		// Only the first output counts. For example, outputs [int, String] give "int".
		Vector ouputs = getListOfOutputArg();
		if (ouputs!= null && ouputs.size()>0){
			return ((CATBLUIArg)ouputs.get(0)).getType();
		}else
			return "void";
	}
	
	/**
	 * write the action as XML 
	 * @return a String withe XML content
	 */	
	public String writeAsXML(){
	String out = "<Action name=\"" + this.getName() + "\" " ;
	out += "type=\"" + getType() + "\" " ;	
	// Action locations use the attribute names xPos and yPos. Readers of this XML must use the
	// same names.
	out += "xPos" +"=\"" + getLocation().x + "\" " ; // special xPos for Action with x !
	out += "yPos" +"=\"" + getLocation().y + "\">" +"\n" ; // special yPos for Action with y ! 
		  // add args
	Enumeration enumeration = getListOfArgumentWithDefaultValue().elements();
	while (enumeration.hasMoreElements()){
		CATBLUIArg temp = (CATBLUIArg)enumeration.nextElement();
		 out+="<Argument name=\"" + temp.getName() +"\">"+"\n" ;
			out+=" <Value>"+"\n" ;
			out+=temp.getDefaultValue()+"\n" ;
			out+="</Value>"+"\n" ;
		 out+="</Argument>"+"\n" ;
	}			
	out+="</Action>"+"\n" ;
	return out;
	}



	public final static String P_ID_NAME = "CATBLUIAction.Name";
	public final static String P_ID_TYPE = "CATBLUIAction.Type";
	/**
	 * Labels are resolved once, when the class loads.
	 */
	public final static String P_NAME = CATVBTMsg.get("PROPERTIES.ACTION.NAME");
	public final static String P_TYPE = CATVBTMsg.get("PROPERTIES.ACTION.TYPE");

	public final static String P_INPUTS = CATVBTMsg.get("PROPERTIES.ACTION.INPUTS");
	public final static String P_OUTPUTS = CATVBTMsg.get("PROPERTIES.ACTION.OUTPUTS");

	public final static String P_ACTION = CATVBTMsg.get("PROPERTIES.ACTION");
	
	/**
	 * get properties descriptors
	 * @returns Array of IPropertyDescriptor
	 * @see IPropertySource#getPropertyDescriptors
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		Vector list = new Vector();
		PropertyDescriptor pNameDescriptor = new PropertyDescriptor(P_ID_NAME, P_NAME);
		pNameDescriptor.setCategory(P_ACTION);
		list.addElement(pNameDescriptor);
		PropertyDescriptor pTypeDescriptor = new PropertyDescriptor(P_ID_TYPE, P_TYPE);
		pTypeDescriptor.setCategory(P_ACTION);
		list.addElement(pTypeDescriptor);
			Vector inputArg = getListOfInputArg();
			if (inputArg != null){
				Iterator iter = inputArg.iterator();
				PropertyDescriptor pDescriptor = null;
				while (iter.hasNext()){
					CATBLUIArg arg = (CATBLUIArg)iter.next();
					// The CATBLUIArg itself is the property id. getPropertyValue and
					// setPropertyValue rely on this through their instanceof checks.
					pDescriptor = new TextPropertyDescriptor (arg, arg.getName());
					pDescriptor.setCategory(P_INPUTS);
					list.addElement(pDescriptor);
				}
			}
			Vector outputArg = getListOfOutputArg();
			if (outputArg != null){
				Iterator iter = outputArg.iterator();
				PropertyDescriptor pDescriptor = null;
				while (iter.hasNext()){
					CATBLUIArg arg = (CATBLUIArg)iter.next();
					// Output arguments share the fixed label "Arg Name" and are edited through the
					// same CATBLUIArg id path as inputs.
					pDescriptor = new TextPropertyDescriptor (arg, "Arg Name");
					pDescriptor.setCategory(P_OUTPUTS);
					list.addElement(pDescriptor);
				}
			}

		return (IPropertyDescriptor[])list.toArray(new IPropertyDescriptor[list.size()]);
	}

	/**
	 * get Property value
	 * @returns value of property.
	 * @param id The id of the property which value has to be returned
	 * @see IPropertySource#getPropertyValue
	 */
	
	public Object getPropertyValue(Object id) {
		// id must be non-null, because equals is called on it.
		if (id.equals(CATBLUIAction.P_ID_NAME)) {
		 	return getName();
		} else if (id.equals(CATBLUIAction.P_ID_TYPE)) {
		 	return getType();
			
		} else if (id instanceof CATBLUIArg) {
				// An argument property shows the argument's default value.
				return ((CATBLUIArg)id).getDefaultValue();
		}
		return null;
	}
	/**
	 * get isPropertySet
	 * @returns false.
	 * @param id The id of the property
	 * @see IPropertySource#isPropertySet
	 */

	public boolean isPropertySet(Object id) {
		// Always false. This matches resetPropertyValue, which does nothing.
		return false;
	}

	/**
	 * resetPropertyValue, does nothing
	 * @param id The id of the property
	 * @see IPropertySource#resetPropertyValue
	 */

	public void resetPropertyValue(Object id) {
	}

	/**
	 * setPropertyValue, sets the value of the argument given as id
	 * @param id The id of the property
	 * @param value the new value
	 * @see IPropertySource#setPropertyValue
	 */
	
	public void setPropertyValue(Object id, Object value) {
		// Editing an argument property sets the argument's default value. value must be a String
		// or the cast throws.
		if (id instanceof CATBLUIArg) {
				((CATBLUIArg)id).setDefaultValue((String)value);
				dispatch(new CATBLUIModifyNotification((CATBLUIArg)id));
		}
	}

	/**
	 * getImageNumber
	 * @returns int.
	 */
	public abstract int getImageNumber();	

	/**
	 * Declaration of Arguments
	 */
	public void declareActionVariable(CATBLUICodeGenerator gen){
		int nbInput = getListOfInputArg().size();
		
		// declare outputs
		if (getListOfOutputArg().size()!= 0){
			Enumeration enumeration = getListOfOutputArg().elements();
			while (enumeration.hasMoreElements()){
				((CATBLUIArg)enumeration.nextElement()).declareArgument(gen);
			}
		}
		// declare inputs
		if (nbInput!= 0){
			Enumeration enumeration = getListOfInputArg().elements();
			while (enumeration.hasMoreElements()){
				((CATBLUIArg)enumeration.nextElement()).declareArgument(gen);
			}
		}			
	}
}
