package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIAddRequest;
import com.lanvebex.CATBLUI.ui.tools.CATBLUICreateRequest;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIRequestConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * 
 * A factory pattern used to construct the commands used in the WAC editor
 *
 */
public class CATBLUICommandFactory {
	public CATBLUICommandFactory() {
	}

	/**
	 * The method is used to construct the command used to create a new object
	 * in a behavior.
	 * 
	 * @param request The request from the GEF core
	 * 
	 * @return The command that GEF will use in the request processing
	 */
	public Command getCreateCommand(CreateRequest request)
	{
		// Null is returned for a null request, a request of any other class, or an unknown type
		// code.
		Command command = null;
		
		if (request != null) {
			if (request instanceof CATBLUICreateRequest) 
			{
				CATBLUICreateRequest cbluiRequest = (CATBLUICreateRequest)request;
				CATBLUIBehavior parent = cbluiRequest.getParent();
				Point location = cbluiRequest.getLocation();
				
				switch (cbluiRequest.getRequestType()) 
				{
				case CATBLUIRequestConstants.REQ_CREATE_HELPER:
					// Parent and location are passed through unchecked. Each command decides its
					// own executability.
					command = new CATBLUICreateHelperCommand(parent, location);
					break;
				case CATBLUIRequestConstants.REQ_CREATE_WEB_SERVICE:
					command = new CATBLUICreateWebServiceCommand(parent, location);
					break;
				case CATBLUIRequestConstants.REQ_CREATE_USER_ACTION:
					command = new CATBLUICreateUserActionCommand(parent, location);
					break;
				case CATBLUIRequestConstants.REQ_CREATE_INPUT_PARAMETER:
					command = new CATBLUICreateInputParameterCommand(parent, location);
					break;
				case CATBLUIRequestConstants.REQ_CREATE_OUTPUT_PARAMETER:
					command = new CATBLUICreateOutputParameterCommand(parent, location);
					break;					
                case CATBLUIRequestConstants.REQ_CREATE_SESSION_DATA:
                	command = new CATBLUICreateSessionDataCommand(parent, location);
                    break;
				case CATBLUIRequestConstants.REQ_TYPE_UNKNOWN:
				default:
					break;
				}
			}
		}

		return command;
	}

	/**
	 * The method is used to construct the command used to add an object
	 * to a behavior.
	 * 
	 * @param request The request from the GEF core
	 * 
	 * @return The command that GEF will use in the request processing
	 */
	public Command getAddCommand(CreateRequest request)
	{
		Command command = null;
		
		if (request != null) {
			if (request instanceof CATBLUIAddRequest) 
			{
				CATBLUIAddRequest cbluiRequest = (CATBLUIAddRequest)request;
				// Unlike create commands, add commands are only built when both parent and
				// location are present.
				if (cbluiRequest.getParent() != null && cbluiRequest.getLocation() != null)
				{
					switch (cbluiRequest.getRequestType()) 
					{
					case CATBLUIRequestConstants.REQ_ADD_WIDGET:
						command = new CATBLUIAddWidgetCommand(cbluiRequest);
						break;
                    case CATBLUIRequestConstants.REQ_ADD_SESSION_DATA:
                        command = new CATBLUIAddSessionDataCommand(cbluiRequest);
                        break;
					case CATBLUIRequestConstants.REQ_TYPE_UNKNOWN:
                    default:
                        break;
					
					}
				}
			}
		}

		return command;
	}
}
