/*
 * Drives link creation and reconnection from argument adapter nodes. A drag that starts on an
 * adapter builds a CATBLUICreateLinkCommand with that adapter as its source and stores it on the
 * request. When the drag ends over another adapter, the same command gets that adapter as its
 * target and is returned only if the target offers an anchor. Reconnection builds a
 * CATBLUIReconnectLinkCommand for the dragged link, with the host adapter as its new source or
 * target. The host must be a CATBLUIArgAdapterEditPart with a CATBLUIArgAdapter model.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.commands.CATBLUICreateLinkCommand;
import com.lanvebex.CATBLUI.model.commands.CATBLUIReconnectLinkCommand;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIArgAdapterEditPart;
import com.lanvebex.CATBLUI.ui.figures.CATBLUIArgAdapterFigure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class CATBLUIGraphicalNodeEditPolicy
	extends GraphicalNodeEditPolicy
{
	protected Connection createDummyConnection(Request req)
	{
		// This is the feedback line shown while dragging, with a triangle tip scaled 5 by 2.5 at
		// each end.
		PolylineConnection conn = new PolylineConnection();
		PolygonDecoration decoration = new PolygonDecoration();
		decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP);
		decoration.setScale(5, 2.5);
		conn.setSourceDecoration(decoration);
		conn.setTargetDecoration(decoration);
		return conn;
	}

	protected Command getConnectionCompleteCommand(CreateConnectionRequest request)
	{
		CATBLUICreateLinkCommand cmd = (CATBLUICreateLinkCommand) request.getStartCommand();
		cmd.setTarget(getArgAdapter());
		// Without a target anchor for this request the command is withheld; returning null makes
		// GEF show the drop as not allowed.
		if (getCATBLUIArgAdapterEditPart().getTargetConnectionAnchor(request) == null)
		{
			return null;
		}
		else
		{
			return cmd;
		}
	}

	protected Command getConnectionCreateCommand(CreateConnectionRequest request)
	{
		CATBLUICreateLinkCommand cmd = new CATBLUICreateLinkCommand();
		cmd.setSource(getArgAdapter());
		// Storing the command on the request is what lets getConnectionCompleteCommand retrieve it
		// at the end of the drag.
		request.setStartCommand(cmd);
		return cmd;
	}

	protected CATBLUIArgAdapterEditPart getCATBLUIArgAdapterEditPart()
	{
		return (CATBLUIArgAdapterEditPart) getHost();
	}

	protected CATBLUIArgAdapterEditPart getArgAdapterEditPart()
	{
		return (CATBLUIArgAdapterEditPart) getHost();
	}

	protected CATBLUIArgAdapter getArgAdapter()
	{
		return (CATBLUIArgAdapter) getHost().getModel();
	}

	protected Command getReconnectTargetCommand(ReconnectRequest request)
	{
		CATBLUIReconnectLinkCommand cmd = new CATBLUIReconnectLinkCommand();
		cmd.setLink((CATBLUILink) request.getConnectionEditPart().getModel());
		cmd.setTarget(getArgAdapter());
		return cmd;
	}

	protected Command getReconnectSourceCommand(ReconnectRequest request)
	{
		CATBLUIReconnectLinkCommand cmd = new CATBLUIReconnectLinkCommand();
		cmd.setLink((CATBLUILink) request.getConnectionEditPart().getModel());
		cmd.setSource(getArgAdapter());
		return cmd;
	}

	protected CATBLUIArgAdapterFigure getArgFigure()
	{
		return (CATBLUIArgAdapterFigure) ((GraphicalEditPart) getHost()).getFigure();
	}
}
