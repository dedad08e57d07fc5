// Stand-in for the maker's dialog builder: XMLDlgWizardNlsNotification, a message of the wizard
// (kept in the editor's messages) was edited.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgWizardNlsNotification extends CATVBTNotification
{
	private final String nlsName;
	private final String nlsValue;

	XMLDlgWizardNlsNotification(String nlsName, String nlsValue)
	{
		super("XMLDlgWizardNlsNotification");
		this.nlsName = nlsName;
		this.nlsValue = nlsValue;
	}

	public String getNlsName()
	{
		return nlsName;
	}

	public String getNlsValue()
	{
		return nlsValue;
	}
}
