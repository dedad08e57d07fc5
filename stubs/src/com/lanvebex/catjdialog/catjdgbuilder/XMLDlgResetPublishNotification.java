// Stand-in for the maker's dialog builder: XMLDlgResetPublishNotification, sent when a control loses its model attribute.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgResetPublishNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgResetPublishNotification(XMLDlgControl object)
	{
		super("XMLDlgResetPublishNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
