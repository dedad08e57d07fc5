// Stand-in for the maker's mapping editor (xmlmap): Java statements that copy the mapped nodes of
// the input variable into the output variable, one assignment per link of a mapping.
//
// A Java-typed side is reached through getX()/setX() (or the public field x for a node read with
// accessor="true"); the first element of a multi-valued node on the way. A Replica side is the
// first instance of the replica's first model (out.getModels().getItem(0).getInstances(), as the
// code generator uses it); on it this generator assumes the runtime calls getItem(int) and
// createInstance() of the instance list, and getValue(path)/setValue(path, value) of an instance,
// path being the attribute names below the root separated by '/'.
package com.lanvebex.xmlmap.code_generation;

import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava;
import com.lanvebex.catvbteclipse.JavaMethodHandler;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingLink;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapNode;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class XMLMapGenerateJavaCode
{
	private final XMLMapMappingObject _mapping;
	private final boolean _inputIsReplica;
	private final boolean _outputIsReplica;
	private String _inputName = "input";
	private String _outputName = "output";

	public XMLMapGenerateJavaCode(XMLMapMappingObject mapping, boolean inputIsReplica, boolean outputIsReplica)
	{
		_mapping = mapping;
		_inputIsReplica = inputIsReplica;
		_outputIsReplica = outputIsReplica;
	}

	/** The method being generated. The statements go back to the caller through GenerateCode and need no declaration. */
	public void SetJavaMethodHandler(JavaMethodHandler method)
	{
	}

	/** The controller's Java file. The statements use fully qualified names and need no import. */
	public void SetJavaRessourceHandler(XMLDlgJava java)
	{
	}

	public void SetVariableInputName(String name)
	{
		_inputName = name;
	}

	public void SetVariableOutputName(String name)
	{
		_outputName = name;
	}

	/** The statements of the mapping's links, each ending with a line end. */
	public String GenerateCode()
	{
		StringBuffer code = new StringBuffer("// mapping " + _mapping.getIdentifier() + "\n");
		XMLMapNode inTop = (XMLMapNode) _mapping.getInputDefinition().getTopNode();
		XMLMapNode outTop = (XMLMapNode) _mapping.getOutputDefinition().getTopNode();
		Vector links = _mapping.getListOfLink();
		if (inTop == null || outTop == null || links.isEmpty())
			return code.toString();
		if (_outputIsReplica)
			code.append(_outputName).append(".getModels().getItem(0).getInstances().createInstance();\n");
		Set ensured = new HashSet();
		for (int i = 0; i < links.size(); i++)
		{
			XMLMapMappingLink link = (XMLMapMappingLink) links.get(i);
			XMLMapNode source = inTop.findNode(link.getInputPath());
			XMLMapNode target = outTop.findNode(link.getOutputPath());
			if (source == null || target == null)
			{
				code.append("// link ").append(link).append(" names no node of the argument types\n");
				continue;
			}
			// Values go to a replica as they are, arrays to arrays; one element goes into a new array.
			String value = read(source);
			if (!_outputIsReplica && _inputIsReplica && source.isMultiple() && target.isMultiple())
				value = "(" + elementType(target.getType()) + "[]) " + value;
			else if (!_outputIsReplica && !(source.isMultiple() && target.isMultiple()))
			{
				if (source.isMultiple() && !_inputIsReplica)
					value = convert(value + "[0]", elementType(source.getType()), target.getType());
				else if (target.isMultiple())
					value = "new " + elementType(target.getType()) + "[] { " + convert(value, source.getType(), elementType(target.getType())) + " }";
				else
					value = convert(value, source.getType(), target.getType());
			}
			if (!_outputIsReplica)
				ensureParents(target.getParent(), ensured, code);
			code.append(write(target, value)).append(";\n");
		}
		return code.toString();
	}

	private String read(XMLMapNode node)
	{
		if (node.isArgument())
			return _inputName;
		if (_inputIsReplica)
			return _inputName + ".getModels().getItem(0).getInstances().getItem(0).getValue(\"" + relativePath(node) + "\")";
		return javaGet(node, _inputName);
	}

	private String write(XMLMapNode node, String value)
	{
		if (node.isArgument())
			return _outputName + " = " + value;
		if (_outputIsReplica)
			return _outputName + ".getModels().getItem(0).getInstances().getItem(0).setValue(\"" + relativePath(node) + "\", " + value + ")";
		String parent = javaElement(node.getParent(), _outputName);
		if (node.isField())
			return parent + "." + node.getName() + " = " + value;
		return parent + ".set" + capitalize(node.getName()) + "(" + value + ")";
	}

	/** Creates the objects above an output node that may still be null, once per node. */
	private void ensureParents(XMLMapNode node, Set ensured, StringBuffer code)
	{
		if (node.getParent() == null || ensured.contains(node) || !isObjectType(node.getType()))
			return;
		ensureParents(node.getParent(), ensured, code);
		ensured.add(node);
		String element = elementType(node.getType());
		String created = node.isMultiple() ? "new " + element + "[] { new " + element + "() }" : "new " + element + "()";
		code.append("if (").append(javaGet(node, _outputName)).append(" == null) ").append(write(node, created)).append(";\n");
	}

	/** The Java expression of a node's value. */
	private static String javaGet(XMLMapNode node, String variable)
	{
		if (node.isArgument())
			return variable;
		String parent = javaElement(node.getParent(), variable);
		if (node.isField())
			return parent + "." + node.getName();
		return parent + ".get" + capitalize(node.getName()) + "()";
	}

	/** The expression of a node's value, its first element when multi-valued. */
	private static String javaElement(XMLMapNode node, String variable)
	{
		return node.isMultiple() ? javaGet(node, variable) + "[0]" : javaGet(node, variable);
	}

	/** The value converted to the target node's type where the two differ (String and numbers, boolean). */
	private String convert(String value, String sourceType, String targetType)
	{
		String targetPrimitive = primitive(targetType);
		if (isString(targetType))
		{
			if (!_inputIsReplica && isString(sourceType))
				return value;
			return "String.valueOf(" + value + ")";
		}
		if (targetPrimitive != null)
		{
			String sourcePrimitive = _inputIsReplica ? null : primitive(sourceType);
			if (targetPrimitive.equals(sourcePrimitive))
				return value;
			if (sourcePrimitive != null && !sourcePrimitive.equals("boolean") && !targetPrimitive.equals("boolean"))
				return "(" + targetPrimitive + ") " + value;
			String text = !_inputIsReplica && isString(sourceType) ? value : "String.valueOf(" + value + ")";
			if (targetPrimitive.equals("boolean"))
				return "Boolean.valueOf(" + text + ").booleanValue()";
			String wrapper = targetPrimitive.equals("int") ? "Integer" : capitalize(targetPrimitive);
			return wrapper + ".parse" + capitalize(targetPrimitive) + "(" + text + ")";
		}
		if (_inputIsReplica)
			return "(" + targetType + ") " + value;
		return value;
	}

	private static String relativePath(XMLMapNode node)
	{
		String path = node.getPath();
		return path.substring(path.indexOf('/') + 1);
	}

	private static String simpleName(String type)
	{
		return type.substring(type.lastIndexOf('.') + 1).toLowerCase();
	}

	private static boolean isString(String type)
	{
		return simpleName(type).equals("string");
	}

	/** The Java primitive of a simple type name (Java or replica attribute type), or null. */
	private static String primitive(String type)
	{
		String name = simpleName(type);
		if (name.equals("int") || name.equals("integer"))
			return "int";
		if (name.equals("long") || name.equals("short") || name.equals("byte") || name.equals("float") || name.equals("double") || name.equals("boolean"))
			return name;
		if (name.equals("real"))
			return "double";
		return null;
	}

	private static boolean isObjectType(String type)
	{
		return type.length() > 0 && !isString(type) && primitive(type) == null && !type.endsWith("Replica");
	}

	private static String elementType(String type)
	{
		return type.endsWith("[]") ? type.substring(0, type.length() - 2) : type;
	}

	private static String capitalize(String name)
	{
		return name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
