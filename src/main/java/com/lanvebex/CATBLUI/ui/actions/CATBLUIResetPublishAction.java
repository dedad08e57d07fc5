/*
 * Resets the publishing of widgets selected in the outline. Each selected widget gets its own
 * confirmation. On confirm, its XMLDlg control, if any, has its publish reset, and then the
 * widget's onDelete runs.
 */
package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 *  This class generates the action corresponding to the reset of publishing of a certain CATBLUIWidget
 */

public class CATBLUIResetPublishAction extends Action
{
	public CATBLUIResetPublishAction()
	{
		super("Reset publish",CATBLUIPlugin.getDefault().getImageDescriptor(16));
		setToolTipText("Reset publish");
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		Vector selectedElements =  CATBLUIOutlineContentPage.getOutlineSelection();
		
		if((selectedElements == null) || (0 >= selectedElements.size()))
		{
			return;
		}

		for(int i=0; i<selectedElements.size(); i++)
		{
			CATBLUIObject selected = (CATBLUIObject) selectedElements.elementAt(i);
			if(selected == null) continue;
			// Null entries and non-widget objects are skipped without any prompt.
			if(!(selected instanceof CATBLUIWidget)) continue;

			CATBLUIWidget catblWidget = (CATBLUIWidget) selected; 
			// confirmation dialogBox
			// ------------------------
			String sTitle 	= CATVBTMsg.get("ResetPublish.Confirm.Title");
			String sMessage = CATVBTMsg.get("ResetPublish.Confirm.Msg");

			// The prompt is parented on the editor's shell and repeats for each widget.
			boolean bRemove = MessageDialog.openConfirm(CATBLUIUtil.getEditor().getShell(),sTitle, sMessage);

			if(true == bRemove)
			{
				XMLDlgControl xmlObj = selected.getXMLDlgControl();
				if(xmlObj != null) 
				{
					xmlObj.resetPublish();
				}
				// onDelete runs even when the widget has no XMLDlg control.
				catblWidget.onDelete();
			}
		}
	}


}
