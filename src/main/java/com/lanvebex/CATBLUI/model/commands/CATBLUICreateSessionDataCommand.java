/*
 * Asks a dialog for a name and a type, then adds a new session data object to the root and to the
 * parent behavior's data container at the chosen point. undo removes it in the reverse order and
 * redo repeats execute's order.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateSessionDataDialog;

import org.eclipse.draw2d.geometry.Point;

public class CATBLUICreateSessionDataCommand extends CATBLUIAbstractCommand
{
	protected String name = null;
	protected String type = null;

	public CATBLUICreateSessionDataCommand(CATBLUIBehavior parent, Point location)
	{
		super("Create Session Data");
		this.parent = parent;
		this.location = location;
		// setCanExecute(true) is called only when both the parent behavior and the drop point are
		// given.
		if (parent != null && location != null)
		{
			setCanExecute(true);
		}
	}

	public void execute()
	{
		CATBLUIRoot root = getRoot();
		if(null == root)
			return;
		
		CATBLUICreateSessionDataDialog dialog = new CATBLUICreateSessionDataDialog(getEditor().getSite().getShell(), this);
		dialog.open();

		// The dialog's answers are read whatever button closed it; a null or empty name is the
		// only signal that stops creation.
		String nodeName = dialog.getInputName();
		String nodeType = dialog.getInputType();

		if (nodeName == null || nodeName.equals(""))
		{
			return; // cancelled or empty name
		}

		CATBLUISessionData sessionData = new CATBLUISessionData(nodeName, nodeType, root, false);

		// The child is recorded before insertion so that undo and redo act on this object.
		setChild(sessionData);
		root.addChild(sessionData);
        getParent().getDataContainer().addContainedObject(sessionData);

		sessionData.setLocation(location);

		// Undo becomes available only after the object has been inserted.
		setCanUndo(true);
		if (this.getEditor() != null)
		{
			getEditor().setDirty();
		}
	}

	public void undo()
	{
		// Out of the data container first: the figure's edit part leaves the root's dispatcher
		// only while the object still has the root as ancestor.
		getParent().getDataContainer().removeContainedObject(child);
		getRoot().removeChild(child);
	}

	public void redo()
	{
		getRoot().addChild(child);
		getParent().getDataContainer().addContainedObject(child);
	}

	public void setName(String n)
	{
		name = n;
	}

	public void setType(String t)
	{
		type = t;
	}
}
