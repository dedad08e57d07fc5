// Stand-in for the maker's CATXMLNode: a small XML element tree that is parsed from a file or
// reader, read by tag, attributes, text content and children, and written back as XML.
package com.lanvebex.catjsystem;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class CATXMLNode {
	private final String tag;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<CATXMLNode> children = new ArrayList<CATXMLNode>();
	private String content = "";

	public CATXMLNode(String tag) {
		this.tag = tag;
	}

	/** Parses the file; returns its root element, or null if it cannot be read or parsed. */
	public static CATXMLNode createNode(File file) {
		try {
			return fromElement(newBuilder().parse(file).getDocumentElement());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Parses the text of the reader; returns its root element, or null if it cannot be parsed. */
	public static CATXMLNode createNode(Reader reader) {
		try {
			Document doc = newBuilder().parse(new InputSource(reader));
			return fromElement(doc.getDocumentElement());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// nothing more to do with the reader
			}
		}
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// No DTD or other external file is fetched.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		factory.setXIncludeAware(false);
		return factory.newDocumentBuilder();
	}

	private static CATXMLNode fromElement(Element element) {
		CATXMLNode node = new CATXMLNode(element.getTagName());
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			node.attributes.put(attr.getNodeName(), attr.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE)
				node.children.add(fromElement((Element) child));
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		// Layout whitespace between child elements is not content.
		if (node.children.isEmpty() || text.toString().trim().length() > 0)
			node.content = text.toString();
		return node;
	}

	public String getTag() {
		return tag;
	}

	/** The element's own text (its text and CDATA children joined), "" when it has none. */
	public String getContent() {
		return content;
	}

	/** The child elements, in document order. */
	public Enumeration getChildren() {
		return Collections.enumeration(new ArrayList<CATXMLNode>(children));
	}

	public int countChildren() {
		return children.size();
	}

	public String getAttr(String name, String defaultValue) {
		String value = attributes.get(name);
		return value != null ? value : defaultValue;
	}

	public Enumeration getAttributeNames() {
		return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
	}

	/** Writes this element and its subtree as XML (no XML declaration). */
	public void write(Writer out) {
		streamNode(out);
	}

	/** Writes this element and its subtree as XML (no XML declaration). */
	public void streamNode(Writer out) {
		try {
			writeNode(out, "");
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeNode(Writer out, String indent) throws IOException {
		out.write(indent);
		out.write('<');
		out.write(tag);
		for (Map.Entry<String, String> attr : attributes.entrySet()) {
			out.write(' ');
			out.write(attr.getKey());
			out.write("=\"");
			out.write(escape(attr.getValue(), true));
			out.write('"');
		}
		if (children.isEmpty() && content.length() == 0) {
			out.write("/>\n");
			return;
		}
		out.write('>');
		out.write(escape(content, false));
		if (!children.isEmpty()) {
			out.write('\n');
			for (CATXMLNode child : children)
				child.writeNode(out, indent + "\t");
			out.write(indent);
		}
		out.write("</");
		out.write(tag);
		out.write(">\n");
	}

	private static String escape(String text, boolean attribute) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append(attribute ? "&quot;" : "\""); break;
			case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
