// Stand-in for the maker's dialog builder: XMLDlgChangeNotification, sent when a layout changed (the control changed).
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgChangeNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgChangeNotification(XMLDlgControl object)
	{
		super("XMLDlgChangeNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
