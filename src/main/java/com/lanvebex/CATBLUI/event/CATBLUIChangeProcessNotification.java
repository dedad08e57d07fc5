/*
 * Carries the old and new process of a change under the shared "CATBLUINotification" base string.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIChangeProcessNotification extends CATVBTNotification
{
	/**
	 * Both fields are package-private and hold whatever the constructor received, null included.
	 */
	CATBLUIProcess oldValue     = null;
	CATBLUIProcess  newValue      = null;
	
	public CATBLUIChangeProcessNotification (CATBLUIProcess oldValue, CATBLUIProcess newValue){
		super("CATBLUINotification");
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	public CATBLUIProcess getOldProcess ()	{
		return oldValue;
	}
	
	public CATBLUIProcess getNewProcess ()	{
		return newValue;
	}
	
	
}
