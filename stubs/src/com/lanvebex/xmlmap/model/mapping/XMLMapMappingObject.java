// Stand-in for the maker's mapping editor (xmlmap): the mapping of one behavior link, its input
// and output trees and the links between their nodes; its identifier is the link's mapID.
package com.lanvebex.xmlmap.model.mapping;

import java.util.Vector;

public class XMLMapMappingObject
{
	private final int _identifier;
	private final String _xsdLocationPath;
	private final XMLMapObjectDefinition _input;
	private final XMLMapObjectDefinition _output;
	private final XMLMapRootObject _parent;
	private final Vector _links = new Vector();

	/** A new mapping, given the next free identifier of the root (the caller then adds it to the root). */
	public XMLMapMappingObject(String xsdLocationPath, XMLMapObjectDefinition input, XMLMapObjectDefinition output, XMLMapRootObject parent)
	{
		this(parent.newIdentifier(), xsdLocationPath, input, output, parent);
	}

	/** A mapping read back with its identifier. */
	public XMLMapMappingObject(int identifier, String xsdLocationPath, XMLMapObjectDefinition input, XMLMapObjectDefinition output, XMLMapRootObject parent)
	{
		_identifier = identifier;
		_xsdLocationPath = xsdLocationPath;
		_input = input;
		_output = output;
		_parent = parent;
	}

	public int getIdentifier()
	{
		return _identifier;
	}

	public String getXsdLocationPath()
	{
		return _xsdLocationPath;
	}

	public XMLMapObjectDefinition getInputDefinition()
	{
		return _input;
	}

	public XMLMapObjectDefinition getOutputDefinition()
	{
		return _output;
	}

	/** The links (XMLMapMappingLink) of this mapping. */
	public Vector getListOfLink()
	{
		return _links;
	}

	/** A mapping is defined once it has a link. */
	public boolean isMappingDefined()
	{
		return !_links.isEmpty();
	}

	/** The XMLMapRootObject holding this mapping. */
	public Object getParentObject()
	{
		return _parent;
	}
}
