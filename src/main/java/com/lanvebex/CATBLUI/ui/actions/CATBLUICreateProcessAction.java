/*
 * Creates a new process from the right-click menu and gives it a first page. The name and type are
 * read from the dialog after it returns and before its shell is disposed. A process is built only
 * for a non-null, non-empty name. It is added to the root, announced with a creation notification
 * and made current. AddLayoutPage inserts into the current process, so setCurrentProcess must run
 * before it.
 */
package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.event.CATBLUIProcessCreatedNotification;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewProcessDlg;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 *  Class for an Action corresponding to the creation of a new process to the rightclick
 */

public class CATBLUICreateProcessAction extends Action
{
	public CATBLUICreateProcessAction()
	{
		super("Add New Process", CATBLUIPlugin.getDefault().getImageDescriptor(11));
	} 
	
	public void run() {
		CATBLUIRoot root = CATBLUIUtil.getEditor().getRoot();
		
		if(root == null) return;
		
		Shell shell = new Shell(CATBLUIUtil.getEditor().getSite().getShell(),SWT.CLOSE | SWT.MIN | SWT.MAX|SWT.RESIZE|SWT.TITLE);
		CATBLUINewProcessDlg processDlg = new CATBLUINewProcessDlg(shell);
		
		processDlg.open();
		String name = processDlg.getName();
		String processType = processDlg.getProcessType();
		shell.dispose();
		
		CATBLUIProcess process = null;
		// A null or empty name creates nothing, and no page is added.
		if(name != null && !name.equals("")) 
		{
			process = new CATBLUIProcess(name,root);
			process.setProcessType(processType);
			root.addChild(process);
			root.dispatch(new CATBLUIProcessCreatedNotification(process));

			root.setCurrentProcess(process);
		}
		
		// Add a first page to the new process
		if(null != process)
		{
			// Index 0 makes this the process's first sheet.
			CATBLUICreatePageAction.AddLayoutPage(CATBLUIUtil.getEditor(), 0);
		}
	}
}
