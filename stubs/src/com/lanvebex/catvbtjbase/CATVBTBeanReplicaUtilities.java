// Stand-in for the maker's CATVBTBeanReplicaUtilities: replica attribute types of Java types, and
// replica classes built from the properties of a project's Java bean.
package com.lanvebex.catvbtjbase;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.eclipse.core.resources.IProject;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Property;
import com.lanvebex.catjsystem.catjsyreplica.PropertyField;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjsystem.catjsyreplica.ValueType;
import com.lanvebex.catvbtjbase.exception.CATVBTInvalidPrerequisitesException;

public class CATVBTBeanReplicaUtilities
{
	/**
	 * The replica type of a Java type name ("int", "java.lang.Integer", "Int", "String[]"...):
	 * Integer, Boolean, Double, Float or String for the value types of java.lang / java.math,
	 * Relationship for any other class.
	 */
	public static AttributeType getReplicaAttributeType(String iJavaTypeName)
	{
		String name = iJavaTypeName.trim();
		while (name.endsWith("[]"))
			name = name.substring(0, name.length() - 2);
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
		{
			String pkg = name.substring(0, dot);
			if (!pkg.equals("java.lang") && !pkg.equals("java.math"))
				return AttributeType.Relationship;
			name = name.substring(dot + 1);
		}
		switch (name.toLowerCase())
		{
			case "int": case "integer": case "long": case "short": case "byte": case "biginteger":
				return AttributeType.Integer;
			case "boolean":
				return AttributeType.Boolean;
			case "double": case "bigdecimal":
				return AttributeType.Double;
			case "float":
				return AttributeType.Float;
			case "string": case "char": case "character":
				return AttributeType.String;
			default:
				return AttributeType.Relationship;
		}
	}

	/**
	 * Adds to the replica a class named iClassName whose attributes are the bean properties of
	 * that class of the project (loaded through CATVBTClassLoader), and, for properties typed by
	 * other classes of the project, those classes too (Relationship attributes). iDeclaredOnly
	 * keeps only the properties the class itself declares. Returns the class, or null when the
	 * class cannot be loaded or is not a bean class.
	 */
	public static Object buildReplicaFromBean(String iClassName, Replica ioReplica, IProject iProject, boolean iDeclaredOnly)
	{
		try
		{
			return build(iClassName, ioReplica, CATVBTClassLoader.getClassLoader(iProject), iDeclaredOnly);
		}
		catch (CATVBTInvalidPrerequisitesException e)
		{
			return null;
		}
	}

	private static ClassDef build(String iClassName, Replica ioReplica, CATVBTClassLoader iLoader, boolean iDeclaredOnly)
	{
		for (Object existing : ioReplica.getClasses())
			if (((ClassDef) existing).getName().equals(iClassName))
				return (ClassDef) existing;
		Class<?> beanClass;
		try
		{
			beanClass = iLoader.loadClass(iClassName);
		}
		catch (ClassNotFoundException | LinkageError e)
		{
			return null;
		}
		if (beanClass.isPrimitive() || beanClass.isArray() || beanClass.getClassLoader() != iLoader)
			return null;
		BeanInfo info;
		try
		{
			Class<?> stop = iDeclaredOnly ? beanClass.getSuperclass() : Object.class;
			info = beanClass.isInterface() || stop == null ? Introspector.getBeanInfo(beanClass) : Introspector.getBeanInfo(beanClass, stop);
		}
		catch (IntrospectionException | LinkageError e)
		{
			return null;
		}
		ClassDef classDef = ioReplica.createClassDef(iClassName);
		for (PropertyDescriptor descriptor : info.getPropertyDescriptors())
		{
			Class<?> type = descriptor.getPropertyType();
			if (type == null || descriptor.getName().equals("class"))
				continue;
			boolean multi = type.isArray();
			if (multi)
				type = type.getComponentType();
			AttributeType attributeType = getReplicaAttributeType(type.getName());
			// a class neither of the project nor a value type cannot be described
			if (attributeType == AttributeType.Relationship && type.getClassLoader() != iLoader)
				continue;
			AttributeDef attribute = new AttributeDef(descriptor.getName(), attributeType);
			attribute.setMultiValuation(multi);
			if (attributeType == AttributeType.Relationship)
			{
				attribute.setCompositionMode(true);
				Property targets = new Property("Targets");
				PropertyField tgts = new PropertyField("Tgts", ValueType.String, true);
				tgts.setValue(new String[] { type.getName() });
				targets.addField(tgts);
				attribute.addProperty(targets);
			}
			// bean properties are read and written through their accessor methods
			Property ppty = new Property("ppty");
			PropertyField accessor = new PropertyField("accessor", ValueType.Boolean, false);
			accessor.setValue(Boolean.TRUE);
			ppty.addField(accessor);
			attribute.addProperty(ppty);
			classDef.getAttributes().add(attribute);
			if (attributeType == AttributeType.Relationship)
				build(type.getName(), ioReplica, iLoader, iDeclaredOnly);
		}
		return classDef;
	}
}
