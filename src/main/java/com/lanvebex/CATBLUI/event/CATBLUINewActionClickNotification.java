/*
 * Change notification for an action click that adds nothing to the stored object.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUINewActionClickNotification extends CATBLUIChangeNotification
{	
	public CATBLUINewActionClickNotification (CATBLUIObject obj)
	{
		super(obj);		
	}
}
