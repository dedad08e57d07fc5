/*
 * Carries an edited object, passing the shared "CATBLUINotification" string to the base, and
 * returns the object as given.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIEditNotification extends CATVBTNotification
{
	private CATBLUIObject object = null;
	
	public CATBLUIEditNotification (CATBLUIObject obj)
	{
		super("CATBLUINotification");
		object = obj;
	}

	public CATBLUIObject getObject ()
	{
		return object;
	}
}
