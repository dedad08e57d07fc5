/*
 * Notification with no payload; its base string is "Mapping Defined".
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIMappingNotification extends CATVBTNotification
{

	public CATBLUIMappingNotification()	{
		super("Mapping Defined");
	}
}
