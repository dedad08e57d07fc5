/*
 * Wraps a notification model object as a leaf outline node. Its parent is the notification's
 * parent model object, and its label joins the notification's name and behavior name like a method
 * call. Image lookups go to the base class.
 */
package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUINotification;

import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;

/** 
 * This class defines the tree nodes of the outline viewer for the
 * Notification model elements. 
 */
public class CATBLUIOutlineNotification extends CATBLUIOutlineObject
{
  private CATBLUINotification _notification;
  
  /** This is a wrapper object */
  public CATBLUIOutlineNotification ( CATBLUINotification notification )
  {
    super(notification);
    
    _notification = notification;
  }
  
  public Object[] getChildren( Object o )
  {
    Vector list = new Vector();
    
    return list.toArray();
  }
  
  public Object getParent( Object o )
  {
    return _notification.getParentObject();
  }
  
  public String getLabel( Object o )
  {
    // For example, a notification named ok with behavior Apply shows as ok.Apply().
    return _notification.getName() + "." + _notification.getBehaviorName() + "()";
  }
  
  public ImageDescriptor getImageDescriptor( Object object )
  {
    return super.getImageDescriptor(object);
  }
  
  public int getImageNumber()
  {
    return super.getImageNumber();
  }
}
