package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewActionClickDlg;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 *  This class corresponds to the creation of execute clicked actions
 *  Class for an Action corresponding to the creation of an Action Click
 */
public class CATBLUICreateActionClickAction extends Action 
{
	public CATBLUICreateActionClickAction()
	{
		// The label and the tooltip come from the same message key.
		super(CATVBTMsg.get("ACTION.NEW_ACTION_CLICK"), CATBLUIPlugin.getDefault().getImageDescriptor(19));
		setToolTipText(CATVBTMsg.get("ACTION.NEW_ACTION_CLICK"));
	} 
	
	public void run() {
		CATBLUIRoot root = CATBLUIUtil.getEditor().getRoot();
		
		// The dialog gets its own titled, resizable shell, parented to the editor's workbench
		// shell.
		Shell shell = new Shell(CATBLUIUtil.getEditor().getSite().getShell(),SWT.CLOSE | SWT.MIN | SWT.MAX|SWT.RESIZE|SWT.TITLE);
		// The root goes to the dialog as it is; this action does not check it for null.
		CATBLUINewActionClickDlg dlg = new CATBLUINewActionClickDlg(shell,root);
		dlg.open();
		shell.dispose();
		
	}
}
