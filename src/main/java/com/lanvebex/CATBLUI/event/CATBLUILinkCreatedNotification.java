/*
 * Change notification for a created link that adds nothing to the stored object.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUILinkCreatedNotification extends CATBLUIChangeNotification 
{
	
	public CATBLUILinkCreatedNotification (CATBLUIObject obj)
	{
		super(obj);
	}
}
