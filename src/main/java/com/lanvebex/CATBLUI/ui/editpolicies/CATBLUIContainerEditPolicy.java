/*
 * Handles container requests for a behavior's edit part. Creation and dependant deletion produce
 * no command here. Each child being orphaned becomes a CATBLUIDeleteCommand between the host's
 * CATBLUIBehavior and that child, and these are gathered into one compound command.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.commands.CATBLUIDeleteCommand;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class CATBLUIContainerEditPolicy
	extends ContainerEditPolicy
{
	protected Command getCreateCommand(CreateRequest request)
	{
		return null;
	}

	protected Command getDeleteDependantCommand(Request request)
	{
		return null;
	}

	protected Command getOrphanChildrenCommand(GroupRequest request)
	{
		List baleineParts = request.getEditParts();
		CompoundCommand command = new CompoundCommand(
				"Reparenting objects");
		for (int i = 0; i < baleineParts.size(); i++)
		{
			CATBLUIBehavior behavior = (CATBLUIBehavior)((EditPart) getHost()).getModel();
			CATBLUIObject child = (CATBLUIObject)((EditPart) baleineParts.get( i)).getModel();
			command.add( new CATBLUIDeleteCommand(  behavior,   child));
		}
		// unwrap returns the lone command when there is a single child, the compound itself when
		// there are several, and GEF's unexecutable command when the request lists no parts.
		return command.unwrap();
	}
}
