// Stand-in for the maker's JavaMethodHandler: builds the text of one Java method (signature,
// statements, local variables declared once each) for the controller code generator.
package com.lanvebex.catvbteclipse;

import java.util.HashSet;
import java.util.Set;

public class JavaMethodHandler
{
	private final String _returnType;
	private final String _name;
	private final String[] _paramTypes;
	private final String[] _paramNames;
	private final String[] _exceptions;
	private final String _modifiers;
	private final StringBuilder _body = new StringBuilder();
	private final Set<String> _variables = new HashSet<>();

	public JavaMethodHandler(String iReturnType, String iName, String[] iParamTypes, String[] iParamNames,
			String[] iExceptions, String iModifiers)
	{
		_returnType = iReturnType;
		_name = iName;
		_paramTypes = iParamTypes != null ? iParamTypes : new String[0];
		_paramNames = iParamNames != null ? iParamNames : new String[0];
		_exceptions = iExceptions;
		_modifiers = iModifiers;
		for (String param : _paramNames)
			_variables.add(param);
	}

	public String getName()
	{
		return _name;
	}

	/** Appends the statement text as given (callers put their own ';' and line ends). */
	public void addStatement(String iStatement)
	{
		if (iStatement != null)
			_body.append(iStatement);
	}

	public boolean variableAlreadyDefined(String iName)
	{
		return _variables.contains(iName);
	}

	/**
	 * Adds the declaration "type name = init;" to the method body (no initializer when init is
	 * empty), once per name, and returns the variable name for use in further statements.
	 */
	public String declareVariable(String iType, String iName, String iInit)
	{
		if (_variables.add(iName))
		{
			_body.append(iType).append(' ').append(iName);
			if (iInit != null && iInit.length() > 0)
				_body.append(" = ").append(iInit);
			_body.append(";\n");
		}
		return iName;
	}

	/** The whole method: signature and body. */
	public String getMethodText()
	{
		StringBuilder text = new StringBuilder();
		text.append('\t');
		if (_modifiers != null && _modifiers.length() > 0)
			text.append(_modifiers).append(' ');
		text.append(_returnType).append(' ').append(_name).append('(');
		for (int i = 0; i < _paramTypes.length; i++)
		{
			if (i > 0)
				text.append(", ");
			text.append(_paramTypes[i]).append(' ').append(i < _paramNames.length ? _paramNames[i] : "arg" + i);
		}
		text.append(')');
		if (_exceptions != null && _exceptions.length > 0)
			text.append(" throws ").append(String.join(", ", _exceptions));
		text.append("\n\t{\n");
		text.append(_body);
		if (_body.length() > 0 && _body.charAt(_body.length() - 1) != '\n')
			text.append('\n');
		text.append("\t}\n");
		return text.toString();
	}
}
