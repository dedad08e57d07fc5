// Stand-in for the maker's dialog builder: XMLDlgCustomWidget, a control of a custom widget class
// (none are defined in the stand-in; see XMLDlgUtil).
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catvbtjbase.exception.CATVBTInvalidPrerequisitesException;

public class XMLDlgCustomWidget extends XMLDlgControl
{
	XMLDlgCustomWidget(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
	}

	/** The full names (on<Event>) of the notifications of the widget class. */
	public String[] getNotifications() throws CATVBTInvalidPrerequisitesException
	{
		String[] events = CATDialog.getNotifications(getCATDialogClassName());
		if (events == null)
			throw new CATVBTInvalidPrerequisitesException("Unknown widget class " + getCATDialogClassName());
		String[] names = new String[events.length];
		for (int i = 0; i < events.length; i++)
			names[i] = "on" + events[i];
		return names;
	}
}
