package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUIObject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.IWorkbenchAdapter;

/** 
 * This abstract class defines what objects are supposed to 
 * do in a tree at the workbench level. A tree node needs to respond
 * to those methods. 
 */
public abstract class CATBLUIOutlineObject implements IWorkbenchAdapter
{
  /**
   * Set by the constructor and dereferenced by every accessor, so it must not be null.
   */
  protected CATBLUIObject _obj = null; 
  /**
   * Null until updateTree maps it; setOutlineFocus reads it.
   */
  private   TreeItem treeItem  = null;

  /** 
   * Constructor, called by subclasses
   * 
   * @param  obj  the pointer to the model node as a CATBLUIObject
   */
  public CATBLUIOutlineObject( CATBLUIObject obj )
  {
    // Registering on the model node lets the content page find this wrapper through
    // getOutlineObject when it maps tree items.
    _obj = obj;
    
    _obj.setOutlineObject(this);
  }
  
  /**
   * @desc Releases the reference to the model object.
   */
  protected void finalize() 
  {
    _obj = null;
  }
  
  /**
   * @param treeItem a TreeItem instance.
   * Save the control (the TreeItem) associated to a CATBLUIOutlineObject.
   */
  protected void mapTreeItem( TreeItem treeItem )
  {
    // Called by the content page on each updateTree, replacing any earlier item.
    this.treeItem = treeItem;
  }

  /**
   * @desc Returns the control (TreeItem) mapped with this
   *       CATBLUIOutlineObject.
   */
  protected TreeItem getTreeItem()
  {
    return this.treeItem;
  }
  
  /** 
   * By default, a tree node is a leaf
   * Subclasses will overwrite this method if needed.
   */
  public Object[] getChildren( Object o )
  {
    return new Object[ 0 ];
  }

  /**
   * Access the image descriptor from the associated model node.
   */
  public ImageDescriptor getImageDescriptor( Object object )
  {
    return _obj.getImageDescriptor(object);
  }

  /**
   * Access the label for the tree node
   */
  public String getLabel( Object o )
  {
    return _obj.getName();
  }

  /** 
   * Default: not implemented.
   * overwrite in subclasses
   */
  public Object getParent( Object o )
  {
    return null;
  }

  /**
   * Access the image number from the associated model node.
   */
  public int getImageNumber()
  {
    return _obj.getImageNumber();
  }
  
}
