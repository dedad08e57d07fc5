/*
 * Carries the sheet being replaced and its replacement under the shared "CATBLUINotification" base
 * string.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIChangeSheetNotification extends CATVBTNotification
{
	private CATBLUISheet oldSheet;
	private CATBLUISheet newSheet;
	
	/**
	 * CATBLUIChangeSheetNotification constructor
	 */
	public CATBLUIChangeSheetNotification (CATBLUISheet oldS, CATBLUISheet newS)
	{
		super("CATBLUINotification");
		// Neither sheet is checked, so null passes through unchanged to the getters.
		oldSheet = oldS;
		newSheet = newS;
	}
	
	public CATBLUISheet getOldSheet()
	{
		return oldSheet;
	}
	
	public CATBLUISheet getNewSheet()
	{
		return newSheet;
	}
	
}
