/*
 * Carries a child added to a parent. The parent goes to the change-notification base, and the
 * child is kept here for getChild.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIAddChildNotification extends CATBLUIChangeNotification
{
	private CATBLUIObject _Child = null;
	
	public CATBLUIAddChildNotification (CATBLUIObject obj, CATBLUIObject child)
	{
		super(obj);
		_Child = child;
	}
	
	public CATBLUIObject getChild ()
	{
		return _Child;
	}
}
