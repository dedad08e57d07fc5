// Stand-in for the maker's mapping editor (xmlmap): the tree of an argument's type, built from the
// argument's Replica (classes of attributes, relationships pointing to other classes).
package com.lanvebex.xmlmap.model.mapping;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Property;
import com.lanvebex.catjsystem.catjsyreplica.PropertyField;
import com.lanvebex.catjsystem.catjsyreplica.Replica;

import java.util.Iterator;
import java.util.List;

public class XMLMapObjectDefinition
{
	private final XMLMapNode _topNode;

	/**
	 * The top node is the unnamed root of the tree (the input of a tree viewer), holding the
	 * argument's node (name, type); the argument's children are the attributes of the replica's
	 * class named after the type, else after the name, else its first class. A class holding only an
	 * attribute of its own name (a simple type or a bean wrapped by the editor) stands for that
	 * attribute. Without replica or class there is no tree (null top node).
	 *
	 * @param unused always null
	 */
	public XMLMapObjectDefinition(Replica replica, String type, String name, Object unused)
	{
		XMLMapNode top = null;
		XMLMapNode argument;
		ClassDef rootClass = null;
		if (replica != null && replica.getClasses() != null)
		{
			rootClass = findClass(replica, type);
			if (rootClass == null)
				rootClass = findClass(replica, name);
			if (rootClass == null && !replica.getClasses().isEmpty())
				rootClass = (ClassDef) replica.getClasses().get(0);
		}
		if (rootClass != null)
		{
			List attributes = rootClass.getAttributes();
			AttributeDef self = null;
			if (attributes.size() == 1 && ((AttributeDef) attributes.get(0)).getName().equals(rootClass.getName()))
				self = (AttributeDef) attributes.get(0);
			top = new XMLMapNode("", "", false, false, null);
			if (self != null)
			{
				argument = new XMLMapNode(name, type != null ? type : typeName(self), self.isMultiValuation(), false, top);
				if (self.getType() == AttributeType.Relationship)
					addAttributes(replica, findClass(replica, self.getTarget()), argument);
			}
			else
			{
				argument = new XMLMapNode(name, type != null ? type : rootClass.getName(), false, false, top);
				addAttributes(replica, rootClass, argument);
			}
		}
		_topNode = top;
	}

	/** A definition around a tree already built (read from a .XMLMap), given its root. */
	public XMLMapObjectDefinition(XMLMapNode topNode)
	{
		_topNode = topNode;
	}

	/** The root of the tree (an XMLMapNode holding the argument's node), or null when the type gave no tree. */
	public Object getTopNode()
	{
		return _topNode;
	}

	/** The argument's node, or null. */
	public XMLMapNode getArgumentNode()
	{
		if (_topNode == null || _topNode.getChildren().isEmpty())
			return null;
		return (XMLMapNode) _topNode.getChildren().get(0);
	}

	private static void addAttributes(Replica replica, ClassDef classDef, XMLMapNode parent)
	{
		if (classDef == null)
			return;
		// A class already met above this node is not expanded again (recursive types).
		for (XMLMapNode n = parent.getParent(); n != null && n.getParent() != null; n = n.getParent())
		{
			if (n.getType().equals(classDef.getName()))
				return;
		}
		Iterator it = classDef.getAttributes().iterator();
		while (it.hasNext())
		{
			AttributeDef attribute = (AttributeDef) it.next();
			XMLMapNode node = new XMLMapNode(attribute.getName(), typeName(attribute), attribute.isMultiValuation(), isField(attribute), parent);
			if (attribute.getType() == AttributeType.Relationship)
				addAttributes(replica, findClass(replica, attribute.getTarget()), node);
		}
	}

	private static ClassDef findClass(Replica replica, String name)
	{
		if (name == null)
			return null;
		Iterator it = replica.getClasses().iterator();
		while (it.hasNext())
		{
			ClassDef classDef = (ClassDef) it.next();
			if (name.equals(classDef.getName()))
				return classDef;
		}
		return null;
	}

	/** The target class of a relationship, else the name of the simple type. */
	private static String typeName(AttributeDef attribute)
	{
		if (attribute.getType() == AttributeType.Relationship && attribute.getTarget() != null)
			return attribute.getTarget();
		return attribute.getType() != null ? attribute.getType().getName() : "";
	}

	/** An attribute whose "accessor" field is true is a public field, otherwise it has getter and setter. */
	private static boolean isField(AttributeDef attribute)
	{
		Iterator properties = attribute.getProperties().iterator();
		while (properties.hasNext())
		{
			Iterator fields = ((Property) properties.next()).getFields().iterator();
			while (fields.hasNext())
			{
				PropertyField field = (PropertyField) fields.next();
				if ("accessor".equals(field.getName()) && field.getValue() != null)
					return Boolean.valueOf(field.getValue().toString()).booleanValue();
			}
		}
		return false;
	}
}
