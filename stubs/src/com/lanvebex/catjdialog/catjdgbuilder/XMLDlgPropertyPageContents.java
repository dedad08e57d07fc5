// Stand-in for the maker's dialog builder: XMLDlgPropertyPageContents, the property page whose body a
// control's content assistant fills.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.ui.dialogs.PropertyPage;

public abstract class XMLDlgPropertyPageContents extends PropertyPage
{
}
