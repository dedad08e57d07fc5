/*
 * Adds one output parameter to the root at a chosen diagram point, with undo and redo. execute
 * refuses with an error dialog when the root already has session data named "OutputParameter".
 * Otherwise it asks a dialog for the type and inserts the parameter into the root and then into
 * the parent behavior's data container. undo removes it in the reverse order and redo repeats
 * execute's order.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIOutputParameter;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateOutputParameterDialog;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;

public class CATBLUICreateOutputParameterCommand extends CATBLUIAbstractCommand
{
	protected String name = null;
	protected String type = null;

	public CATBLUICreateOutputParameterCommand(CATBLUIBehavior parent,
			Point location)
	{
		super("Create Output Parameter");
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
		if (null == root)
			return;

		boolean found = false;

		// The scan stops at the first entry named "OutputParameter"; one such entry blocks
		// creation.
		for (Enumeration eSessionData = root.getListOfSessionData(); eSessionData
				.hasMoreElements();)
		{
			CATBLUISessionData sessionData = (CATBLUISessionData) eSessionData
					.nextElement();
			if (sessionData.getName().equals("OutputParameter"))
			{
				found = true;
				break;
			}
		}
		if (found)
		{
			onError();
		}
		else
		{
			String[] typesToExclude = new String[] {"String", "String[]" };
			CATBLUICreateOutputParameterDialog dialog = new CATBLUICreateOutputParameterDialog(
					getEditor().getSite().getShell(), this);
			// Cancelling the dialog returns before any model change, so undo stays disabled.
			if (dialog.open() != Dialog.OK)
				return;
			type = dialog.getInputType();
			
			CATBLUIOutputParameter parameter = new CATBLUIOutputParameter(type, root);

			// The child is recorded first so that undo and redo act on the same parameter.
			setChild(parameter);
			root.addChild(parameter);
			getParent().getDataContainer().addContainedObject(parameter);

			parameter.setLocation(location);

			setCanUndo(true);
			if (this.getEditor() != null)
			{
				getEditor().setDirty();
			}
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
	
	protected void onError()
	{
		// The title and recommendation texts come from the shared parameter keys; only the reason
		// text is specific to output parameters.
		String strTitle = CATVBTMsg.get("InOutParam.Error.Title");
		String strRecommandations = CATVBTMsg.get("InputParam.Error.Recommandations");
		String strReasons = CATVBTMsg.get("OutputParam.Error.Reasons");
		IStatus status = new Status(IStatus.ERROR, "SessionData", 1, strReasons, null);
		ErrorDialog errorDialog = new ErrorDialog(null, strTitle, strRecommandations, status, IStatus.ERROR);
		errorDialog.open();
	}
}
