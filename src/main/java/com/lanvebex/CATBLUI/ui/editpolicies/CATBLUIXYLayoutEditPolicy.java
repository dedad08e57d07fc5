/*
 * Layout policy for a behavior's diagram. It turns constraint changes of child objects into move
 * commands. It passes creation and adding of objects to a CATBLUICommandFactory, after attaching
 * the host behavior to the request as the parent.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.commands.CATBLUICommandFactory;
import com.lanvebex.CATBLUI.model.commands.CATBLUIMoveCommand;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIAddRequest;
import com.lanvebex.CATBLUI.ui.tools.CATBLUICreateRequest;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

public class CATBLUIXYLayoutEditPolicy
	extends org.eclipse.gef.editpolicies.XYLayoutEditPolicy
{
	protected CATBLUICommandFactory commandFactory;

	public CATBLUIXYLayoutEditPolicy()
	{
		commandFactory = new CATBLUICommandFactory();
	}

	protected Command createAddCommand(EditPart child, Object constraint)
	{
		// Returning null means children dragged in from another container produce no add command
		// from this policy.
		return null;
	}

	protected Command createChangeConstraintCommand(EditPart child, Object constraint)
	{
		// The child's model must be a CATBLUIObject, and the constraint is the new bounds
		// rectangle from the XY layout.
		CATBLUIMoveCommand move = new CATBLUIMoveCommand((CATBLUIObject) child.getModel());
		move.setLocation((Rectangle) constraint);
		return move;
	}

	protected Command getCreateCommand(CreateRequest request)
	{
		Object child = getHost().getModel();
		if (child == null)
			return null;
		EditPart part = null;
		if (child instanceof CATBLUIBehavior)
		{
			CATBLUIBehavior parent = (CATBLUIBehavior) child;
			// The request's own class picks the factory method: create requests go to
			// getCreateCommand, add requests go to getAddCommand, and any other create request
			// yields null.
			if (request instanceof CATBLUICreateRequest)
			{
				CATBLUICreateRequest createRequest = (CATBLUICreateRequest) request;
				createRequest.setParent(parent);
				return commandFactory.getCreateCommand(createRequest);
			}
			else
			{
				if (request instanceof CATBLUIAddRequest)
				{
					CATBLUIAddRequest addRequest = (CATBLUIAddRequest) request;
					addRequest.setParent(parent);
					return commandFactory.getAddCommand(addRequest);
				}
				else
					return null;
			}
		}
		else
		{
			return null;
		}
	}

	protected EditPolicy createChildEditPolicy(EditPart child)
	{
		// Children get a non-resizable policy, so they can be selected and moved but offer no
		// resize handles.
		return new org.eclipse.gef.editpolicies.NonResizableEditPolicy();
	}

	protected Command getDeleteDependantCommand(Request request)
	{
		return null;
	}
}
