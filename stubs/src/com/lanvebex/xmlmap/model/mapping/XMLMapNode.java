// Stand-in for the maker's mapping editor (xmlmap): one node of the tree of an argument's type,
// an attribute (or the argument itself at the top) with its type and children.
package com.lanvebex.xmlmap.model.mapping;

import java.util.Vector;

public class XMLMapNode
{
	private final String _name;
	private final String _type;
	private final boolean _multiple;
	private final boolean _field;
	private final XMLMapNode _parent;
	private final Vector _children = new Vector();

	/**
	 * @param multiple the node holds several values (an array)
	 * @param field the value is a public field of its parent (accessor="true"), not reached through getX()/setX()
	 */
	public XMLMapNode(String name, String type, boolean multiple, boolean field, XMLMapNode parent)
	{
		_name = name;
		_type = type;
		_multiple = multiple;
		_field = field;
		_parent = parent;
		if (parent != null)
			parent._children.add(this);
	}

	public String getName()
	{
		return _name;
	}

	public String getType()
	{
		return _type;
	}

	public boolean isMultiple()
	{
		return _multiple;
	}

	public boolean isField()
	{
		return _field;
	}

	public XMLMapNode getParent()
	{
		return _parent;
	}

	public Vector getChildren()
	{
		return _children;
	}

	/** The names from the top node down to this one, separated by '/'. */
	public String getPath()
	{
		return _parent == null ? _name : _parent.getPath() + "/" + _name;
	}

	/** The node of this path in the tree whose top is this node, or null. */
	public XMLMapNode findNode(String path)
	{
		String[] names = path.split("/");
		if (!names[0].equals(_name))
			return null;
		XMLMapNode node = this;
		for (int i = 1; i < names.length && node != null; i++)
		{
			XMLMapNode next = null;
			for (int j = 0; j < node._children.size() && next == null; j++)
			{
				XMLMapNode child = (XMLMapNode) node._children.get(j);
				if (child._name.equals(names[i]))
					next = child;
			}
			node = next;
		}
		return node;
	}

	public String toString()
	{
		return _name;
	}
}
