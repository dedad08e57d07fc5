/*
 * Adds one input parameter object to the root model at a chosen diagram point, with undo and redo.
 * execute first looks through the root's session data for an entry named "InputParameter" and
 * shows an error dialog instead of creating a second one. Otherwise it takes the parameter type
 * from a registry XML file near the edited file, or from a dialog when that file is absent. The
 * new parameter is stored as the command's child, added to the root and then to the parent
 * behavior's data container; undo takes it out in the reverse order and redo repeats execute's
 * order.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.CATBLUI3dcomRegistry;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIInputParameter;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateInputParameterDialog;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.File;
import java.util.Enumeration;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;

public class CATBLUICreateInputParameterCommand extends CATBLUIAbstractCommand
{
	
	protected String name = null;
	/**
	 * execute assigns this in both of its branches before building the parameter, so a value given
	 * through setType is replaced.
	 */
	protected String type = null;

	public CATBLUICreateInputParameterCommand(CATBLUIBehavior parent,
			Point location)
	{
		super("Create Input Parameter");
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
		// The scan stops at the first session data named "InputParameter"; one such entry is
		// enough to block creation.
		for (Enumeration eSessionData = root.getListOfSessionData(); eSessionData
				.hasMoreElements();)
		{
			CATBLUISessionData sessionData = (CATBLUISessionData) eSessionData
					.nextElement();
			if (sessionData.getName().equals("InputParameter"))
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
			// This local name is the root's name, used as the registry file name. Example: for an
			// edited file at /w/P/F/x and a root named Foo, removing two segments gives /w/P, and
			// the registry path becomes /w/P/wacregistry/Foo.xml.
			String name = getEditor().getRoot().getName();
			IPath ipath = getEditor().getCurrentFile().getLocation().removeLastSegments(2);
			ipath = ipath.append("wacregistry").append(name).addFileExtension("xml");
			File wacRegistry = ipath.toFile();
			boolean isMultiSelection = false;
			if( wacRegistry.exists() )
			{
				CATBLUI3dcomRegistry reg3dcom = new CATBLUI3dcomRegistry(wacRegistry.getPath());
				isMultiSelection = reg3dcom.isMultisel();
				// With a registry file the type comes only from its multi-selection flag, either
				// the array form or the single form, and no dialog is shown.
				if( isMultiSelection )
					type = "PortalUID[]"; 
				else
					type = "PortalUID"; 
			}
			else
			{
				String[] typesToExclude = new String[]{"String", "String[]"};
				CATBLUICreateInputParameterDialog dialog = new CATBLUICreateInputParameterDialog(typesToExclude, getEditor().getSite().getShell(), this);
				// Cancelling the dialog returns before any model change, so undo stays disabled.
				if (dialog.open() != Dialog.OK)
					return;
				type = dialog.getInputType();
			}

			CATBLUIInputParameter parameter = new CATBLUIInputParameter(type, root);

			// The child is recorded before insertion so that undo and redo act on this same
			// object.
			setChild(parameter);
			root.addChild(parameter);
			getParent().getDataContainer().addContainedObject(parameter);

			parameter.setLocation(location);

			// Undo is enabled only once the parameter has actually been inserted.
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
		// The error dialog is built from message keys with an ERROR status and has no parent
		// shell.
		String strTitle = CATVBTMsg.get("InOutParam.Error.Title");
		String strRecommandations = CATVBTMsg.get("InputParam.Error.Recommandations");
		String strReasons = CATVBTMsg.get("InputParam.Error.Reasons");
		IStatus status = new Status(IStatus.ERROR, "SessionData", 1, strReasons, null);
		ErrorDialog errorDialog = new ErrorDialog(null, strTitle, strRecommandations, status, IStatus.ERROR);
		errorDialog.open();
	}
}
