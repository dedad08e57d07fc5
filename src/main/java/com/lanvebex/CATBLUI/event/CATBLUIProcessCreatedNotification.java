/*
 * Change notification for a created process that only stores the object.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

public class CATBLUIProcessCreatedNotification extends CATBLUIChangeNotification {
	
	public CATBLUIProcessCreatedNotification(CATBLUIObject obj){
		super(obj);
	}
}
