/*
 * Carries a child removed from a parent. The parent goes to the change-notification base, and the
 * child is kept here.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIRemoveChildNotification extends CATBLUIChangeNotification
{
	private CATBLUIObject _Child = null;
	
	public CATBLUIRemoveChildNotification (CATBLUIObject obj, CATBLUIObject child)
	{
		super(obj);
		_Child = child;
	}
	
	public CATBLUIObject getChild ()
	{
		return _Child;
	}
}
