/*
 * Models an argument that is bound to a widget, and turns it into Java source text for generated
 * code. The constructor rebuilds the inherited replica: it drops its first class and adds a class
 * named after the widget type, which carries an Integer attribute named after the parent object.
 * The code-generation methods build their text from the parent widget's field name, so the parent
 * object must be a CATBLUIWidget or the casts fail.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUICodeGenerator;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Property;
import com.lanvebex.catjsystem.catjsyreplica.PropertyField;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjsystem.catjsyreplica.ValueType;
import com.lanvebex.catvbtjbase.CATVBTBeanReplicaUtilities;

public class CATBLUIWidgetArg extends CATBLUIArg
{
    /**
     * Plain holder of three public values with no behaviour of its own.
     */
    class CallWidget_Arg 
    {
	public CallWidget_Arg()
	{
	}

	public String Arg1;
	public int Arg2;
	public float Arg3;
    };
    
    public CATBLUIWidgetArg(String name, String type, CATBLUIObject parentObject) 
    {
        super(name, type, parentObject);
        String actionName = parentObject.getName();

        // The replica is only reshaped when the superclass supplies one; with no replica the
        // constructor leaves the argument as the superclass built it.
        Replica pRoot = getReplica();
        if (pRoot != null) 
        {
            // Class
            pRoot.getClasses().remove(0);
            // The new class takes its name from the widget type, so the parent object must be a
            // CATBLUIWidget.
            ClassDef call_itf = pRoot.createClassDef(((CATBLUIWidget)parentObject).getWidgetType ());

            // Attribute

            CATVBTBeanReplicaUtilities.getReplicaAttributeType(type);
            // The attribute is named after the parent object and typed Integer, whatever the
            // argument's own type string is.
            AttributeDef callWidget_attr_func = new AttributeDef(actionName, AttributeType.Integer);
            Property ppty = new Property("ppty");
            // The accessor field is created with false and then set to true, so the attribute is
            // marked as having an accessor.
            PropertyField accessor = new PropertyField("accessor", ValueType.Boolean, false);
            accessor.setValue(new Boolean(true));
            ppty.addField(accessor);
            callWidget_attr_func.addProperty(ppty);
            call_itf.getAttributes().add(callWidget_attr_func);
        }
    }

    public CATBLUIWidgetArg(CATBLUIArg arg) {
        super(arg);
    }

    /**
     * Produces no declaration, since getVariable refers straight to the widget's own field.
     */
    public void declareArgument(CATBLUICodeGenerator sourceGenerator) {
    }

    //--- Return Arg Variable declaration
    public String getVariable(CATBLUICodeGenerator sourceGenerator) {
        StringBuffer res = new StringBuffer("");
    	res.append(((CATBLUIWidget)getParentObject()).getFieldName());
        return res.toString();
    }

    private String getReplicaDocumentLocation(CATBLUICodeGenerator sourceGenerator) {
        // The Java literal "\\\\" yields two backslashes, so a sheet named Main gives
        // \\resources\\dialog\\Main.XMLDlg.
        return (new StringBuffer(
                "\\\\resources\\\\dialog\\\\").append(
                sourceGenerator.getCurrentSheet().getName()).append(
                ".XMLDlg").toString());
    }

    private String getReplicaElementPath(CATBLUICodeGenerator sourceGenerator) 
    {
        return (new StringBuffer("//*[@Attribute='").append(
                getParentObject().getName()).append("']/Replica/*[1]").toString());
    }

    public String setArgumentValue(CATBLUICodeGenerator sourceGenerator, String value) 
    {
        StringBuffer res = new StringBuffer("");
    	// For field myWidget, argument Text and value x this builds "myWidget.setText(x);".
    	res.append(((CATBLUIWidget)getParentObject()).getFieldName()).append(".set").append(getName()).append("(")
                                                                                .append(value).append(");").toString();
        return (res.toString());
    }

    public String retrieveArgumentValue(CATBLUICodeGenerator sourceGenerator) 
    {
        StringBuffer res = new StringBuffer("");
        // The argument named "this" stands for the widget itself, so only the field name is
        // returned; any other name gives a getter call such as "myWidget.getText()".
        if (getName().equals("this"))
          res.append(((CATBLUIWidget)getParentObject()).getFieldName());
        else
    	  res.append(((CATBLUIWidget)getParentObject()).getFieldName()).append(".get").append(getName()).append("()").toString();
        return (res.toString());
    }
}
