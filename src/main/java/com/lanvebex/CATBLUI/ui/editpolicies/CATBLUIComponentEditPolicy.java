/*
 * Builds the delete command for a model object by pairing it with the model of its parent edit
 * part; a command is produced only when the parent's model is a CATBLUIBehavior and the host's
 * model is a CATBLUIObject.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.commands.CATBLUIDeleteCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class CATBLUIComponentEditPolicy
    extends ComponentEditPolicy
{
  protected Command createDeleteCommand(GroupRequest request)
  {
    EditPart host = getHost();
    if (host == null)
      return null;
    Object child = host.getModel();
    if (child == null)
      return null;
    EditPart parent = host.getParent();
    if (parent == null)
      return null;
    Object behavior = parent.getModel();
    if (behavior == null)
      return null;
    if ((behavior instanceof CATBLUIBehavior) && (child instanceof CATBLUIObject))
      return new CATBLUIDeleteCommand((CATBLUIBehavior) behavior, (CATBLUIObject) child);
    // A missing host, parent or model, or any other type, yields null, so this policy adds no
    // delete command.
    return null;
  }
}
