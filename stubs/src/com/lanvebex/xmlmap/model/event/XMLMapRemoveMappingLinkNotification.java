// Stand-in for the maker's mapping editor (xmlmap): posted when the user removes a link of a
// mapping.
package com.lanvebex.xmlmap.model.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;

public class XMLMapRemoveMappingLinkNotification extends CATVBTNotification
{
	private final XMLMapMappingObject _parent;

	public XMLMapRemoveMappingLinkNotification(XMLMapMappingObject parent)
	{
		super("XMLMapRemoveMappingLink");
		_parent = parent;
	}

	/** The mapping the link was removed from. */
	public XMLMapMappingObject getParent()
	{
		return _parent;
	}
}
