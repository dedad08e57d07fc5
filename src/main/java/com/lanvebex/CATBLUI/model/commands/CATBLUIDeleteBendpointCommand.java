package com.lanvebex.CATBLUI.model.commands;

import org.eclipse.draw2d.Bendpoint;

/**
 * The command to delete a link bendpoint: undo puts it back at its index.
 */
public class CATBLUIDeleteBendpointCommand extends CATBLUIBendpointCommand 
{
    private Bendpoint bendpoint;

    public void execute() 
    {
	bendpoint = (Bendpoint) getLink().getBendpoints().get(getIndex());
	getLink().removeBendpoint(getIndex());
	setCanUndo(true);
	if (getEditor() != null)
	  getEditor().setDirty();
    }

    public void undo() 
    {
	getLink().insertBendpoint(getIndex(), bendpoint);
    }

    public void redo() 
    {
	execute();
    }
}
