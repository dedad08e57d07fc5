/*
 * Lets the user pick the controller's Java package from those in the src member of the chosen
 * controller folder. The browse button resolves the project from the owner's selected dialog
 * folder and resolves the owner's folder field inside that project. It then asks the owner for the
 * packages of that folder's src root and offers them in a single-choice list. The chosen package's
 * dotted name becomes the field text, and every change revalidates the owner.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.catvbtjbase.CATVBTElementListSelectionDialog;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor selecting the Java package of the dialog controller.
 */
final class CATBLUIPackageSelectorEditor extends StringButtonFieldEditor
{
    private final CATBLUINewDlgObjectDlg	ownerDialog;

    CATBLUIPackageSelectorEditor ( CATBLUINewDlgObjectDlg ownerDialog,
    	String name, String labelText, Composite parent )
	{
		super(name, labelText, parent );
        this.ownerDialog = ownerDialog;
	}

	protected String changePressed ()
	{
		String message = CATVBTMsg.get("CreationWizard.page.controller.package.selection.title");
		
		// Browsing needs a dialog folder with at least two segments in an existing project;
		// otherwise nothing opens and the null return keeps the current text.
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

				if (prj.exists()  &&  prj instanceof IContainer)
				{
					String	folderPath = ownerDialog.getFolderField().getStringValue();
					if (folderPath != null)
					{
		    			// The folder field's first segment is treated as the project name and
		    			// dropped, so Prj/Fw/Mod is resolved as Fw/Mod inside the selected
		    			// project.
		    			IPath folderPath1 = (IPath)(new Path(folderPath).removeFirstSegments(1));

						IResource resource = ((IContainer)prj).findMember(folderPath1);
						if (resource != null  &&  resource.exists()   &&	resource instanceof IContainer)
						{
							IContainer fldr = (IContainer)((IContainer)resource).findMember("src");

							CATVBTElementListSelectionDialog dialog = new CATVBTElementListSelectionDialog
									(getShell(), message, new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT),
									false, false);

							dialog.setTitle(CATVBTMsg.get("CreationWizard.page.controller.package.label"));
							// The list is filled from the owner's lookup of the package fragment
							// root at the src folder.
							IJavaElement[] packages = ownerDialog.getJavaPackages(fldr);

							dialog.setElements(packages);
								if (dialog.open() == Window.OK)
							{
								Object[] results = dialog.getResult();
								if (results.length == 1)
								{
									if (results[0] instanceof IPackageFragment)
									{
					 					// Only a single selected package fragment is accepted and
					 					// its dotted element name returned; any other outcome ends
					 					// in null, leaving the field unchanged.
					 					return ((IPackageFragment)results[0]).getElementName();
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	protected void valueChanged()
	{
		ownerDialog.validatePage();
	}
}
