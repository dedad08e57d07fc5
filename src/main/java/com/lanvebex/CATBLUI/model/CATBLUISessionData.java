/*
 * Models a named, typed session value: each object owns one input and one output argument that
 * share its name and type, and keeps their default values, replica and type-definition settings in
 * step. The type string picks the starting default, the property-sheet editor and validator, and
 * how values are read back and stored. When the current behavior has a data container, the
 * position lives there rather than in the object, and moves dispatch a notification. Setting a
 * non-empty default also removes the links that end at the input argument, and serialization
 * writes a SessionData element with that default as its body.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIMoveNotification;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class CATBLUISessionData extends CATBLUIObjectWithIO  
                                implements IPropertySource
{
	
   /**
    * Constructs a new object with the specified name, type, and parent.
    * 
    * @param  name : The session data object name
    * @param  type : The data type
    * @param  parentObject : The parent object
    * @param  bWithDialog : Indicates whether or not to pop up property dialog
    *         for the object.
    */
	public CATBLUISessionData(String name, String type, CATBLUIObject parentObject,
							  boolean bWithDialog)
	{
		super(name, parentObject, bWithDialog);
		
        // input argument
		_argIn = new CATBLUISessionDataArg(name, type, this);
		// IDs 0 and 1 tell the input argument from the output argument, which are otherwise built
		// identically.
		_argIn.setObjectID(0);		
    	
        // output argument
		_argOut = new CATBLUISessionDataArg(name, type, this);
		_argOut.setObjectID(1);
        
        // Must be assigned before setDefaultValue below, because getType reads this field and
        // calling equals on a null type would throw a NullPointerException.
        this.type = type;
        
        // Each list holds exactly one argument, so callers that walk the generic input and output
        // lists always see this single pair.
        Vector in = new Vector();
        in.addElement(_argIn);
        setInputArgList(in);
        Vector out = new Vector();
        out.addElement(_argOut);
        setOutputArgList(out);
        
        setDefaultValue();
	}
    
    /**
     * Writes only the input argument's default. The output argument keeps what its constructor
     * gave it. For example, "int" gives "0" and "String[]" gives the four-letter text null, not a
     * null reference. PortalUID and PortalUID[] match no branch and keep whatever default the
     * argument already had.
     */
    public void setDefaultValue()
    {
        if (getType().equals(TYPE_INTEGER) || getType().equals(TYPE_DOUBLE)
            || getType().equals(TYPE_FLOAT))
            _argIn.setDefaultValue("0");
        else
            if (getType().equals(TYPE_BOOLEAN))
                _argIn.setDefaultValue("false");
            else 
                if (getType().equals(TYPE_STRING))
                    _argIn.setDefaultValue("");
                else
                    if (getType().equals(TYPE_STRING_TABLE))
                        _argIn.setDefaultValue("null");
    }
	
    /**
     * {@inheritDoc}
     */
	public CATBLUISessionData getCopy()
	{
		// The copy keeps the object ID, but its constructor builds fresh arguments, so its default
		// is the type's starting default rather than this object's current value.
		CATBLUISessionData sessionData = new CATBLUISessionData(getName(), getType(), _parent, false);
        sessionData.setObjectID(getObjectID());
        
        return sessionData;
	}
	
    /**
     * Returns the data type.
     */
    public String getType()
    {
        return type;
    }

    public CATBLUISessionDataArg getInputArg()
    {
        return _argIn;
    }
    
    public CATBLUISessionDataArg getOutputArg()
    {
        return _argOut;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getFullPathName()
    {
        // A session value named count under a root whose getNameWithID returns R yields the path
        // R/count.
        return getRootObject().getNameWithID() + "/" + getName();
    }

    public void setDefaultArgumentValue(String argName,String value)
    {
    	// The argument name is ignored because both arguments carry the same single value. The
    	// same holds for the other overloads that take a name.
    	setDefaultArgumentValue(value);
    }
	
	public void setReplica(Replica replica) {
    	_argIn.setReplica(replica);
    	_argOut.setReplica(replica);
	}
	public void setArgumentReplica(String name, Replica replica) {
			setReplica(replica);    
	}

    /**
     * Both arguments take the value. An empty value stops before the link pass. Otherwise the
     * parent must be a CATBLUIRoot, or the cast throws ClassCastException, and a current sheet and
     * behavior must both exist.
     */
    public void setDefaultArgumentValue(String value)
    {
        _argIn.setDefaultValue(value);
        _argOut.setDefaultValue(value);
        
        if (value.equals(""))
            return;
        
        if (((CATBLUIRoot)getParentObject()).getCurrentSheet() == null)
            return; 
        
        CATBLUIBehavior bhv = ((CATBLUIRoot)getParentObject()).getCurrentBehavior();
        if (bhv == null)
            return;
        
        // delete all links connected to the data object
        Enumeration enumLinks = new Vector(bhv.getListOfLink()).elements();           

        CATBLUILink link = null;
        while (enumLinks.hasMoreElements())
        {
            link = (CATBLUILink)enumLinks.nextElement();
            // Identity test: only links whose output end is this object's input argument are
            // deleted, and links attached to _argOut stay.
            if (link.getOutputArg() == _argIn)
                link.onDelete();
        }         
    }
	
    /** Returns the default value of the first argument. */
    public String getDefaultArgumentValue()
    {
		// Reads only the input argument, which setPropertyValue also writes alone, so the two
		// arguments can differ after a property-sheet edit.
		return _argIn.getDefaultValue();
    }
    
    public String getDefaultArgumentValue(String name)
    {
		return getDefaultArgumentValue();
    }
    
    public int getImageNumber()
    {
		return 9;
    }

    /**
     * {@inheritDoc}
     */
	public String writeAsXML()
	{
		// The name and type attributes pass through escapeXmlAttr. For name count, type int and
		// default 5 the output is a SessionData opening tag, then <Value>5</Value>, then the
		// closing tag. With an empty default the Value line is left out.
		StringBuffer sessionDataTxt = new StringBuffer();
		sessionDataTxt.append("<SessionData name=\"" + CATBLUIUtil.escapeXmlAttr(getName()) + "\" " + 
                         "type" + "=\"" + CATBLUIUtil.escapeXmlAttr(getType()) + "\">\n");
 		// write the property
        if (!getDefaultArgumentValue("in").equals(""))
            sessionDataTxt.append("<Value>" + 
                             getDefaultArgumentValue("in") + 
                             "</Value>\n");
		sessionDataTxt.append("</SessionData>\n");
		return sessionDataTxt.toString();
	}
    
    public String getTypeDefFile()
    {
        // The getters read the input argument, while the setters write both arguments so the two
        // stay in step.
        return _argIn.getTypeDefFile();
    }
    
    public String getTypeDefElementName()
    {
        return _argIn.getTypeDefElementName();
    }

    public void setTypeDefFile(String file)
    {
       _argIn.setTypeDefFile(file);
       _argOut.setTypeDefFile(file);
    }    
    
    public void setTypeDefElementName(String name)
    {
       _argIn.setTypeDefElementName(name);
       _argOut.setTypeDefElementName(name);
    }

    public void setTypeDefElementNameForArg(String argName, String elementName)
    {
    	setTypeDefElementName(elementName);    
    	}
    
    public void setTypeDefFileForArg(String argName, String fileName)
    {
    	setTypeDefFile(fileName);    
    	}

	/**
	 * Sets the Parent of this object
	 * 
	 * @param parent The new parent.
	 */
	protected void setParentObject(CATBLUIObject parent)
	{
		super.setParentObject(parent);
	}
	
	/** Returns the top-left location. */
	public Point getLocation()
	{
		// Falls back to the inherited location field when there is no root, the root is not a
		// CATBLUIRoot, or there is no current behavior or data container. Otherwise the
		// container's stored position is the answer.
		CATBLUIObject rootObject = getRootObject();
		if (rootObject == null)
			return location;
	
		if (rootObject instanceof CATBLUIRoot)
		{
			CATBLUIBehavior bhv = ((CATBLUIRoot)rootObject).getCurrentBehavior();
			if (bhv == null)
				return location;				
			CATBLUIContainer container = bhv.getDataContainer();
			if (container == null)
				return location;
			return container.getContainedObjectPosition(this);
		}
        else
			return location;
	}	
	
	/** Sets the top-left location. */
	public void setLocation(Point location)
	{
		// Returns with no notification when there is no root, or when a CATBLUIRoot has no current
		// behavior or data container. A root of any other class stores nothing but still
		// dispatches the move notification. The location field itself is never written here.
		CATBLUIObject rootObject = getRootObject();
		if (rootObject == null)
			return;
	
		if (rootObject instanceof CATBLUIRoot)
		{
			CATBLUIBehavior bhv = ((CATBLUIRoot)rootObject).getCurrentBehavior();
			if (bhv == null)
				return;				
			CATBLUIContainer container = bhv.getDataContainer();
			if (container == null)
				return;
			container.updateContainedObjectLocation(this, location);
		}
		dispatch(new CATBLUIMoveNotification(this));
	}
	
    /**
     * {@inheritDoc}
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {  
        
        // Name and type are always listed as plain PropertyDescriptors, which Eclipse shows
        // without a cell editor. A Value entry is added only for numeric, boolean and String
        // types, so String[] and PortalUID types show none.
        Vector descriptors = new Vector();
        
        PropertyDescriptor pd = null;
        
        pd = new PropertyDescriptor(P_ID_NAME, P_NAME);  
        pd.setCategory(P_SESSION_DATA);
        descriptors.addElement(pd);
        
        pd = new PropertyDescriptor(P_ID_TYPE, P_TYPE);  
        pd.setCategory(P_SESSION_DATA);
        descriptors.addElement(pd);
        
        if (getType().equals(TYPE_INTEGER) || getType().equals(TYPE_DOUBLE)
            || getType().equals(TYPE_FLOAT))
        {    
            pd = new TextPropertyDescriptor(P_ID_VALUE, P_VALUE);
            pd.setCategory(P_SESSION_DATA);
            // Returning null means valid. For example, "3.5" fails Integer.parseInt for an int and
            // yields the invalid-input message, but passes for double or float. A null value
            // yields the missing-input message.
            pd.setValidator(new ICellEditorValidator() {
                public String isValid(Object value) {
                    if (value == null)
                        return CATVBTMsg.get("PROPERTIES.SESSION_DATA.ERROR.MISSING_INPUT");
                    
                    try {
                        if (getType().equals(TYPE_INTEGER))
                            Integer.parseInt((String)value);
                        
                        else if (getType().equals(TYPE_DOUBLE))    
                            Double.parseDouble((String)value);
                        
                        else if (getType().equals(TYPE_FLOAT))   
                            Float.parseFloat((String)value);
                        
                        return null;
                    }
                    catch (NumberFormatException exc)
                    {
                        return CATVBTMsg.get("PROPERTIES.SESSION_DATA.ERROR.INVALID_INPUT");
                    }
                }
            });
            descriptors.addElement(pd);
        }
        else if (getType().equals(TYPE_BOOLEAN))
        {
            // A combo box editor exchanges the selected index as an Integer rather than the text,
            // which is why getPropertyValue and setPropertyValue convert through P_VALUE_TRUE and
            // P_VALUE_FALSE.
            pd = new ComboBoxPropertyDescriptor(P_ID_VALUE, P_VALUE, new String [] {"true", "false"});
            ((ComboBoxPropertyDescriptor)pd).setLabelProvider(new BooleanLabelProvider());
            pd.setCategory(P_SESSION_DATA);
            descriptors.addElement(pd);
        }
        else if (getType().equals(TYPE_STRING))
        {
            pd = new TextPropertyDescriptor(P_ID_VALUE, P_VALUE);
            pd.setCategory(P_SESSION_DATA);
            descriptors.addElement(pd);
        }
        
        return (IPropertyDescriptor[]) descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
    }
 
    
    /**
     * {@inheritDoc}
     */
    public Object getPropertyValue(Object id) {
       
        // Unknown ids return null. For a boolean, any default other than exactly "true", for
        // example "TRUE", is reported as P_VALUE_FALSE.
        if (id.equals(P_ID_NAME))
            return getName();
        
        else if (id.equals(P_ID_TYPE))    
            return getType();
        
        else if (id.equals(P_ID_VALUE))
        {
            if (getType().equals(TYPE_INTEGER) || getType().equals(TYPE_DOUBLE)
                || getType().equals(TYPE_FLOAT))
                return _argIn.getDefaultValue();
            
            else if (getType().equals(TYPE_BOOLEAN))
            {
                if (_argIn.getDefaultValue().equals("true"))
                    return P_VALUE_TRUE;
                else
                    return P_VALUE_FALSE;
            }
            else
                return _argIn.getDefaultValue();
        } 
        
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setPropertyValue(Object id, Object value)
    {
        // Only the Value entry is writable, and only the input argument changes. Types without a
        // Value descriptor, such as String[], are ignored here.
        if (id.equals(P_ID_VALUE)) 
        {
            if (getType().equals(TYPE_INTEGER) || getType().equals(TYPE_DOUBLE)
                || getType().equals(TYPE_FLOAT) || getType().equals(TYPE_STRING))
            {
                if (_argIn != null)
                    _argIn.setDefaultValue((String) value);
            }
            else if (getType().equals(TYPE_BOOLEAN))
            {
                if (_argIn != null)
                {
                    // The incoming Integer is compared with P_VALUE_TRUE by equals, and every
                    // other index stores "false".
                    if (((Integer)value).equals(P_VALUE_TRUE))
                        _argIn.setDefaultValue("true");
                    else
                        _argIn.setDefaultValue("false");
                }
            }
        }
    }
	
    /**
     * Returns null.
     */
    public Object getEditableValue() {  return null;    }    

    /**
     * Returns false without doing anything.
     */
    public boolean isPropertySet(Object id) {  return false;   }
    
    /**
     * Does nothing.
     */
    public void resetPropertyValue(Object id) {  return;   }
    
	/**
	 * Compared by equals against the TYPE_ constants. A value matching none of them gets no
	 * starting default and no Value entry.
	 */
	protected String type = null;	 

    // input and output arguments
	protected CATBLUISessionDataArg _argIn = null;	
	protected CATBLUISessionDataArg _argOut = null;

    public static final String TYPE_INTEGER = "int";
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_STRING = "String";
    public static final String TYPE_STRING_TABLE = "String[]";
    public static final String TYPE_PORTALUID = "PortalUID";
    public static final String TYPE_PORTALUID_TABLE = "PortalUID[]";
    /**
     * Lists all eight TYPE_ constants in order.
     */
    public static final String [] SUPPORTED_TYPES =
                                 {TYPE_INTEGER, TYPE_DOUBLE, TYPE_FLOAT, TYPE_BOOLEAN,
                                  TYPE_STRING, TYPE_STRING_TABLE,
                                  TYPE_PORTALUID, TYPE_PORTALUID_TABLE};
    
    // Following constants are used in the properties view
    //
    private static final String P_ID_NAME = "CATBLUISessionData.Name";
    private static final String P_ID_TYPE = "CATBLUISessionData.Type";
    private static final String P_ID_VALUE = "CATBLUISessionData.Value";
    
    /**
     * These labels are resolved once, through CATVBTMsg.get, when the class loads.
     */
    private static final String P_NAME = CATVBTMsg.get("PROPERTIES.SESSION_DATA.NAME");
    private static final String P_TYPE = CATVBTMsg.get("PROPERTIES.SESSION_DATA.TYPE");
    private static final String P_VALUE = CATVBTMsg.get("PROPERTIES.SESSION_DATA.VALUE");
    private static final String P_SESSION_DATA = CATVBTMsg.get("PROPERTIES.SESSION_DATA"); 
}
