// Stand-in for the maker's dialog builder: XMLDlgAction, an edit action of the layout editor
// (insert a control, delete, cut, copy, paste, undo, redo, properties), run on the active editor.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.jface.action.Action;

public class XMLDlgAction extends Action
{
	static final int INSERT = 1;
	static final int DELETE = 2;
	static final int CUT = 3;
	static final int COPY = 4;
	static final int PASTE = 5;
	static final int UNDO = 6;
	static final int REDO = 7;
	static final int PROPERTY = 8;

	final int kind;
	/** The tag an insertion creates. */
	final String tag;

	XMLDlgAction(String text, int kind, String tag)
	{
		super(text);
		this.kind = kind;
		this.tag = tag;
	}

	/** 1 for an insertion, 2 for an action removing the current control, 0 otherwise. */
	public int getCategory()
	{
		if (kind == INSERT)
			return 1;
		return (kind == DELETE || kind == CUT) ? 2 : 0;
	}

	public void run()
	{
		XMLDlgEditor editor = XMLDlgUtil.activeEditor;
		if (editor == null || editor.layoutComposite == null || editor.layoutComposite.isDisposed())
			return;
		if (kind == UNDO)
		{
			editor.undo();
			return;
		}
		if (kind == REDO)
		{
			editor.redo();
			return;
		}
		XMLDlgControl current = editor.getModel() == null ? null : editor.getModel().getCurrentControl();
		if (current == null)
			return;
		if (kind == PROPERTY)
			current.dispatch(new XMLDlgEditNotification(current));
		else
			editor.executeAction(this);
	}
}
