/*
 * Notification with no payload. Its base string is shared with many other notifications here, so
 * only its class distinguishes it.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIChangeConnectionRouterNotification extends CATVBTNotification
{	
	/**
	 * CATBLUIChangeConnectionRouterNotification constructor
	 */
	public CATBLUIChangeConnectionRouterNotification()
	{
		super("CATBLUINotification");
	}
}
