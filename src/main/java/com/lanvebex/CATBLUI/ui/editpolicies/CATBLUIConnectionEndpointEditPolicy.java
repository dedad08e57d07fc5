package com.lanvebex.CATBLUI.ui.editpolicies;

import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * Endpoint handles of a link: dragging one sends the reconnect request that
 * CATBLUIGraphicalNodeEditPolicy turns into a CATBLUIReconnectLinkCommand.
 */
public class CATBLUIConnectionEndpointEditPolicy extends ConnectionEndpointEditPolicy
{
}
