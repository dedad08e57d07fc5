// Stand-in for the maker's dialog builder: XMLDlgEditNotification, asks the subscribers to show the properties of a control.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgEditNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgEditNotification(XMLDlgControl object)
	{
		super("XMLDlgEditNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
