// Stand-in for the maker's dialog builder: XMLDlgIContentAssistant, the editing panel a control may
// offer in its property page.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.swt.widgets.Composite;

public interface XMLDlgIContentAssistant
{
	/** Fills the pane of the property page. */
	void init(Composite pane, XMLDlgPropertyPageContents page);

	/** Applies the values edited; false keeps the page open. */
	boolean performOk();
}
