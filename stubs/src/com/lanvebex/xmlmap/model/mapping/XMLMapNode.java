// Stand-in for the maker's mapping editor (xmlmap): one node of the tree of an argument's type,
// an attribute (or the argument itself, below the unnamed root of the tree) with its type and children.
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

	/** The names from the argument down to this node, separated by '/' (empty for the root). */
	public String getPath()
	{
		if (_parent == null)
			return "";
		String path = _parent.getPath();
		return path.length() == 0 ? _name : path + "/" + _name;
	}

	/** The argument node: the one just below the root. */
	public boolean isArgument()
	{
		return _parent != null && _parent._parent == null;
	}

	/** The node of this path below this one, or null. */
	public XMLMapNode findNode(String path)
	{
		String[] names = path.split("/");
		XMLMapNode node = this;
		for (int i = 0; i < names.length && node != null; i++)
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
