/*
 * Lets a dialog choose a web service and adds the resulting web action to the given behavior at
 * the chosen point. When the editor has a current project, it then runs an updater for the
 * project's identity card and Imakefile under a progress dialog. undo and redo only remove the
 * action from the behavior or add it back.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.CATBLUIImakefileIdentityCardImportsUpdater;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.ui.dialogs.uddi.CATBLUIAddWebServiceDialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class CATBLUICreateWebServiceCommand extends CATBLUIAbstractCommand
{

	public CATBLUICreateWebServiceCommand(CATBLUIBehavior parent, Point location)
	{
		super("Create Web Service");
		this.parent = parent;
		this.location = location;
		if (parent != null && location != null)
		{
			setCanExecute(true);
		}
	}

	public void execute()
	{
		CATBLUIAddWebServiceDialog dialog = new CATBLUIAddWebServiceDialog(getShell(), getEditor(), parent);
		dialog.open();
		CATBLUIWebAction result = dialog.getResult();
		// A null result means no service was chosen; nothing is added and undo stays disabled.
		if (result != null)
		{
			setChild(result);
			parent.addChild(result);
			
			result.setLocation(location);
			
			//update identitycard and imakefile
			IProject project = getEditor().getCurrentProject();
			if(project != null){
				result.getServiceInterfaceID();
				// A temporary shell is the parent of the progress dialog; the finally block
				// disposes of it whether or not the update succeeds.
				Shell parentShell = new Shell(getShell(), SWT.SHELL_TRIM);
				parentShell.setText("Compute IdentityCard and Imakefile ...");				
				try{
					CATBLUIImakefileIdentityCardImportsUpdater tmp = new CATBLUIImakefileIdentityCardImportsUpdater(project,result);
					ProgressMonitorDialog consumer = new ProgressMonitorDialog(parentShell);
					// The updater runs forked and can be cancelled. A failure or an interruption
					// is only printed, and the web action stays in the model.
					consumer.run(true,true,tmp);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					parentShell.dispose();
				}
				
			}
			
			setCanUndo(true);
			if (this.getEditor() != null)
			{
				getEditor().setDirty();
			}
		}
	}

	public void redo()
	{
		parent.addChild(child);
	}

	public void undo()
	{
		parent.removeChild(child);
	}
}
