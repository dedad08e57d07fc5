/*
 * Carries a selected object. Unlike the other object notifications here, it passes
 * "XMLDlgNotification" to its base.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUISelectNotification extends CATVBTNotification
{

	private CATBLUIObject object = null;
	
	public CATBLUISelectNotification (CATBLUIObject obj)
	{
		super("XMLDlgNotification");
		object = obj;
	}
	
	public CATBLUIObject getObject ()
	{
		return object;
	}
		
}
