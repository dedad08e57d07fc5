/*
 * Carries a moved object and passes "CATBLUIMoveNotification" to the base, a string shared with
 * the input- and output-changed notifications.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIMoveNotification extends CATVBTNotification
{
	// The impacted Object
	private CATBLUIObject object = null;
   
	
	/**
	 * CATBLUIMoveNotification constructor
	 */
	public CATBLUIMoveNotification(CATBLUIObject obj)
	{	 
		super("CATBLUIMoveNotification");
		object = obj;
	}
	
	public CATBLUIObject getObject ()	{
		return object;
	}
}
