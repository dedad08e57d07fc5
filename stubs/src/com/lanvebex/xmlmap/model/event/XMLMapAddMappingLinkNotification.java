// Stand-in for the maker's mapping editor (xmlmap): posted when the user maps an input node to an
// output node.
package com.lanvebex.xmlmap.model.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingLink;

public class XMLMapAddMappingLinkNotification extends CATVBTNotification
{
	private final XMLMapMappingLink _link;

	public XMLMapAddMappingLinkNotification(XMLMapMappingLink link)
	{
		super("XMLMapAddMappingLink");
		_link = link;
	}

	public XMLMapMappingLink getLink()
	{
		return _link;
	}
}
