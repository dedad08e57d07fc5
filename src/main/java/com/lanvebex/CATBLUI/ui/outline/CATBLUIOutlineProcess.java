package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUIProcess;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * Implementation of CATBLUIOutlineObject for CATBLUIProcess
 */
public class CATBLUIOutlineProcess extends CATBLUIOutlineObject
{
  /**
   * pointer to the CATBLUIProcess
   */
  private CATBLUIProcess _process;

  public CATBLUIOutlineProcess(CATBLUIProcess process)
  {
    super(process);
    
    _process = process;
  }
  
  /** 
   * Implementation of IWorkbenchAdapter.getChildren()
   */
  public Object[] getChildren(Object o)
  {
    // Sheets keep the order the process enumerates them in; an empty enumeration gives an empty
    // array, which makes the node a leaf.
    Vector list = new Vector();

    /** collect all sheets of the process */
    Enumeration sheets = _process.getListOfSheet();

    while (sheets.hasMoreElements())
    {
      list.addElement(sheets.nextElement());
    }

    return list.toArray();
  }
  
  /**
   * Implementation of IWorkbenchAdapter.getParent()
   */
  public Object getParent(Object o)
  {
    // The parent is the model object, not its outline wrapper.
    return _process.getParentObject();
  }
}
