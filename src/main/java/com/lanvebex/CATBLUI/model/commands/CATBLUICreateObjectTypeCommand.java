/*
 * Opens the data type definition dialog for the editor's current project and framework. It changes
 * nothing in the model, so undo does nothing and redo just opens the dialog again.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catvbtjbase.CATBLUIDefineDataTypeDialog;

/**
 * Commande permettant de lancer la cr\u00E9ation d '\u00E9l\u00E9ments de donn\u00E9es
 * 
 */
public class CATBLUICreateObjectTypeCommand extends CATBLUIAbstractCommand
{

	public CATBLUICreateObjectTypeCommand()
	{
		super("Create Object Type");
		this.setCanExecute(true);
	}

	public void execute()
	{
		// The editor comes from a static lookup in CATBLUIUtil, not from getEditor().
		CATBLUIWACEditor editor = CATBLUIUtil.getEditor();
		CATBLUIDefineDataTypeDialog dialog = new CATBLUIDefineDataTypeDialog(
				getShell(), editor.getCurrentProject());
		dialog.setCurrentFwModule(editor.getCurrentFramework(), null);
		dialog.open();
	}

	public void redo()
	{
		execute();
	}

	public void undo()
	{

	}
}
