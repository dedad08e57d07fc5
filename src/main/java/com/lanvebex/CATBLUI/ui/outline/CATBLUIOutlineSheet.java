package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUINotification;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * Implementation of CATBLUIOutlineObject for CATBLUISheet
 */
public class CATBLUIOutlineSheet extends CATBLUIOutlineObject
{
  /** 
   * An instance pointer on the model object 
   */
  private CATBLUISheet _sheet;

  public CATBLUIOutlineSheet(CATBLUISheet sheet)
  {
    super(sheet);
    
    _sheet = sheet;
  }
  
  /**
   * @desc Releases the reference to the sheet.
   */
  protected void finalize() 
  {
    _sheet = null;
    
    super.finalize();
  }

  /**
   * Retrieve the children of the sheet. Only defined notifications
   * and widgets appear.
   */
  public Object[] getChildren( Object o )
  {
    /** This is the launching point : the combined content of the list of
     *  children + others that should not be displayed
     */
    Vector allObjects = new Vector(_sheet.getChild());

    /** We will filter the list among all objects, selecting only the one
     *  that must appear in the tree.
     */
    Object obj;
    CATBLUINotification notif;
    
    // The original list is enumerated while removals go to the copy, so they never disturb the
    // ongoing enumeration. Vector.remove drops only the first equal element.
    Enumeration e = _sheet.getChild().elements();

    while (e.hasMoreElements())
    {
      // Undefined notifications and any object that is neither a notification nor a widget are
      // dropped; widgets are always kept.
      obj = e.nextElement();
      
      // Keep only the notifications that are defined.
      if (obj instanceof CATBLUINotification)
      {
        notif = (CATBLUINotification)obj;
        if (!notif.isDefined())
          allObjects.remove(notif);
          
        continue;
      }
      
      // Keep all widgets
      if (obj instanceof CATBLUIWidget)
        continue;            
      
      // Otherwise remove
      allObjects.remove(obj);
    }
    
    // Kept objects stay in their original order.
    return allObjects.toArray();
  }

  /**
   * Implementation of getParent.
   */
  public Object getParent(Object o)
  {
    return _sheet.getParentObject();
  }
}
