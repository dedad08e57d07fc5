/*
 * Lets the user browse for the controller folder and keeps the owning creation dialog in step with
 * it. The browse button reads the folder currently chosen in the owner's dialog-file selection
 * group. It opens a filtered container picker rooted at the second path segment of that folder's
 * path, looked up inside its project, and returns the picked path as the field's text. An error
 * box is shown when no picker can be opened or nothing usable comes back. On every value change
 * the package field is cleared and the owner revalidates.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.catvbtjbase.CATVBTFilteredContainerSelectionDialog;
import com.lanvebex.catvbtjbase.CATVBTModuleContentProvider;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor selecting the folder of the dialog controller.
 */
final class CATBLUIFolderSelectorEditor extends StringButtonFieldEditor
{
    private final CATBLUINewDlgObjectDlg	ownerDialog;

    CATBLUIFolderSelectorEditor ( CATBLUINewDlgObjectDlg ownerDialog, String name, String labelText,
    	Composite parent )
	{
		super(name, labelText, parent);
        this.ownerDialog = ownerDialog;
	}

	protected String changePressed ()
	{
		String message = CATVBTMsg.get("CreationWizard.page.controller.folder.selection.title");
		
		IPath path = ownerDialog.getDialogSelection().getContainerFullPath();

		if (path != null)
		{
			String project = path.segment(0);
			String folder = path.segment(1);

			if (project != null  &&  folder != null)
			{
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				IWorkspaceRoot root = workspace.getRoot();
				IResource prj = root.getProject(project);

				if (prj.exists()   &&  prj instanceof IContainer)
				{
					// Only the project's direct member named by the second segment becomes the
					// picker's root; for a selection Prj/Fw/CNext/resources/dialog that is the Fw
					// folder inside Prj.
					IContainer resource = (IContainer)((IContainer)prj).findMember(path.segment(1));

					CATVBTModuleContentProvider contentProvider = new CATVBTModuleContentProvider();
					CATVBTFilteredContainerSelectionDialog dialog = new CATVBTFilteredContainerSelectionDialog(getShell(),
						resource, contentProvider, false, null, message);

					dialog.setTitle(CATVBTMsg.get("CreationWizard.page.controller.folder.label"));
					int result = dialog.open();
					// A result of 0 is the OK code; only a single IPath result becomes the new
					// field text, and any other OK outcome falls through to the error box below.
					if (result == 0)
					{
						Object[] results = dialog.getResult();
						if (results.length == 1)
						{
							if (results[0] instanceof IPath)
							{
								return ((IPath)results[0]).toString();
							}
						}
					}
					else if (result == 1)
					{
						// Returning null on cancel leaves the field's current text unchanged.
						return null;
					}
				}
			}
		}
		MessageDialog.openError(this.getShell(), "XMLCtrlCreationWizardPage",
			CATVBTMsg.get("CreationWizard.page.error4"));
		return null;
	}

	protected void valueChanged()
	{
		// The package field is emptied before revalidating.
		ownerDialog.getPackageField().setStringValue("");
		ownerDialog.validatePage();
	}
}
