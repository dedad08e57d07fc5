// Stand-in for the maker's dialog builder: XMLDlgSelectNotification, sent when a control of the layout is selected.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgSelectNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgSelectNotification(XMLDlgControl object)
	{
		super("XMLDlgSelectNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
