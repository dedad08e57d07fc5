/*
 * Carries the behavior being replaced and its replacement under the shared "CATBLUINotification"
 * base string.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIChangeBehaviorNotification extends CATVBTNotification
{
	private CATBLUIBehavior oldBehavior;
	private CATBLUIBehavior newBehavior;
	
	/**
	 * CATBLUIChangeBehaviorNotification constructor
	 */
	public CATBLUIChangeBehaviorNotification (CATBLUIBehavior oldB, CATBLUIBehavior newB)
	{
		super("CATBLUINotification");
		// Neither argument is checked, so a null behavior is stored and returned as null.
		oldBehavior = oldB;
		newBehavior = newB;
	}
	
	public CATBLUIBehavior getOldBehavior()
	{
		return oldBehavior;
	}
	
	public CATBLUIBehavior getNewBehavior()
	{
		return newBehavior;
	}
	
}
