/*
 * Shows and hides selection marks in the figures of nodes, their argument adapters and links.
 * Selecting a node with inputs and outputs marks its own figure and every adapter child. Selecting
 * a link marks the output side of its source adapter and the input side of its target adapter, and
 * also makes the link's XML mapping object the current mapping of the root's map model. During
 * target feedback a link lights up its two ends, and on a hover request it is colored by its
 * mapping state. Erasing the feedback clears the end marks only when the link is not itself
 * selected.
 */
package com.lanvebex.CATBLUI.ui.editpolicies;

import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.CATBLUIColorConstants;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIArgAdapterEditPart;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUILinkEditPart;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIObjectWithIOEditPart;
import com.lanvebex.CATBLUI.ui.figures.CATBLUIObjectWithIOFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

public class CATBLUISelectionEditPolicy
	extends SelectionEditPolicy
{
	protected void hideSelection()
	{
		EditPart baleine = getHost();
		if (baleine == null)
			return;
		// In the node branch, the host is treated as a graphical edit part whose figure is a
		// CATBLUIObjectWithIOFigure.
		if (baleine instanceof CATBLUIObjectWithIOEditPart)
		{
			/*nodes*/
			IFigure fig = ((AbstractGraphicalEditPart) baleine).getFigure();
			if (fig != null)
			{
				((CATBLUIObjectWithIOFigure) fig).hideSelection();
			}
			/*arg adapter*/
			List childs = ((CATBLUIObjectWithIOEditPart) baleine).getChildren();
			AbstractGraphicalEditPart child;
			// Only children that are argument adapters carry selection marks; other children are
			// skipped.
			for (Iterator i = childs.iterator(); i.hasNext();)
			{
				child = (AbstractGraphicalEditPart) i.next();
				if (child instanceof CATBLUIArgAdapterEditPart)
				{
					((CATBLUIArgAdapterEditPart) child).getCATBLUIArgAdapterFigure()
							.hideSelection();
				}
			}
		}
		else
		{
			if (baleine instanceof CATBLUILinkEditPart)
			{
				CATBLUILinkEditPart link = (CATBLUILinkEditPart) baleine;
				CATBLUIArgAdapterEditPart part;
				// A link's source end is an adapter's output and its target end is an adapter's
				// input, hence the different hide calls.
				part = (CATBLUIArgAdapterEditPart) link.getSource();
				if (part != null)
				{
					part.getCATBLUIArgAdapterFigure().hideOutputSelection();
				}
				part = (CATBLUIArgAdapterEditPart) link.getTarget();
				if (part != null)
				{
					part.getCATBLUIArgAdapterFigure().hideInputSelection();
				}
			}
		}
	}

	protected void showSelection()
	{
		EditPart bal = getHost();
		if (bal == null)
			return;
		if (bal instanceof CATBLUIObjectWithIOEditPart)
		{
			IFigure fig = ((AbstractGraphicalEditPart) bal).getFigure();
			if (fig != null)
			{
				((CATBLUIObjectWithIOFigure) fig).showSelection();
			}
			/*arg adapter*/
			List childs = ((CATBLUIObjectWithIOEditPart) bal).getChildren();
			AbstractGraphicalEditPart child;
			for (Iterator i = childs.iterator(); i.hasNext();)
			{
				child = (AbstractGraphicalEditPart) i.next();
				if (child instanceof CATBLUIArgAdapterEditPart)
				{
					((CATBLUIArgAdapterEditPart) child).getCATBLUIArgAdapterFigure()
							.showSelection();
				}
			}
		}
		else
		{
			if (bal instanceof CATBLUILinkEditPart)
			{
				CATBLUILinkEditPart link = (CATBLUILinkEditPart) bal;
				/** 
				 *  set XMLMapping of fromArg to specifiq mapping/unmapping feature
				 */
				CATBLUILink baleineLink = (CATBLUILink) link.getModel();
				// The link's root object must be a CATBLUIRoot; its map model then tracks the
				// selected link's mapping, so selecting another link replaces the current mapping.
				CATBLUIRoot behavior = (CATBLUIRoot) baleineLink.getRootObject();
				behavior.getXMLMapModel().setCurrentMapping(baleineLink.getXMLMapObject());
				((CATBLUIArgAdapterEditPart) link.getSource()).getCATBLUIArgAdapterFigure()
						.showOutputSelection();
				((CATBLUIArgAdapterEditPart) link.getTarget()).getCATBLUIArgAdapterFigure()
						.showInputSelection();
			}
		}
	}

	public void eraseTargetFeedback(Request request)
	{
		EditPart ep = getHost();
		if (ep == null)
			return;
		if (ep instanceof CATBLUILinkEditPart)
		{
			CATBLUILinkEditPart link = (CATBLUILinkEditPart) ep;
			// just hide source/target selection if self not selected
			if (link.getSelected() == EditPart.SELECTED_NONE)
			{
				((CATBLUIArgAdapterEditPart) link.getSource()).getCATBLUIArgAdapterFigure()
						.hideOutputSelection();
				((CATBLUIArgAdapterEditPart) link.getTarget()).getCATBLUIArgAdapterFigure()
						.hideInputSelection();
			}
		}
	}

	public void showTargetFeedback(Request request)
	{
		EditPart ep = getHost();
		if (ep == null)
			return;
		if (ep instanceof CATBLUILinkEditPart)
		{
			CATBLUILinkEditPart link = (CATBLUILinkEditPart) ep;
			((CATBLUIArgAdapterEditPart) link.getSource()).getCATBLUIArgAdapterFigure()
					.showOutputSelection();
			((CATBLUIArgAdapterEditPart) link.getTarget()).getCATBLUIArgAdapterFigure()
					.showInputSelection();
			// Coloring happens only for hover requests; other feedback requests just mark the
			// ends.
			if (request.getType().equals(RequestConstants.REQ_SELECTION_HOVER))
			{
				/** For Link colorisation */
				CATBLUILink baleineLink = (CATBLUILink) link.getModel();
				/** Test in case automatic mapping . Normal Link goes by */
				if ( baleineLink.isAutomaticMapping())
				{
					link.getWireFigure().setForegroundColor(CATBLUIColorConstants.blue);
					link.getArrow().setBackgroundColor(CATBLUIColorConstants.blue);
					link.getWireFigure().setToolTip( new Label("Mapping Automatically Resolved"));
					
				}
				else
				{
					// A manually defined mapping uses the color built from RGB (0,128,128); any
					// other link is red and labeled unresolved.
					if (baleineLink.getMappedDefineState())
					{
						link.getWireFigure().setForegroundColor(CATBLUIColorConstants.getColor(0,128,128));
						link.getArrow().setBackgroundColor(CATBLUIColorConstants.getColor(0,128,128));
						link.getWireFigure().setToolTip( new Label("Mapping Manually Resolved"));
					}
					else
					{
						if (!baleineLink.getMappedDefineState())
						{
							link.getWireFigure().setForegroundColor(
									CATBLUIColorConstants.red);
							link.getArrow().setBackgroundColor(CATBLUIColorConstants.red);
							link.getWireFigure().setToolTip( new Label("Mapping Unresolved"));
						}
					}
				}
			}
		}
	}
}
