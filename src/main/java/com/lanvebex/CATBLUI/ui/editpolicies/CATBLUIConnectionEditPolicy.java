/*
 * Answers delete requests on a link by returning a CATBLUICreateLinkCommand that holds the host's
 * CATBLUILink; hosts whose model is not a link get null, so this policy contributes no command.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.commands.CATBLUICreateLinkCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class CATBLUIConnectionEditPolicy
	extends ConnectionEditPolicy
{
	protected Command getDeleteCommand(GroupRequest request)
	{
		Object model = getHost().getModel();
		if (model instanceof CATBLUILink)
		{
			CATBLUICreateLinkCommand command = new CATBLUICreateLinkCommand();
			command.setLink((CATBLUILink) model);
			return command;
		}
		return null;
	}
}
