package com.lanvebex.CATBLUI.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 *  Class for an Action corresponding to the creation of SessionData or US to the right click
 */

public class CATBLUICreateSessionDataAction extends Action
{
	public CATBLUICreateSessionDataAction()
	{
		super();
	} 
	
	public CATBLUICreateSessionDataAction(String text) {
		super(text);
	}
	
	/**
	 * Only this constructor sets the description and tooltip, and both use the label text.
	 */
	public CATBLUICreateSessionDataAction(String text, ImageDescriptor image) {
		super(text,image);
		setDescription(text);
		setToolTipText(text);
	}
	
	public void run() {
				
	}
}
