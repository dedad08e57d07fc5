/*
 * Shows the properties of the outline selection. It dispatches an edit notification from the
 * selected model object.
 */
package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.event.CATBLUIEditNotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;

import java.util.Vector;

import org.eclipse.jface.action.Action;

/**
 *  This class generates the action for display of the properties of the selection
 */
public class CATBLUIDisplayPropertiesAction extends Action
{
	public CATBLUIDisplayPropertiesAction()
	{
		super("Properties",CATBLUIPlugin.getDefault().getImageDescriptor(15));
		setToolTipText("Properties");
	}
	
	@SuppressWarnings("unchecked")
	public void run() {

		Vector selectedElements =  CATBLUIOutlineContentPage.getOutlineSelection();
		
		if(null != selectedElements && selectedElements.size() > 0)
		{
			// Only the first selected element is used; any others are ignored.
			CATBLUIObject selected = (CATBLUIObject) selectedElements.elementAt(0);

			if(selected != null) {
				selected.dispatch(new CATBLUIEditNotification(selected));
			}
		}
	}
}
