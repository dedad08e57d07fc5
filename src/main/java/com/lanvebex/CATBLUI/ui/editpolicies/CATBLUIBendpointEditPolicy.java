/*
 * Turns bendpoint requests on a link into model commands: creating and moving a bendpoint record
 * its location and its offset from each end of the connection, while deleting records only its
 * location. Each command is tied to the CATBLUILink behind the request's source edit part and to
 * the bendpoint's index along that link.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.commands.CATBLUIBendpointCommand;
import com.lanvebex.CATBLUI.model.commands.CATBLUICreateBendpointCommand;
import com.lanvebex.CATBLUI.model.commands.CATBLUIDeleteBendpointCommand;
import com.lanvebex.CATBLUI.model.commands.CATBLUIMoveBendpointCommand;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

public class CATBLUIBendpointEditPolicy
	extends BendpointEditPolicy
{
	protected Command getCreateBendpointCommand(BendpointRequest request)
	{
		CATBLUICreateBendpointCommand command = new CATBLUICreateBendpointCommand();
		Point location = request.getLocation();
		command.setLocation(location);
		Point source = getConnection().getSourceAnchor().getReferencePoint();
		Point target = getConnection().getTargetAnchor().getReferencePoint();
		// Each offset is the location minus that anchor's reference point; for a bendpoint at
		// (100,50) with source (20,10) and target (200,90), they are (80,40) and (-100,-40).
		command.setRelativeDimensions(location.getDifference(source), location
				.getDifference(target));
		// The request's source is the connection edit part, so its model must be a CATBLUILink or
		// the cast fails.
		command.setLink((CATBLUILink) request.getSource().getModel());
		command.setIndex(request.getIndex());
		return command;
	}

	protected Command getMoveBendpointCommand(BendpointRequest request)
	{
		CATBLUIMoveBendpointCommand command = new CATBLUIMoveBendpointCommand();
		Point location = request.getLocation();
		command.setLocation(location);
		Point source = getConnection().getSourceAnchor().getReferencePoint();
		Point target = getConnection().getTargetAnchor().getReferencePoint();
		command.setRelativeDimensions(location.getDifference(source), location
				.getDifference(target));
		command.setLink((CATBLUILink) request.getSource().getModel());
		command.setIndex(request.getIndex());
		return command;
	}

	protected Command getDeleteBendpointCommand(BendpointRequest request)
	{
		CATBLUIBendpointCommand command = new CATBLUIDeleteBendpointCommand();
		command.setLocation(request.getLocation());
		command.setLink((CATBLUILink) request.getSource().getModel());
		command.setIndex(request.getIndex());
		return command;
	}
}
