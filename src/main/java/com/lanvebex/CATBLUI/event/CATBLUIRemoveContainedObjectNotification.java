/*
 * Carries an object removed from its container. The container goes to the modify-notification
 * base, and getRemovedObject returns the removed object.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIRemoveContainedObjectNotification extends CATBLUIModifyNotification
{
	private CATBLUIObject _containedObject;
	
	public CATBLUIRemoveContainedObjectNotification(CATBLUIObject object, CATBLUIObject containedObject)	{
		super(object);
		_containedObject = containedObject;
	}
	
	
	public CATBLUIObject getRemovedObject()	{
		return _containedObject;
	}
}
