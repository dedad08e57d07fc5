// Stand-in for the maker's dialog builder: XMLDlgDeleteNotification, asks the subscribers to delete a control of the layout.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgDeleteNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgDeleteNotification(XMLDlgControl object)
	{
		super("XMLDlgDeleteNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
