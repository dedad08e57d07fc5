/*
 * Creates a link from a source's output argument to a target's input argument inside the root's
 * current behavior, or deletes a link handed over through setLink when neither end is set.
 * setSource and setLink keep the previous ends in oldSource and oldTarget. undo saves the link's
 * current ends into source and target, then reattaches the link to the old ends. isInvalidLink
 * rejects a link that duplicates an existing one, with an error dialog, or one whose two arguments
 * share a full path.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.exception.CATBLUILinkException;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;

public class CATBLUICreateLinkCommand extends CATBLUIAbstractCommand
{
	protected CATBLUIArgAdapter oldSource = null;
	protected CATBLUIArgAdapter oldTarget = null;
	protected CATBLUIArgAdapter source = null;
	protected CATBLUIArgAdapter target = null;
	protected CATBLUILink link = null;
	protected CATBLUIBehavior currentBehavior = null;

	public CATBLUICreateLinkCommand()
	{
		super("Create Link");
		setCanExecute(true);
	}

	public CATBLUIArgAdapter getSource()
	{
		return source;
	}

	public CATBLUIArgAdapter getTarget()
	{
		return target;
	}

	public CATBLUILink getLink()
	{
		return link;
	}

	public void setSource(CATBLUIArgAdapter a_source)
	{
		// The first call sets both fields to the argument; each later call shifts the previous
		// source into oldSource. Example: setSource(A) gives old=A and source=A, then setSource(B)
		// gives old=A and source=B.
		if ((null == oldSource) && (null == source))
		{
			oldSource = a_source;
			source = a_source;
		}
		else
		{
			oldSource = source;
			source = a_source;
		}
	}

	public void setTarget(CATBLUIArgAdapter t)
	{
		target = t;
	}

	public void setLink(CATBLUILink l)
	{
		link = l;
		// l must not be null; its current ends become the ends that undo restores.
		oldSource = l.getSource();
		oldTarget = l.getTarget();
	}

	public void execute()
	{
		CATBLUIRoot root = getRoot();
		if (null == root)
			return;
		currentBehavior = root.getCurrentBehavior();
		if (null == currentBehavior)
			return;

		// Both ends set means creation; neither end set with a link present means deletion through
		// onDelete; any other mix does nothing.
		if ((null != source) && (null != target))
		{
			// creation

			try
			{
				// A CATBLUILinkException thrown anywhere in this block is only printed, so the
				// command ends without adding the link.
				String XSDLocationPath = CATVBTPluginUtilities
						.getXSDLocationPath(getEditor().getCurrentProject());
				link = new CATBLUILink("Link", source.getOutputArg(), target
						.getInputArg(), currentBehavior, XSDLocationPath);

				if (!isInvalidLink(link))
				{
					// The link is added to the behavior first; then each end is detached, replaced
					// and attached again, source before target.
					currentBehavior.addChild(link);

					link.detachSource();
					link.setSource(source);
					link.attachSource();
					link.detachTarget();
					link.setTarget(target);
					link.attachTarget();

					if (getEditor() != null)
					{
						getEditor().setDirty();
					}
				}
				else
				{
					// A rejected link is not added to the behavior; only its mapping is cleaned,
					// and the field still refers to it.
					link
							.removeInvalidMapping();
				}
			}
			catch (CATBLUILinkException e)
			{
				e.printStackTrace();
			}
		}
		else if ((null == source) && (null == target) && (null != link))
		{
			// suppression
			link.onDelete();
			if (this.getEditor() != null)
			{
				getEditor().setDirty();
			}
		}
	}

	public void redo()
	{
		execute();
	}

	public void undo()
	{
		// The current ends are saved before the old ones are restored, so a later execute sees
		// both ends set and takes the creation branch.
		source = link.getSource();
		target = link.getTarget();
		link.detachSource();
		link.detachTarget();
		link.setSource(oldSource);
		link.setTarget(oldTarget);
		link.attachSource();
		link.attachTarget();
	}

	private boolean isInvalidLink(CATBLUILink a_link)
	{
		// A missing behavior or link counts as valid.
		if ((null == currentBehavior) || (null == a_link))
			return false;

		Vector vector = currentBehavior.getListOfLink();
		for (Enumeration eLink = vector.elements(); eLink.hasMoreElements();)
		{
			CATBLUILink link = (CATBLUILink) eLink.nextElement();

			// A duplicate is an existing link with the same input and output full path names; only
			// this case shows an error dialog.
			if (link.getInputArg().getFullPathName().equals(
					a_link.getInputArg().getFullPathName()) && link.getOutputArg().getFullPathName().equals(a_link.getOutputArg().getFullPathName()))
			{
				String strTitle = CATVBTMsg.get("Link.Error.Title");
				String strRecommandations = CATVBTMsg.get("Link.Error.Recommandations");
				String strReasons = CATVBTMsg.get("LinkSameInputOutput.Error.Reasons");
				IStatus status = new Status(IStatus.ERROR, "Link", 1, strReasons, null);
				ErrorDialog errorDialog = new ErrorDialog(null, strTitle, strRecommandations, status, IStatus.ERROR);
				errorDialog.open();
				return true;
			}
		}

		// A link whose input and output arguments have the same full path is rejected without a
		// message.
		if (a_link.getInputArg().getFullPathName().equals(a_link.getOutputArg().getFullPathName()))
		{
			return true;
		}

		return false;
	}
}
