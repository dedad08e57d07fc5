// Stand-in for the maker's dialog builder: XMLDlgWizardAddPageNotification, a page was added to a wizard.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgWizardAddPageNotification extends CATVBTNotification
{
	public XMLDlgWizardAddPageNotification(XMLDlgWizard wizard, XMLDlgControl page)
	{
		super("XMLDlgWizardAddPageNotification");
	}
}
