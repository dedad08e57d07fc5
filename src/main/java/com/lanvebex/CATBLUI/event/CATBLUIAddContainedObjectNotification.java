/*
 * Carries an object newly contained in another. The container goes to the modify-notification
 * base, and getNewContainedObject returns the contained object exactly as given.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIAddContainedObjectNotification extends CATBLUIModifyNotification
{
	private CATBLUIObject _containedObject;
	
	public CATBLUIAddContainedObjectNotification(CATBLUIObject root, CATBLUIObject containedObject)
	{
		super(root);
		_containedObject = containedObject;
	}
	
	public CATBLUIObject getNewContainedObject()	{
		return _containedObject;
	}
	
}
