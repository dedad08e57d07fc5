// Stand-in for the maker's dialog builder: XMLDlgJNode, one element of a dialog layout (.XMLDlg):
// tag, attributes in file order, child elements and text. Read through CATXMLNode.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catjsystem.CATXMLNode;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLDlgJNode
{
	String tag;
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	final List<XMLDlgJNode> children = new ArrayList<XMLDlgJNode>();
	String content = "";

	XMLDlgJNode(String tag)
	{
		this.tag = tag;
	}

	/** Parses one XML document; returns null when the text holds no element. */
	public static XMLDlgJNode read(Reader reader)
	{
		CATXMLNode node = CATXMLNode.createNode(reader);
		return node == null ? null : fromCATNode(node);
	}

	static XMLDlgJNode fromCATNode(CATXMLNode node)
	{
		XMLDlgJNode jnode = new XMLDlgJNode(node.getTag());
		Enumeration names = node.getAttributeNames();
		while (names != null && names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			jnode.attributes.put(name, node.getAttr(name, ""));
		}
		String text = node.getContent();
		jnode.content = text == null ? "" : text.trim();
		Enumeration kids = node.getChildren();
		while (kids != null && kids.hasMoreElements())
			jnode.children.add(fromCATNode((CATXMLNode) kids.nextElement()));
		return jnode;
	}

	/** A CATXMLNode holding the same element tree (built from the written text). */
	CATXMLNode toCATNode()
	{
		return CATXMLNode.createNode(new StringReader(toXML()));
	}

	String getAttr(String name, String def)
	{
		String value = attributes.get(name);
		return value == null ? def : value;
	}

	void setAttr(String name, String value)
	{
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	XMLDlgJNode copy()
	{
		XMLDlgJNode copy = new XMLDlgJNode(tag);
		copy.attributes.putAll(attributes);
		copy.content = content;
		for (XMLDlgJNode child : children)
			copy.children.add(child.copy());
		return copy;
	}

	String toXML()
	{
		StringWriter out = new StringWriter();
		write(out, "");
		return out.toString();
	}

	private void write(StringWriter out, String indent)
	{
		out.write(indent + "<" + tag);
		for (Map.Entry<String, String> attr : attributes.entrySet())
			out.write(" " + attr.getKey() + "=\"" + escape(attr.getValue()) + "\"");
		if (children.isEmpty() && content.length() == 0)
		{
			out.write("/>\r\n");
			return;
		}
		out.write(">");
		if (children.isEmpty())
		{
			out.write(escape(content) + "</" + tag + ">\r\n");
			return;
		}
		out.write("\r\n");
		if (content.length() > 0)
			out.write(indent + "  " + escape(content) + "\r\n");
		for (XMLDlgJNode child : children)
			child.write(out, indent + "  ");
		out.write(indent + "</" + tag + ">\r\n");
	}

	static String escape(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
