package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUIRoot;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * Implementation of CATBLUIOutlineObject for CATBLUIRoot
 */
public class CATBLUIOutlineRoot extends CATBLUIOutlineObject
{

  /** 
   * A pointer to the model
   */
  private CATBLUIRoot _root = null;

  public CATBLUIOutlineRoot(CATBLUIRoot root)
  {
    super(root);

    _root = root;
  }

  /** 
   * Retrieve the children of the root node
   * (one or more CATBLUIProcess)
   */
  public Object[] getChildren(Object o)
  {
    // One child per process, in the root's enumeration order; with no processes the root shows as
    // a leaf.
    Vector list = new Vector();

    Enumeration processes = _root.getListOfProcess();

    while (processes.hasMoreElements())
    {
      list.addElement(processes.nextElement());
    }

    return list.toArray();

  }

  /**
   * Returns null since the root has no parent
   */
  public Object getParent(Object o)
  {
    // Null marks the top of the tree.
    return null;
  }
}
