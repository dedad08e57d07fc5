package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUINotification;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * Implementation of CATBLUIOutlineObject for CATBLUIWidget
 */
public class CATBLUIOutlineWidget extends CATBLUIOutlineObject
{
  /**
   * A pointer to the model
   */
  private CATBLUIWidget _widget = null;

  /**
   * @param  widget  the model object, of type CATBLUIWidget
   */
  public CATBLUIOutlineWidget(CATBLUIWidget widget)
  {
    super(widget);
    
    _widget = widget;
  }
  
  /**
   * @desc Releases the reference to the widget.
   */
  protected void finalize() 
  {
    _widget = null;
    
    super.finalize();
  }  

  /**
   * Access the parent in the model
   */
  public Object getParent( Object o )
  {
    return _widget.getParentObject();
  }

  public Object[] getChildren( Object o )
  {
    // Same copy-then-filter pattern as in the sheet: enumerate the original list and remove from
    // the copy.
    Vector allObjects = new Vector(_widget.getListOfNotification());
    
    Object obj;
    CATBLUINotification notif;
    
    Enumeration e = _widget.getListOfNotification().elements();
    
    while (e.hasMoreElements())
    {
      // Only undefined notifications are removed; unlike in a sheet, entries of any other type
      // stay in the result.
      obj = e.nextElement();
      
      // Keep only the notifications that are defined.
      if (obj instanceof CATBLUINotification)
      {
        notif = (CATBLUINotification)obj;
        if (!notif.isDefined())
          allObjects.remove(notif);
      }
    }
    
    return allObjects.toArray();
  }
}
