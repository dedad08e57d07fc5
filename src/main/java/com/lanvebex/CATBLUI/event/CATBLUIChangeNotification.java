/*
 * Base notification about one object. It stores the object and passes "CATBLUINotification" up;
 * the modify, child, link, process and action notifications all build on it.
 */
package com.lanvebex.CATBLUI.event;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.catvbtjbase.CATVBTNotification;

public class CATBLUIChangeNotification extends CATVBTNotification 
	{
		private CATBLUIObject Object = null;
		
		public CATBLUIChangeNotification (CATBLUIObject obj)
		{
			super("CATBLUINotification");
			Object = obj;
		}
		
		public CATBLUIObject getObject ()
		{
			return Object;
		}
	}
