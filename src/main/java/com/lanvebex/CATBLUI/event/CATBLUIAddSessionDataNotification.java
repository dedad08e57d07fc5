/*
 * Carries session data added to an object. The object goes to the modify-notification base, and
 * the data is stored here for getSessionData.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;

public class CATBLUIAddSessionDataNotification extends CATBLUIModifyNotification
{
	
	/**
	 * This field is package-private, so code in this package can also read it without the getter.
	 */
	CATBLUISessionData _sessionData = null;
		
	
	public CATBLUIAddSessionDataNotification(CATBLUIObject xmlObject,CATBLUISessionData sessionData)	{
		super(xmlObject);
		_sessionData = sessionData;
	}
		
	
	public CATBLUISessionData getSessionData()	{
		return _sessionData;
	}
	
}
