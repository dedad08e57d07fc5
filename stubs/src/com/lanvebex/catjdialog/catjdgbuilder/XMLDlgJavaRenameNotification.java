// Stand-in for the maker's dialog builder: XMLDlgJavaRenameNotification, the renaming of a
// dialog's controller class (the stand-in never renames one).
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class XMLDlgJavaRenameNotification extends CATVBTNotification
{
	XMLDlgJavaRenameNotification()
	{
		super("XMLDlgJavaRenameNotification");
	}
}
