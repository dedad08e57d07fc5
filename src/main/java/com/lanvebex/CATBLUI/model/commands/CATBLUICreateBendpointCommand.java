/*
 * Inserts a new bendpoint into a link at the inherited index and relative dimensions, and removes
 * it again on undo.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUILinkBendpoint;

/**
 * 
 * The command to create a link bendpoint
 * 
 */
public class CATBLUICreateBendpointCommand extends CATBLUIBendpointCommand 
{

    public void execute() 
    {
	CATBLUILinkBendpoint theLinkBendPoint = new CATBLUILinkBendpoint();
	theLinkBendPoint.setRelativeDimensions(getFirstRelativeDimension(), getSecondRelativeDimension());
	getLink().insertBendpoint(getIndex(), theLinkBendPoint);
	setCanUndo(true);
	if (getEditor() != null)
	  getEditor().setDirty();
    }

    public void undo() 
    {
	// Removes by index, so the link's bendpoints must be unchanged since execute for the right one
	// to go.
	getLink().removeBendpoint(getIndex());
    }
    
    public void redo() 
    {
      execute();
    }  
}
