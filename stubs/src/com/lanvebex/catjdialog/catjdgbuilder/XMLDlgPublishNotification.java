// Stand-in for the maker's dialog builder: XMLDlgPublishNotification, sent when a control gets a model attribute (javaName).
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgPublishNotification extends CATVBTNotification
{
	private final XMLDlgControl object;

	public XMLDlgPublishNotification(XMLDlgControl object)
	{
		super("XMLDlgPublishNotification");
		this.object = object;
	}

	public XMLDlgControl getObject()
	{
		return object;
	}
}
