/*
 * CATBLUIArg models one argument of a dialog object. It holds a type, an optional constant default
 * value, a Replica built from the type and name, and an optional typedef reference. Code
 * generation goes through declareArgument, setArgumentValue and retrieveArgumentValue, and all
 * three name the Java variable through getVariable, so the argument that writes a value and the
 * one that reads it use the same variable. buildXMLMapObject turns the argument into an XML map
 * definition.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUICodeGenerator;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catvbteclipse.JavaMethodHandler;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.xmlmap.model.mapping.XMLMapObjectDefinition;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUIArg extends CATBLUIObject {

	private String _type = null;
	private boolean _constantDefineState = false; // allows argument to be
													// initialized with
													// notation value="..."
	protected String _defaultValue = "";
	private Replica _replica = null;
	private boolean _isHolder = false;

	private String _typeDefFile = null;
	private String _typeDefElementName = null;

	public CATBLUIArg(String name, String type, CATBLUIObject parent) {
		super(name, parent);
		// because we support only string not java.lang.string !!
		// but take care of Dialog engine object like iDialog,iAssoObject, etc.
		if (type != null && type.startsWith("java.lang.String")) {
			// Strips the package prefix by cutting at the first "String". For example,
			// "java.lang.String[]" becomes "String[]".
			_type = type.substring(type.indexOf("String"));
		} else
			_type = type;
        
        // A Replica is only generated when a type is given, so getXSD depends on a non-null type
        // having been passed here or on a later setReplica call.
        if (type != null)
           setReplica(CATBLUIUtil.generateReplica(_type,name));
   }

	public CATBLUIArg(CATBLUIArg anArg) {
		super(anArg._name, anArg._parent);
		// The source argument must have a non-null type here, unlike in the other constructor.
		if (anArg._type.startsWith("java.lang.String")) {
			_type = anArg._type.substring(anArg._type.indexOf("String"));
		} else
			_type = anArg._type;
		// The same Replica reference is assigned, so the copy and the source share one Replica.
		setReplica(anArg._replica);
		// Going through setDefaultValue recomputes the constant state from the copied value rather
		// than copying the flag.
		setDefaultValue(anArg._defaultValue);
	}

	public CATBLUIArg getArg() {
		return this;
	}

   
   XMLMapObjectDefinition buildXMLMapObject()
   {
	   Replica theReplica = getReplica();
	   String theType = getType();
	   // When a typedef is fully set, the typedef element name replaces the declared type in the
	   // map definition.
	   if (isTypeDef())
		  theType = getTypeDefElementName();
	   String theName = getName();
	   return new XMLMapObjectDefinition(theReplica,theType,  theName,null);
   }
   

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public void setDefaultValue(String value) {
		// Both "" and the literal text "null" mean there is no constant. Any other text, for
		// example "0", makes declareArgument emit an initializer. The value must not be null,
		// since equals is called on it.
		if (value.equals("") || value.equals("null"))
			_constantDefineState = false;
		else
			_constantDefineState = true;
		_defaultValue = value;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}

	public void setReplica(Replica replica) {
		_replica = replica;

	}

	public Replica getReplica() {
		return _replica;
	}

	public String getXSD() {
		return _replica.getXsd();
	}

	public boolean isConstantDefined() {
		return _constantDefineState;
	}

	public void setIsHolderState(boolean holderState) {
		_isHolder = holderState;
	}

	public boolean isTypeDef() {
		// Both fields must be non-null and the element name must be non-empty. An empty file name
		// still counts as a typedef.
		if (_typeDefElementName != null && _typeDefFile != null
				&& !_typeDefElementName.equals(""))
			return true;
		else
			return false;
	}

	public String getTypeDefFile() {
		return _typeDefFile;
	}

	public void setTypeDefFile(String filename) {
		_typeDefFile = filename;
	}

	public String getTypeDefElementName() {
		return _typeDefElementName;
	}

	public void setTypeDefElementName(String elementname) {
		_typeDefElementName = elementname;
	}

	public boolean isHolder() {
		return _isHolder;
	}

	protected void setConstantDefinedState(boolean state) {
		_constantDefineState = state;
	}

	public int getImageNumber() {
		return 0;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		Vector properties = new Vector();
		PropertyDescriptor propertyDescriptor = new PropertyDescriptor(
				P_ID_NAME, getName());
		propertyDescriptor.setCategory(P_ARGUMENT);
		properties.addElement(propertyDescriptor);
		return (IPropertyDescriptor[]) properties
				.toArray(new IPropertyDescriptor[properties.size()]);
	}

	public Object getPropertyValue(Object property) {
			// Under the name id, the type is returned rather than the name.
			if (property.equals(P_ID_NAME))
				return getType();
		return null;
	}

	// new methods created for Dialog Engine code generation
	public static final String P_ID_NAME = "CATBLUIArg.Name";// name
	public static final String P_ARGUMENT = CATVBTMsg
			.get("PROPERTIES.ARGUMENT");

	/**
	 * method called when a argument is connected to a link
	 * 
	 * @param generator
	 */
	public void declareArgument(CATBLUICodeGenerator generator) {
		String argVar = getVariable(generator);
		JavaMethodHandler method = generator.getCurrentMethod();
		String argType = this.getType();

		// if a variable with the same name exists, no more declaration
		if (method.variableAlreadyDefined(argVar))
			return;

		String variableDecl = CATBLUIUtil.declareVariableFromType(method,
				argVar, argType);

		String defaultStr = "";
		if (this.isConstantDefined()) {
			// A String default is quoted. For example, the default abc produces the initializer
			// "abc"; any other non-Replica type gets the default text inserted raw.
			if (argType.equals("String"))
				defaultStr = " \"" + getDefaultValue() + "\";\n";
			else if (argType.endsWith("Replica")) {
				String docName = getReplicaDocumentLocation(generator);
				String eltxpath = getReplicaElementPath(generator);
				// A Replica default is fetched at runtime from the dialog's XMLCtrl document,
				// using the XPath of this argument's value.
				defaultStr = " CATJWACReplicaFactory.getReplicaForXLink(iDialog,\""
						+ docName + "\",\"" + eltxpath + "\");";
			} else {
				defaultStr = " " + getDefaultValue() + ";\n";
			}
			method.addStatement(variableDecl + " = " + defaultStr);
		}
	}

	/**
	 * returns the variable name associated to this argument
	 * 
	 * @param generator
	 * @return
	 */
	public String getVariable(CATBLUICodeGenerator generator) {
		StringBuffer varBuffer = new StringBuffer("");
		String argName = getName();

		// An argument named "this" stands for its parent on the current page. For example, parent
		// OK on page 2 gives OKPage2, while an argument label under OK gives OKlabel.
		if (argName.equals("this")) {
			CATBLUIObject parentWid = getParentObject();
			varBuffer.append(parentWid.getName() + "Page"
					+ generator.getCurrentPage());
		} else
			varBuffer.append(getParentObject().getName() + getName());
		return varBuffer.toString();
	}

	private String getReplicaDocumentLocation(CATBLUICodeGenerator generator) {
		// Each four-backslash literal yields two backslashes, which the generated Java string
		// literal reads as one.
		return "\\\\resources\\\\dialog\\\\" + getRootObject().getName()
				+ ".XMLCtrl";
	}

	private String getReplicaElementPath(CATBLUICodeGenerator generator) {
		String result = "";
		CATBLUIObject parentObject = getParentObject();

		// Only arguments owned by an action get a path. Any other parent gives an empty string.
		if (parentObject instanceof CATBLUIAction) {
			String sheetName = generator.getCurrentSheet().getName();
			String behaviorName = generator.getCurrentBehavior().getName();
			String actionName = parentObject.getName();
			String argName = getName();

			String suffix = "/Value/*[1]";
			result = "//" + "Sheet" + "[@name='" + sheetName
					+ "']/Behavior[@name='" + behaviorName + "']/" + "Action"
					+ "[@name='" + actionName + "']/" + "Argument"
					+ "[@name='" + argName + "']" + suffix;
		}
		return result;
	}

	private static boolean isSimpleType(String type) {
		// Only exact lowercase primitive names match, so "Integer" returns false.
		String[] simpleTypes = { "int", "float", "double", "boolean" };
		for (int i = 0; i < simpleTypes.length; i++) {
			if (type.equals(simpleTypes[i]))
				return true;
		}
		return false;
	}

	/**
	 * set the value of the argument with the value of an argument
	 * 
	 * @param generator
	 * @param arg
	 * @return
	 */
	public String setArgumentValue(CATBLUICodeGenerator generator,
			CATBLUIArg arg) {
		// The source argument's variable becomes the right-hand side, for example OKlabel =
		// ActionAresult;.
		return setArgumentValue(generator, arg.retrieveArgumentValue(generator));
	}

	/**
	 * set the value of the argument with the value
	 * 
	 * @param generator
	 * @param value
	 * @return
	 */
	public String setArgumentValue(CATBLUICodeGenerator generator, String value) {
		StringBuffer result = new StringBuffer("");

		// when we set a value we do not to declare the argument
		String variable = getVariable(generator);
		// No declaration is emitted, so the variable must already be declared in the current
		// method, for example by declareArgument.
		result.append(variable + " = " + value + ";");
		return result.toString();
	}

	/**
	 * Retrieves the value for an out give parameter
	 * 
	 * @param generator
	 * @return
	 */
	public String retrieveArgumentValue(CATBLUICodeGenerator generator) {
		return getVariable(generator);
	}
}
