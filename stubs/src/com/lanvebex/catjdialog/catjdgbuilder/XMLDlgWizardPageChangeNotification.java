// Stand-in for the maker's dialog builder: XMLDlgWizardPageChangeNotification, the wizard shows
// another page (Previous/Next).
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgWizardPageChangeNotification extends CATVBTNotification
{
	private final int pageNumber;

	XMLDlgWizardPageChangeNotification(XMLDlgWizard wizard, int pageNumber)
	{
		super("XMLDlgWizardPageChangeNotification");
		this.pageNumber = pageNumber;
	}

	/** Index (from 0) of the page now shown. */
	public int getPageNumber()
	{
		return pageNumber;
	}
}
