// Stand-in for the maker's dialog builder: XMLDlgComposite, a container control of a layout
// (frames, tab pages, the wizard), which hands the Properties view to the dialogs it embeds.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.ui.views.properties.PropertySheetPage;

public class XMLDlgComposite extends XMLDlgCompositeBase
{
	XMLDlgComposite(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
	}

	/** Gives the page to the layouts of the embedded dialogs (now, and when they load). */
	public void setPropertyPageForExternalDialogs(PropertySheetPage page)
	{
		for (Object child : childControls)
		{
			if (child instanceof XMLDlgUserDialog && ((XMLDlgUserDialog) child).getModel() != null)
				((XMLDlgUserDialog) child).getModel().setPropertyPage(page);
			else if (child instanceof XMLDlgComposite)
				((XMLDlgComposite) child).setPropertyPageForExternalDialogs(page);
		}
	}
}
