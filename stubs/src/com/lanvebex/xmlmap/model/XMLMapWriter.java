// Stand-in for the maker's mapping editor (xmlmap): writes an XMLMapRootObject in the .XMLMap
// format read by XMLMapParser.
package com.lanvebex.xmlmap.model;

import com.lanvebex.xmlmap.model.mapping.XMLMapMappingLink;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapNode;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;

public class XMLMapWriter
{
	/** The .XMLMap text of these mappings. */
	public static String write(XMLMapRootObject root)
	{
		StringBuffer out = new StringBuffer();
		out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.append("<xds:xmlmap xmlns:xds=\"http://www.dsweb.com\" xmlns=\"http://www.dsweb.com\" lastId=\"")
				.append(root.getLastIdentifier()).append("\">\n");
		for (int i = 0; i < root.getMappingsNumber(); i++)
		{
			XMLMapMappingObject mapping = root.getMappingByIndex(i);
			out.append("  <mapping id=\"").append(mapping.getIdentifier()).append("\">\n");
			writeNode(out, "input", mapping.getInputDefinition().getArgumentNode(), "    ");
			writeNode(out, "output", mapping.getOutputDefinition().getArgumentNode(), "    ");
			for (int j = 0; j < mapping.getListOfLink().size(); j++)
			{
				XMLMapMappingLink link = (XMLMapMappingLink) mapping.getListOfLink().get(j);
				out.append("    <link input=\"").append(escape(link.getInputPath()))
						.append("\" output=\"").append(escape(link.getOutputPath())).append("\"/>\n");
			}
			out.append("  </mapping>\n");
		}
		out.append("</xds:xmlmap>\n");
		return out.toString();
	}

	private static void writeNode(StringBuffer out, String tag, XMLMapNode node, String indent)
	{
		if (node == null)
			return;
		out.append(indent).append('<').append(tag).append(" name=\"").append(escape(node.getName()))
				.append("\" type=\"").append(escape(node.getType())).append('"');
		if (node.isMultiple())
			out.append(" multiple=\"true\"");
		if (node.isField())
			out.append(" field=\"true\"");
		if (node.getChildren().isEmpty())
		{
			out.append("/>\n");
			return;
		}
		out.append(">\n");
		for (int i = 0; i < node.getChildren().size(); i++)
			writeNode(out, "node", (XMLMapNode) node.getChildren().get(i), indent + "  ");
		out.append(indent).append("</").append(tag).append(">\n");
	}

	private static String escape(String text)
	{
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
