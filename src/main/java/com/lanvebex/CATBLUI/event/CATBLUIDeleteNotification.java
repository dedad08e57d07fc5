/*
 * Carries an object being deleted under the shared "CATBLUINotification" string.
 * CATBLUIDeleteSheetNotification extends it for sheets.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIDeleteNotification extends CATVBTNotification
{
	private CATBLUIObject Object = null;
	
	/**
	 * CATBLUIDeleteNotification constructor
	 */
	public CATBLUIDeleteNotification (CATBLUIObject obj)
	{
		super("CATBLUINotification");
		Object = obj;
	}
	
	public CATBLUIObject getObject ()
	{
		return Object;
	}
}
