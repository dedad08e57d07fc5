/*
 * Notification with no payload. Its base string, "CATBLUIMoveNotification", matches the move and
 * output-changed notifications.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIInputChangedNotification extends CATVBTNotification
{     
	/**
	 * CATBLUIInputChangedNotification constructor
	 */
	public CATBLUIInputChangedNotification()
	{	 
		super("CATBLUIMoveNotification");
	}
}
