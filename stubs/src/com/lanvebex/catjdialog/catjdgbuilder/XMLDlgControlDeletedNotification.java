// Stand-in for the maker's dialog builder: XMLDlgControlDeletedNotification, sent once a control has been removed from its layout.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgControlDeletedNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgControlDeletedNotification(XMLDlgControl object)
	{
		super("XMLDlgControlDeletedNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
