/*
 * Delete notification for a sheet. The sheet is handed to the base as an object and is also kept
 * typed here.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUISheet;

public class CATBLUIDeleteSheetNotification extends CATBLUIDeleteNotification{
	
	/**
	 * This field hides the base's private field of the same name; both refer to one sheet.
	 */
	private CATBLUISheet Object = null;
	
	/**
	 * CATBLUIDeleteSheetNotification constructor
	 */
	public CATBLUIDeleteSheetNotification (CATBLUISheet obj)
	{
		super(obj);
		Object = obj;
	}
	
	public CATBLUISheet getSheet ()
	{
		return Object;
	}

}
