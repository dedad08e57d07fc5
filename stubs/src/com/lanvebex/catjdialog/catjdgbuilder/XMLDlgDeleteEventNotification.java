// Stand-in for the maker's dialog builder: XMLDlgDeleteEventNotification, the removal of a
// notification binding (attribute on<Event>) of a control.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgDeleteEventNotification extends CATVBTNotification
{
	private final String eventName;

	/** The control whose binding of the notification eventName (on<Event>) goes. */
	public XMLDlgDeleteEventNotification(XMLDlgControl object, String eventName)
	{
		super("XMLDlgDeleteEventNotification");
		this.eventName = eventName;
	}

	String getEventName()
	{
		return eventName;
	}
}
