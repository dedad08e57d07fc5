// Part of the Replica stand-in: reads a Replica from an XML schema and writes one as a schema.
//
// Schema form written: one xsd:complexType per class, one xsd:element per attribute (type
// xsd:int/string/boolean/double/float, the target class for a composed relationship, xsd:IDREF for
// a plain reference; maxOccurs="unbounded" when multi-valued), the attribute's properties in its
// xsd:annotation/xsd:appinfo as <Property name><Field name type value/> or, for a multi-valued
// field, <Field name type multiple="true"><Value>..</Value>..</Field>.
// The replica name is the schema's id.
package com.lanvebex.catjsystem.catjsyreplica;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class ReplicaXsd {
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	private final Replica replica;
	private final String searchPath;
	private final Set<String> readFiles = new HashSet<String>();
	/** Named simple types: name -> base type QName's local part. */
	private final Map<String, String> simpleTypes = new HashMap<String, String>();
	/** Classes whose attributes start with those of another class (extension, typed element). */
	private final Map<ClassDef, String> bases = new LinkedHashMap<ClassDef, String>();

	private ReplicaXsd(Replica replica, String searchPath) {
		this.replica = replica;
		this.searchPath = searchPath;
	}

	// ---------------------------------------------------------------- reading

	static Replica read(File file, String searchPath) {
		ReplicaXsd reader = new ReplicaXsd(new Replica(null), searchPath);
		reader.readFile(file);
		reader.resolveBases();
		return reader.replica;
	}

	static Replica read(String xml, String searchPath) {
		ReplicaXsd reader = new ReplicaXsd(new Replica(null), searchPath);
		try {
			reader.readSchema(parse(new InputSource(new StringReader(xml))).getDocumentElement(), null);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the replica schema: " + e.getMessage(), e);
		}
		reader.resolveBases();
		return reader.replica;
	}

	/** The schema file: fileName itself, else relative to dir, else in one of the ';'-separated folders. */
	static File find(String fileName, File dir, String searchPath) {
		File file = new File(fileName);
		if (file.isAbsolute() && file.isFile())
			return file;
		if (dir != null && new File(dir, fileName).isFile())
			return new File(dir, fileName);
		for (String folder : searchPath.split(";")) {
			folder = folder.trim();
			if (folder.length() == 0)
				continue;
			file = new File(folder, fileName);
			if (file.isFile())
				return file;
		}
		return null;
	}

	private static Document parse(InputSource source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(source);
	}

	private void readFile(File file) {
		try {
			if (!readFiles.add(file.getCanonicalPath()))
				return;
			readSchema(parse(new InputSource(file.toURI().toString())).getDocumentElement(), file.getParentFile());
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read schema " + file + ": " + e.getMessage(), e);
		}
	}

	private void readSchema(Element schema, File dir) {
		if (!isXsd(schema, "schema"))
			throw new IllegalArgumentException("Not an XML schema: <" + schema.getTagName() + ">");
		if (replica.getName() == null && schema.hasAttribute("id"))
			replica.setName(schema.getAttribute("id"));
		// Included schemas and named simple types first, so that types resolve in any order.
		for (Element child : children(schema)) {
			if ((isXsd(child, "include") || isXsd(child, "import")) && child.hasAttribute("schemaLocation")) {
				File file = find(child.getAttribute("schemaLocation"), dir, searchPath);
				if (file == null)
					throw new IllegalArgumentException("Schema " + child.getAttribute("schemaLocation") + " not found");
				readFile(file);
			} else if (isXsd(child, "simpleType") && child.hasAttribute("name")) {
				simpleTypes.put(child.getAttribute("name"), simpleBase(child));
			}
		}
		for (Element child : children(schema)) {
			if (isXsd(child, "complexType")) {
				readComplexType(child, replica.createClassDef(child.getAttribute("name")));
			} else if (isXsd(child, "element")) {
				readTopElement(child);
			}
		}
	}

	/** A top-level element becomes a class of its name. */
	private void readTopElement(Element element) {
		String name = element.getAttribute("name");
		Element inline = firstChild(element, "complexType");
		if (inline != null) {
			readComplexType(inline, replica.createClassDef(name));
			return;
		}
		if (element.hasAttribute("type")) {
			String[] type = qname(element, element.getAttribute("type"));
			if (type[0] == null && !simpleTypes.containsKey(type[1])) {
				if (!type[1].equals(name))
					bases.put(replica.createClassDef(name), type[1]);
				return;
			}
		}
		// A simple-typed element: a class holding one attribute of the same name.
		AttributeDef attribute = readElement(element);
		if (attribute != null)
			replica.createClassDef(name).getAttributes().add(attribute);
	}

	private void readComplexType(Element complexType, ClassDef classDef) {
		for (Element child : children(complexType)) {
			if (isXsd(child, "sequence") || isXsd(child, "all") || isXsd(child, "choice")) {
				readComplexType(child, classDef);
			} else if (isXsd(child, "element")) {
				AttributeDef attribute = readElement(child);
				if (attribute != null)
					classDef.getAttributes().add(attribute);
			} else if (isXsd(child, "attribute") && child.hasAttribute("name")) {
				AttributeDef attribute = new AttributeDef(child.getAttribute("name"), simpleType(child));
				readAppInfo(child, attribute);
				classDef.getAttributes().add(attribute);
			} else if (isXsd(child, "complexContent") || isXsd(child, "simpleContent")) {
				for (Element derivation : children(child)) {
					if (!isXsd(derivation, "extension") && !isXsd(derivation, "restriction"))
						continue;
					String[] base = qname(derivation, derivation.getAttribute("base"));
					if (isXsd(child, "simpleContent"))
						classDef.getAttributes().add(new AttributeDef("value", simpleAttributeType(base)));
					else if (base[0] == null && isXsd(derivation, "extension"))
						bases.put(classDef, base[1]);
					readComplexType(derivation, classDef);
				}
			}
		}
	}

	/** The attribute an xsd:element declares inside a class, or null for an unnamed one. */
	private AttributeDef readElement(Element element) {
		String name = element.getAttribute("name");
		String target = null;
		AttributeDef attribute;
		if (element.hasAttribute("ref")) {
			target = qname(element, element.getAttribute("ref"))[1];
			if (name.length() == 0)
				name = target;
			attribute = new AttributeDef(name, AttributeType.Relationship);
			attribute.setCompositionMode(true);
		} else if (name.length() == 0) {
			return null;
		} else if (firstChild(element, "complexType") != null) {
			ClassDef nested = replica.createClassDef(name);
			readComplexType(firstChild(element, "complexType"), nested);
			target = name;
			attribute = new AttributeDef(name, AttributeType.Relationship);
			attribute.setCompositionMode(true);
		} else if (element.hasAttribute("type")) {
			String[] type = qname(element, element.getAttribute("type"));
			if (type[0] == null && !simpleTypes.containsKey(type[1])) {
				target = type[1];
				attribute = new AttributeDef(name, AttributeType.Relationship);
				attribute.setCompositionMode(true);
			} else if (type[0] != null && (type[1].equals("IDREF") || type[1].equals("IDREFS"))) {
				attribute = new AttributeDef(name, AttributeType.Relationship);
				attribute.setMultiValuation(type[1].equals("IDREFS"));
			} else {
				attribute = new AttributeDef(name, simpleAttributeType(type));
			}
		} else {
			attribute = new AttributeDef(name, simpleType(element));
		}
		String maxOccurs = element.getAttribute("maxOccurs");
		if (maxOccurs.equals("unbounded") || (maxOccurs.matches("\\d+") && Long.parseLong(maxOccurs) > 1))
			attribute.setMultiValuation(true);
		readAppInfo(element, attribute);
		if (target != null && attribute.getTarget() == null) {
			Property targets = new Property(AttributeDef.TARGETS);
			PropertyField field = new PropertyField(AttributeDef.TARGET_FIELD, ValueType.String, true);
			field.setValue(new String[] { target });
			targets.addField(field);
			attribute.addProperty(targets);
		}
		return attribute;
	}

	/** The simple type of an xsd:element or xsd:attribute without complex content. */
	private AttributeType simpleType(Element declaration) {
		if (declaration.hasAttribute("type"))
			return simpleAttributeType(qname(declaration, declaration.getAttribute("type")));
		Element inline = firstChild(declaration, "simpleType");
		if (inline != null)
			return builtinType(simpleBase(inline));
		return AttributeType.String;
	}

	/** The attribute type for a type QName naming a built-in or named simple type. */
	private AttributeType simpleAttributeType(String[] type) {
		String name = type[1];
		Set<String> seen = new HashSet<String>();
		while (type[0] == null && simpleTypes.containsKey(name) && seen.add(name))
			name = simpleTypes.get(name);
		return builtinType(name);
	}

	/** The local name of the base of an xsd:simpleType (restriction base; list and union give string). */
	private String simpleBase(Element simpleType) {
		Element restriction = firstChild(simpleType, "restriction");
		if (restriction == null)
			return "string";
		if (restriction.hasAttribute("base"))
			return qname(restriction, restriction.getAttribute("base"))[1];
		Element inline = firstChild(restriction, "simpleType");
		return inline != null ? simpleBase(inline) : "string";
	}

	private static AttributeType builtinType(String name) {
		switch (name) {
		case "int": case "integer": case "long": case "short": case "byte":
		case "unsignedInt": case "unsignedLong": case "unsignedShort": case "unsignedByte":
		case "positiveInteger": case "negativeInteger": case "nonPositiveInteger": case "nonNegativeInteger":
			return AttributeType.Integer;
		case "boolean":
			return AttributeType.Boolean;
		case "double": case "decimal":
			return AttributeType.Double;
		case "float":
			return AttributeType.Float;
		default:
			return AttributeType.String;
		}
	}

	/** Properties written in xsd:annotation/xsd:appinfo. */
	private void readAppInfo(Element declaration, AttributeDef attribute) {
		Element annotation = firstChild(declaration, "annotation");
		if (annotation == null)
			return;
		for (Element appinfo : children(annotation)) {
			if (!isXsd(appinfo, "appinfo"))
				continue;
			for (Element p : children(appinfo)) {
				if (!"Property".equals(p.getLocalName()))
					continue;
				Property property = new Property(p.getAttribute("name"));
				for (Element f : children(p)) {
					if ("Field".equals(f.getLocalName()))
						property.addField(readField(f));
				}
				attribute.addProperty(property);
			}
		}
	}

	private static PropertyField readField(Element f) {
		ValueType type = ValueType.forName(f.getAttribute("type"));
		boolean multiple = "true".equals(f.getAttribute("multiple"));
		PropertyField field = new PropertyField(f.getAttribute("name"), type, multiple);
		if (multiple) {
			List<String> values = new ArrayList<String>();
			for (Element v : children(f)) {
				if ("Value".equals(v.getLocalName()))
					values.add(v.getTextContent());
			}
			if (type == ValueType.Boolean) {
				Boolean[] array = new Boolean[values.size()];
				for (int i = 0; i < array.length; i++)
					array[i] = Boolean.valueOf(values.get(i));
				field.setValue(array);
			} else {
				field.setValue(values.toArray(new String[values.size()]));
			}
		} else if (f.hasAttribute("value")) {
			String text = f.getAttribute("value");
			field.setValue(type == ValueType.Boolean ? (Object) Boolean.valueOf(text) : text);
		}
		return field;
	}

	/** Attributes inherited from a base class (or an element's complex type) come first. */
	private void resolveBases() {
		Set<ClassDef> done = new HashSet<ClassDef>();
		for (ClassDef classDef : new ArrayList<ClassDef>(bases.keySet()))
			resolveBase(classDef, done, new HashSet<ClassDef>());
	}

	private void resolveBase(ClassDef classDef, Set<ClassDef> done, Set<ClassDef> path) {
		if (done.contains(classDef) || !path.add(classDef))
			return;
		String baseName = bases.get(classDef);
		ClassDef base = baseName != null ? findClass(baseName) : null;
		if (base != null && base != classDef) {
			resolveBase(base, done, path);
			classDef.getAttributes().addAll(0, base.getAttributes());
		}
		done.add(classDef);
	}

	private ClassDef findClass(String name) {
		for (Object o : replica.getClasses()) {
			if (name.equals(((ClassDef) o).getName()))
				return (ClassDef) o;
		}
		return null;
	}

	private static boolean isXsd(Element element, String localName) {
		String ns = element.getNamespaceURI();
		return localName.equals(element.getLocalName()) && ns != null && ns.startsWith("http://www.w3.org/")
				&& ns.endsWith("/XMLSchema");
	}

	/** {namespace if it is the XML Schema one else null, local name} of a QName in the element's scope. */
	private static String[] qname(Element scope, String qname) {
		int colon = qname.indexOf(':');
		String prefix = colon > 0 ? qname.substring(0, colon) : null;
		String ns = scope.lookupNamespaceURI(prefix);
		boolean xsd = ns != null && ns.startsWith("http://www.w3.org/") && ns.endsWith("/XMLSchema");
		return new String[] { xsd ? ns : null, qname.substring(colon + 1) };
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) n);
		}
		return list;
	}

	private static Element firstChild(Element parent, String xsdLocalName) {
		for (Element child : children(parent)) {
			if (isXsd(child, xsdLocalName))
				return child;
		}
		return null;
	}

	// ---------------------------------------------------------------- writing

	static String write(Replica replica) {
		StringBuilder out = new StringBuilder();
		out.append("<xsd:schema xmlns:xsd=\"").append(XSD_NS).append('"');
		if (replica.getName() != null)
			out.append(" id=\"").append(escape(replica.getName())).append('"');
		out.append(">\n");
		for (Object o : replica.getClasses()) {
			ClassDef classDef = (ClassDef) o;
			out.append("\t<xsd:complexType name=\"").append(escape(classDef.getName())).append("\">\n");
			out.append("\t\t<xsd:sequence>\n");
			for (Object a : classDef.getAttributes())
				writeAttribute(out, (AttributeDef) a);
			out.append("\t\t</xsd:sequence>\n");
			out.append("\t</xsd:complexType>\n");
		}
		out.append("</xsd:schema>\n");
		return out.toString();
	}

	private static void writeAttribute(StringBuilder out, AttributeDef attribute) {
		out.append("\t\t\t<xsd:element name=\"").append(escape(attribute.getName()));
		out.append("\" type=\"").append(escape(typeName(attribute))).append('"');
		if (attribute.isMultiValuation())
			out.append(" minOccurs=\"0\" maxOccurs=\"unbounded\"");
		if (attribute.getProperties().isEmpty()) {
			out.append("/>\n");
			return;
		}
		out.append(">\n\t\t\t\t<xsd:annotation>\n\t\t\t\t\t<xsd:appinfo>\n");
		for (Property property : attribute.getProperties()) {
			out.append("\t\t\t\t\t\t<Property name=\"").append(escape(property.getName())).append("\">\n");
			for (PropertyField field : property.getFields())
				writeField(out, field);
			out.append("\t\t\t\t\t\t</Property>\n");
		}
		out.append("\t\t\t\t\t</xsd:appinfo>\n\t\t\t\t</xsd:annotation>\n\t\t\t</xsd:element>\n");
	}

	private static void writeField(StringBuilder out, PropertyField field) {
		out.append("\t\t\t\t\t\t\t<Field name=\"").append(escape(field.getName())).append('"');
		if (field.getValueType() != null)
			out.append(" type=\"").append(field.getValueType().getName()).append('"');
		Object value = field.getValue();
		if (!field.isMultiValued()) {
			if (value != null)
				out.append(" value=\"").append(escape(value.toString())).append('"');
			out.append("/>\n");
			return;
		}
		out.append(" multiple=\"true\">");
		if (value instanceof Object[]) {
			for (Object v : (Object[]) value)
				out.append("<Value>").append(escape(String.valueOf(v))).append("</Value>");
		} else if (value != null) {
			out.append("<Value>").append(escape(value.toString())).append("</Value>");
		}
		out.append("</Field>\n");
	}

	private static String typeName(AttributeDef attribute) {
		AttributeType type = attribute.getType();
		if (type == AttributeType.Relationship) {
			String target = attribute.getTarget();
			if (!attribute.isCompositionMode())
				return "xsd:IDREF";
			return target != null ? target : "xsd:anyType";
		}
		if (type == AttributeType.Integer)
			return "xsd:int";
		if (type == AttributeType.Boolean)
			return "xsd:boolean";
		if (type == AttributeType.Double)
			return "xsd:double";
		if (type == AttributeType.Float)
			return "xsd:float";
		return "xsd:string";
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append("&#9;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
