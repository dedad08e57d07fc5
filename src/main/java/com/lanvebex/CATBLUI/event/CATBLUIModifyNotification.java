/*
 * Change subtype that the contained-object, behavior and session-data notifications extend.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIModifyNotification extends CATBLUIChangeNotification
{	
	public CATBLUIModifyNotification (CATBLUIObject obj)
	{
		super(obj);		
	}
}
