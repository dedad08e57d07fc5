/*
 * Carries session data removed from an object. The object goes to the modify-notification base,
 * and the data is stored here.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;

public class CATBLUIRemoveSessionDataNotification extends CATBLUIModifyNotification
{
	
	/**
	 * This field is package-private, so code in this package can read it directly as well as
	 * through getSessionData.
	 */
	CATBLUISessionData _sessionData = null;
		
	
	public CATBLUIRemoveSessionDataNotification(CATBLUIObject xmlObject,CATBLUISessionData sessionData)	{
		super(xmlObject);
		_sessionData = sessionData;
	}
		
	
	public CATBLUISessionData getSessionData()	{
		return _sessionData;
	}
}
