// Stand-in for the maker's mapping editor (xmlmap): posted when a whole mapping is removed from the
// .XMLMap model.
package com.lanvebex.xmlmap.model.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;

public class XMLMapDeleteMappingNotification extends CATVBTNotification
{
	private final XMLMapMappingObject _mapping;

	public XMLMapDeleteMappingNotification(XMLMapMappingObject mapping)
	{
		super("XMLMapDeleteMapping");
		_mapping = mapping;
	}

	public XMLMapMappingObject getMappingObject()
	{
		return _mapping;
	}
}
