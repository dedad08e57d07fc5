// Stand-in for the maker's dialog builder: XMLDlgContainer, what holds a dialog model
// (the layout editor, a UserDialog embedding a .XMLDlg file).
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.core.resources.IFile;

public interface XMLDlgContainer
{
	XMLDlgCompositeBase getModel();
	XMLDlgJava getJava();
	XMLDlgNls getNls();
	/** The file the model was read from. */
	IFile getCurrentFile();
	/** Opens a group of changes that undo takes back as one step. */
	void beginModification();
	void endModification();
}
