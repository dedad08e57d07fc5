/*
 * Supplies the outline label for an error sheet. When the sheet's parent is an error process with
 * a trigger object, the label is that trigger's name followed by ErrorPage. Otherwise the label is
 * empty. Children and parent come from the inherited sheet node.
 */
package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.model.CATBLUIErrorProcess;
import com.lanvebex.CATBLUI.model.CATBLUIErrorSheet;
import com.lanvebex.CATBLUI.model.CATBLUIObject;

/** 
 * Outline node for an error sheet, labelled after the trigger object
 * of its error process.
 */
public class CATBLUIOutlineErrorSheet extends CATBLUIOutlineSheet
{
  private CATBLUIErrorSheet errorSheet;

  public CATBLUIOutlineErrorSheet( CATBLUIErrorSheet errorSheet )
  {
    super(errorSheet);
    
    this.errorSheet = errorSheet;
  }
  
  public String getLabel( Object object )
  {
    CATBLUIObject parentObject = errorSheet.getParentObject();
    
    if ( (parentObject != null) && (parentObject instanceof CATBLUIErrorProcess) )
    {
      CATBLUIObject triggerObject = ((CATBLUIErrorProcess) parentObject).getTriggerObject();
      
      if ( triggerObject != null )
      {
        // For example, a trigger named Login gives the label LoginErrorPage.
        return triggerObject.getName() + "ErrorPage";
      }
      else
      {
        return "";
      }
    }
    else
    {
      return "";
    }
  }
}
