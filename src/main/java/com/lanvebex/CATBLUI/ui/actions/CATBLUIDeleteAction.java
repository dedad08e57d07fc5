/*
 * Deletes the elements selected in the outline. It asks for confirmation once per element. On
 * confirm it calls the element's onDelete, deletes its XMLDlg control if it has one, and marks the
 * editor dirty.
 */
package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 *  This class represents the action corresponding to the suppression of a certain selection of the model
 */
public class CATBLUIDeleteAction extends Action
{
	public CATBLUIDeleteAction()
	{
		super("Delete",WorkbenchImages.getImageDescriptor("IMG_TOOL_DELETE"));
		setToolTipText("Delete");
	}
	
	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Vector selectedElements = CATBLUIOutlineContentPage.getOutlineSelection();

		// An empty or missing selection returns before any dialog appears.
		if((selectedElements == null) || (0 >= selectedElements.size()))
		{
			return;
		}
		// confirmation dialogBox
		// ------------------------
		String sTitle 	= CATVBTMsg.get("Delete.Confirm.Title");
		String sMessage = CATVBTMsg.get("Delete.Confirm.Msg");
		
		// Each element gets its own confirmation, so declining one skips only that element.
		for(int i=0; i<selectedElements.size(); i++)
		{

			boolean res = MessageDialog.openConfirm(window.getShell(),
									sTitle, 
									sMessage);

			if(res == true) {
				CATBLUIObject selected = (CATBLUIObject) selectedElements.elementAt(i);
				if(selected != null) {
					// The model object is told first; its linked XMLDlg control is deleted
					// afterwards.
					selected.onDelete();
					XMLDlgControl deletedXMLObj = selected.getXMLDlgControl();
					if(null != deletedXMLObj)
					{
						deletedXMLObj.delete();
					}
					// The editor becomes dirty only when at least one element was actually
					// deleted.
					CATBLUIUtil.getEditor().setDirty();
				}
			}
		}
	}
}
