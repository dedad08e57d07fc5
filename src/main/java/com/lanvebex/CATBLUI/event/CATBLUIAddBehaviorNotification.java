/*
 * Carries a behavior added to an object as a modify notification. The two-argument constructor
 * leaves the new-state flag true, and the three-argument one lets the caller set it.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIAddBehaviorNotification extends CATBLUIModifyNotification
{
	private CATBLUIBehavior _Behavior = null;
	
	/**
	 * Defaults to true, and only the three-argument constructor can set it to false.
	 */
	private boolean _newState = true;
	
	public CATBLUIAddBehaviorNotification (CATBLUIObject obj, CATBLUIBehavior  Behavior)
	{
		super(obj);
		_Behavior = Behavior;
	}
	public CATBLUIAddBehaviorNotification (CATBLUIObject obj, CATBLUIBehavior  Behavior, boolean newState)
	{
		super(obj);
		_Behavior = Behavior;
		_newState = newState;
	}
	
	public CATBLUIBehavior  getBehavior ()
	{
		return _Behavior;
	}
	public boolean isAnewBehavior () {
		return _newState;
	}
	
}
