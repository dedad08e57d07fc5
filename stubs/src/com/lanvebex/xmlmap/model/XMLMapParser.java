// Stand-in for the maker's mapping editor (xmlmap): reads a .XMLMap file into an XMLMapRootObject.
//
// Format (namespace http://www.dsweb.com, as the e-wizard writes the empty file):
//   <xds:xmlmap xmlns:xds="http://www.dsweb.com" xmlns="http://www.dsweb.com" lastId="N">
//     <mapping id="N">
//       <input name=".." type=".." [multiple="true"] [field="true"]> <node name type ..> <node ../> </node> </input>
//       <output ...> ... </output>
//       <link input="top/a/b" output="top/c"/>
//     </mapping>
//   </xds:xmlmap>
// input/output are the argument nodes of the two trees; link paths are node names from the argument down.
package com.lanvebex.xmlmap.model;

import com.lanvebex.xmlmap.model.mapping.XMLMapMappingLink;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapNode;
import com.lanvebex.xmlmap.model.mapping.XMLMapObjectDefinition;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLMapParser
{
	private final String _path;
	private final String _xsdPath;

	/**
	 * @param path the .XMLMap file
	 * @param xsdPath the folders of the data-type schemas, kept by the mappings read
	 */
	public XMLMapParser(String path, String xsdPath)
	{
		_path = path;
		_xsdPath = xsdPath;
	}

	/** The mappings of the file; a missing file gives an empty root. Throws IllegalArgumentException for a file that cannot be read. */
	public XMLMapRootObject parse(IProgressMonitor monitor)
	{
		XMLMapRootObject root = new XMLMapRootObject();
		File file = new File(_path);
		if (!file.isFile())
			return root;
		if (monitor != null)
			monitor.subTask(file.getName());
		Element top;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			top = factory.newDocumentBuilder().parse(file).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot read mapping file " + _path + ": " + e.getMessage(), e);
		}
		if (!"xmlmap".equals(localName(top)))
			throw new IllegalArgumentException("Not a mapping file (root <" + top.getTagName() + ">): " + _path);
		if (top.hasAttribute("lastId"))
			root.setLastIdentifier(Integer.parseInt(top.getAttribute("lastId")));
		for (Node n = top.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && "mapping".equals(localName(n)))
				root.addMappingObject(readMapping((Element) n, root));
		}
		return root;
	}

	private XMLMapMappingObject readMapping(Element element, XMLMapRootObject root)
	{
		XMLMapNode input = null;
		XMLMapNode output = null;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if ("input".equals(localName(n)))
				input = readNode((Element) n, new XMLMapNode("", "", false, false, null)).getParent();
			else if ("output".equals(localName(n)))
				output = readNode((Element) n, new XMLMapNode("", "", false, false, null)).getParent();
		}
		XMLMapMappingObject mapping = new XMLMapMappingObject(Integer.parseInt(element.getAttribute("id")), _xsdPath,
				new XMLMapObjectDefinition(input), new XMLMapObjectDefinition(output), root);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if ("link".equals(localName(n)))
			{
				Element link = (Element) n;
				mapping.getListOfLink().add(new XMLMapMappingLink(mapping, link.getAttribute("input"), link.getAttribute("output")));
			}
		}
		return mapping;
	}

	private static XMLMapNode readNode(Element element, XMLMapNode parent)
	{
		XMLMapNode node = new XMLMapNode(element.getAttribute("name"), element.getAttribute("type"),
				"true".equals(element.getAttribute("multiple")), "true".equals(element.getAttribute("field")), parent);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if ("node".equals(localName(n)))
				readNode((Element) n, node);
		}
		return node;
	}

	private static String localName(Node node)
	{
		if (!(node instanceof Element))
			return null;
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}
}
