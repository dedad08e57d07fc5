package com.lanvebex.CATBLUI.util;

import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Property;
import com.lanvebex.catjsystem.catjsyreplica.PropertyField;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjsystem.catjsyreplica.ValueType;
import com.lanvebex.catvbteclipse.JavaMethodHandler;
import com.lanvebex.catvbtjbase.CATVBTBeanReplicaUtilities;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class.
 *
 */
public class CATBLUIUtil {
	private static CATBLUIWACEditor multiPageEditor = null;
	
	/**
	 * Creates a replica using the given java type. The replica holds a class def 
	 * named after the given class name, or null if the type cannot be handled. 
	 * 	
	 */
	public static Replica generateReplica(String javaTypeName, String className) {
		int index = 0;
		int simpleTypeFlag = 0;
		int holderTypeFlag = 0;
        boolean multiDimensions = false;
        String suffix = javaTypeName;
		
		// Only a name with a dot past its first character has its last segment taken as the
		// suffix, so "java.lang.String" gives "String". A dot-free name such as "int" or
		// "CATServiceException" is marked simple and skips the bean branch below.
		index = javaTypeName.lastIndexOf(".");
		if(index > 0)
        	suffix = javaTypeName.substring(index + 1, javaTypeName.length());
		else
			simpleTypeFlag = 1;
		
		// The order of these checks matters. "String[]" is caught here before the generic array
		// branch, and it keeps its "[]" in javaTypeName when passed on as a simple type.
		if (suffix.equals("String")) {
            suffix = "string";
            simpleTypeFlag = 1;
		 } else if (suffix.equals("String[]")) {
			suffix = "string[]";
			multiDimensions = true;
			simpleTypeFlag = 1;
        }else if (isDialogSupportedType(suffix)) {
			simpleTypeFlag = 1;
        }else if ((suffix.endsWith("Holder") || suffix.endsWith("Holder[]"))
        		&& javaTypeName.startsWith("javax.xml.rpc.holders.")) {
           	// This case is the case of an holder.	
			if (suffix.endsWith("Holder[]")) { 
			    // This case is similar to a multidimensions array
			    // The initial type is now set to be a simple array.
			    javaTypeName = javaTypeName.substring(0, javaTypeName.length() - 2);
				// The trailing "[]" is removed so that buildReplicaFromHolder sees a name ending
				// in "Holder". For example, "javax.xml.rpc.holders.IntHolder[]" becomes
				// "javax.xml.rpc.holders.IntHolder" and is multi-valued.
				multiDimensions = true;					
			}
		
			// The suffix is cut at its first "Holder", so "IntHolder[]" gives "Int".
			holderTypeFlag = 1;
			// Target type of the holder is extract.
			suffix = suffix.substring(0, suffix.indexOf("Holder"));
        } else if (suffix.endsWith("[]")) {
        	// This is a standard array: keep its element type.
			javaTypeName = javaTypeName.substring(0, javaTypeName.length() - 2);
			// Only one "[]" is removed, so "com.x.Foo[][]" keeps "com.x.Foo[]".
			multiDimensions = true;		        
        }
		
        try {
            // Create a replica
            Replica replica = new Replica("ReplicaFromBean");
            
            // getEditor may return null. The resulting exception is caught below and the method
            // returns null, so a loading or active CATBLUIWACEditor is a precondition even for the
            // "Replica" case.
            IProject project = getEditor().getCurrentProject();
            if(suffix.equals("Replica")) {
                  return replica;
            }
            
            // If the holder class def cannot be built, simpleTypeFlag is still 0, so the type
            // falls through to the bean branch.
            if(holderTypeFlag != 0 && buildReplicaFromHolder(javaTypeName, replica) != null) {
            	// This case is a a new class replica create in order hold the content of the holder.
            	// An class def is create named inputParameter in order let the input replica load application
            	// context e.g. the pointer to the real replica describing corresponding to the holder.
            	ClassDef inputParameterClassDef = replica.createClassDef(className);
            	
            	AttributeType attributeType = AttributeType.Relationship;
                AttributeDef attributeDef = new AttributeDef(className, attributeType);    
                attributeDef.setCompositionMode(true);
                if(multiDimensions)
                	attributeDef.setMultiValuation(true);
                
                // creates the following:
                // <className> { "Targets" { "Tgts" "javax.xml.rpc.holders.TypeHolder" } } 
                //
                Property ppty            = new Property("Targets");
                // "Tgts" holds the full Java type name. This links the relationship attribute to
                // the class def built from that type.
                PropertyField accessor = new PropertyField("Tgts", ValueType.String, true);
                accessor.setValue(new String[]{javaTypeName});
                ppty.addField(accessor);
                attributeDef.addProperty(ppty);
            	
                // Adding input attribute to classDef 
    			inputParameterClassDef.getAttributes().add(attributeDef);    			  
            } else if(simpleTypeFlag == 0 && 
                      CATVBTBeanReplicaUtilities.buildReplicaFromBean(javaTypeName, replica, project, false) != null) {
            	// Case of custom class.
            	// An class def is created named after the input parameter, pointing to the
            	// replica class built from the bean.
            	ClassDef inputParameterClassDef = replica.createClassDef(className);
            	
            	AttributeType attributeType = AttributeType.Relationship;
                AttributeDef attributeDef = new AttributeDef(className, attributeType);    
                attributeDef.setCompositionMode(true);
                if(multiDimensions)
                	attributeDef.setMultiValuation(true);
                
                // creates the following:
                // <className> { "Targets" { "Tgts" "<javaTypeName>" } } 
                //
                Property ppty            = new Property("Targets");
                PropertyField accessor = new PropertyField("Tgts", ValueType.String, true);
                accessor.setValue(new String[]{javaTypeName});
                ppty.addField(accessor);
                attributeDef.addProperty(ppty);
            	
                // Adding input attribute to classDef 
    			inputParameterClassDef.getAttributes().add(attributeDef);    			
            } else if(!javaTypeName.equals("CATServiceException")
                      && buildReplicaFromSimpleType(javaTypeName, className, multiDimensions, replica) != null){
            	// Case of simple type.
            } else if(javaTypeName.equals("CATServiceException")){
            	// Case of CATServiceException. This exception class class is handled here without 
            	// a corresonding replica class within the workspace.
	            ClassDef exceptionClassDef = replica.createClassDef(className);
	            String attName = className;
	            AttributeType attType = CATVBTBeanReplicaUtilities.getReplicaAttributeType(javaTypeName);
              
	            // CATServiceException gets a fixed layout: an integer ErrorCode, a string Message
	            // and a multi-valued string ErrorArguments.
	            AttributeDef aDef = new AttributeDef("ErrorCode", AttributeType.Integer);
	            Property ppty            = new Property("ppty");
	            PropertyField f = new PropertyField("accessor", ValueType.Boolean, false);
	            f.setValue(new Boolean(false));
	            ppty.addField(f);
	            aDef.addProperty(ppty);
	            exceptionClassDef.getAttributes().add(aDef);
	          
	            aDef = new AttributeDef("Message", AttributeType.String);
	            ppty            = new Property("ppty");
	            PropertyField accessor = new PropertyField("accessor", ValueType.Boolean, false);
	            accessor.setValue(new Boolean(false));
	            ppty.addField(accessor);
	            aDef.addProperty(ppty);
	            exceptionClassDef.getAttributes().add(aDef);
	          
	            aDef = new AttributeDef("ErrorArguments", AttributeType.String);
	            aDef.setMultiValuation(true);
	            ppty = new Property("ppty");
	            accessor = new PropertyField("accessor", ValueType.Boolean, false);
	            accessor.setValue(new Boolean(false));
	            ppty.addField(accessor);
	            aDef.addProperty(ppty);
	            exceptionClassDef.getAttributes().add(aDef);
            } else {
            	return null;
            }
            
            return replica;
        } catch (Exception e) {
            return null;
        }
    }
    
	/**
	 * This builds a class def named `name` holding one attribute of the same name, typed from the
	 * Java type. isVector makes that attribute multi-valued.
	 */
	private static ClassDef buildReplicaFromSimpleType(String t, String name, boolean isVector, Replica r) {
		String simpleTypeName = name;
		ClassDef classDef = null;
		
		classDef = r.createClassDef(name);
		    
		// Create a var def for the found class (share the replica for more accuracy)
		AttributeType attributeType = CATVBTBeanReplicaUtilities.getReplicaAttributeType(t);          
		AttributeDef aDef = new AttributeDef(simpleTypeName, attributeType);
		if(isVector)
			aDef.setMultiValuation(true);
			
		Property ppty = null;            
		PropertyField accessor = null;
		ppty = new Property("ppty");
		accessor = new PropertyField("accessor", ValueType.Boolean, false);
		accessor.setValue(new Boolean(false));
		ppty.addField(accessor);
		aDef.addProperty(ppty);
		
		classDef.getAttributes().add(aDef);
				
		return classDef;		
	}
	
	private static ClassDef buildReplicaFromHolder(String javaTypeName, Replica r) {
		String simpleTypeName = javaTypeName;
		
		// Only simple holders are handled; arrays of complex types are not supported
		if (simpleTypeName.endsWith("Holder") && simpleTypeName.startsWith("javax.xml.rpc.holders.")) {
			// 22 is the length of "javax.xml.rpc.holders.", so "javax.xml.rpc.holders.IntHolder"
			// gives "Int".
			String name = simpleTypeName.substring(22, simpleTypeName.indexOf("Holder"));
		
			// The class def is named after the full holder type, the same string the caller puts
			// in the "Tgts" field.
			ClassDef classDef = r.createClassDef(javaTypeName);
		    
			String attName = "value";
		        
			// Create a var def for the found class (share the replica for more accuracy)
			AttributeType attType = CATVBTBeanReplicaUtilities.getReplicaAttributeType(name);          
			AttributeDef attd = new AttributeDef(attName, attType);
			Property ppty = null;            
			PropertyField accessor = null;
			ppty = new Property("ppty");
			accessor = new PropertyField("accessor", ValueType.Boolean, false);
			accessor.setValue(new Boolean(false));
			ppty.addField(accessor);
			attd.addProperty(ppty);
			
			classDef.getAttributes().add(attd);
					
			return classDef;
		}
		
		return null;
	}
    
    /**
     * This list is independent of the tables in isSimpleType and isDialogSupportedType.
     */
    public static String[] getSupportedTypes() {
        return new String[] {"int", "double", "float",
                             "boolean", "String", "String[]",
                             "PortalUID", "PortalUID[]", "CATDialog",
                             };
    }
    
    public static boolean isDialogSupportedType(String suffix) {
        String[] typeTable = new String[] {"CATDialog",  "CATCellSelection" };
                                 
        for(int i=0; i<typeTable.length; i++) {
            // Matching is by suffix, so qualified names and any name ending in a listed word are
            // accepted.
            if(suffix.endsWith(typeTable[i]))
                return true;   
        }
        
        return false;
    }  

    public static boolean isSimpleType(String suffix) {
        String[] typeTable = new String[] {"String", "int", "float",
                                           "double", "boolean" };
                                 
        for(int i=0; i<typeTable.length; i++) {
            // Matching is by suffix, so "java.lang.String" matches, as does any name ending in one
            // of these words.
            if(suffix.endsWith(typeTable[i]))
                return true;   
        }
        
        return false;
    }
	/**
	 * Returns the editor that is loading its model (see setEditor), else the active
	 * CATBLUIWACEditor. The method returns null when there is no active window or page, or when
	 * the active editor has another type. The workbench returns no active window off the UI thread.
	 */
	public static CATBLUIWACEditor getEditor()
	{
		if (multiPageEditor == null) {
			IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();  
			if (w == null)
	   			return null;
			
			IWorkbenchPage p = w.getActivePage(); 
			if (p == null)
	   			return null;
			
			IEditorPart activeEditorPart = p.getActiveEditor();
			if ((activeEditorPart != null) &&  (activeEditorPart instanceof CATBLUIWACEditor))
				return (CATBLUIWACEditor)activeEditorPart;
		}
		
		return multiPageEditor;
	}

	/**
	 * Sets the editor loading its model, which is not yet the active editor; null once loaded.
	 */
	public static void setEditor(CATBLUIWACEditor editor)
	{
		multiPageEditor = editor;
	}
	/**
	 * An empty string is returned when the variable is already defined, so repeated calls never
	 * declare it twice.
	 */
	public static String declareVariableFromType(JavaMethodHandler handler, String name, String javaInputParameterType)
	{
		if (handler.variableAlreadyDefined(name))
			return "";
		
		String defaultValue = "";
		if (javaInputParameterType.equals("int") || javaInputParameterType.equals("float") || javaInputParameterType.equals("double")) {
			defaultValue = "0";
		} else if (javaInputParameterType.equals("boolean")) {
			defaultValue = "true";
		} else if (javaInputParameterType.equals("String")) {
			defaultValue = "\"\"";
		} else if (javaInputParameterType.endsWith("[]")) {
		    defaultValue = "null"; 
		} else if (javaInputParameterType.startsWith("com.lanvebex.catjdialog")) {
		    defaultValue = "null";             
		} else if (!isSimpleType(javaInputParameterType)) {
		    defaultValue ="null";
		}

		return handler.declareVariable(javaInputParameterType, name, defaultValue);
	}

    /**
     * Returns the value with the XML attribute special characters replaced by entities.
     */
    public static String escapeXmlAttr(String value)
    {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < value.length(); i++ )
        {
            char c = value.charAt(i);
            switch( c )
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
