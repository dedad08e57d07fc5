/*
 * Notification with no payload whose base string, "CATBLUIMoveNotification", matches the move and
 * input-changed notifications.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIOutputChangedNotification extends CATVBTNotification
{     
	/**
	 * CATBLUIOutputChangedNotification constructor
	 */
	public CATBLUIOutputChangedNotification()
	{	 
		super("CATBLUIMoveNotification");
	}
}
