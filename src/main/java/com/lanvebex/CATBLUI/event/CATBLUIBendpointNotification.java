/*
 * Notification with no payload; it only passes its own class name as the base string.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIBendpointNotification extends CATVBTNotification
{
     
	/**
	 * CATBLUIBendpointNotification constructor
	 */
	public CATBLUIBendpointNotification ()
	{	 
		super("CATBLUIBendpointNotification");
			
	}
	
	
}
