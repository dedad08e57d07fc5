/*
 * Reconnects one end of an existing link to a new argument adapter, then rebuilds the link's
 * argument and name for that end and drops its XML mapping object. Callers must call setLink
 * before setSource or setTarget, because both setters turn execution off when no link is set yet.
 * When both a new source and a new target are given, execute only reconnects the source.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;

public class CATBLUIReconnectLinkCommand extends CATBLUIAbstractCommand {

	// /////////////////////////////////////////////////////
	// ATRIBUTES
	// /////////////////////////////////////////////////////

	protected CATBLUIArgAdapter oldSource = null;

	protected CATBLUIArgAdapter oldTarget = null;

	/**
	 * A non-null value selects the source branch in execute, which is checked before the target
	 * branch.
	 */
	protected CATBLUIArgAdapter source = null;

	protected CATBLUIArgAdapter target = null;

	protected CATBLUILink link = null;

	protected CATBLUIBehavior currentBehavior = null;

	// /////////////////////////////////////////////////////
	// CONSTRUCTEUR
	// /////////////////////////////////////////////////////

	public CATBLUIReconnectLinkCommand() {
		super("Reconnect Link");
		setCanExecute(true);
	}

	// /////////////////////////////////////////////////////
	// //OVERIDED METHODS
	// /////////////////////////////////////////////////////

	public void execute() {

		// Both ends are null when neither setter was called, or when the setters were called
		// before setLink.
		if (this.source == null && this.target == null)
			return;

		if (this.link == null)
			return;

		if (this.source != null) {// reconnect the source

			// The order matters: detach runs while the old source is still set, and attach runs
			// after the new one is in place.
			this.link.detachSource();
			this.link.setSource(this.source);
			this.link.attachSource();
			// The new source's output argument becomes the link's input, and its full path becomes
			// the input name.
			CATBLUIArg outputArg = ((CATBLUIArg) this.source.getOutputArg());
			this.link.setInputArg(outputArg);
			this.link.setInputName(outputArg.getFullPathName());
			// The mapping object's parent must be an XMLMapRootObject, or the cast throws
			// ClassCastException.
			if (this.link.getXMLMapObject() != null) {
				Object parent = this.link.getXMLMapObject().getParentObject();
				((XMLMapRootObject) parent).removeMappingObject(this.link.getXMLMapObject());
			}
			this.setCanUndo(true);

			if (this.getEditor() != null)
				this.getEditor().setDirty();

		} else if (this.target != null) {// reconnect the target

			this.link.detachTarget();
			this.link.setTarget(this.target);
			this.link.attachTarget();
			// This mirrors the source branch: the new target's input argument becomes the link's
			// output.
			CATBLUIArg inputArg = ((CATBLUIArg) this.target.getInputArg());
			this.link.setOutputArg(inputArg);
			this.link.setOutputName(inputArg.getFullPathName());

			if (this.link.getXMLMapObject() != null) {
				Object parent = this.link.getXMLMapObject().getParentObject();
				((XMLMapRootObject) parent).removeMappingObject(this.link.getXMLMapObject());
			}
			this.setCanUndo(true);

			if (this.getEditor() != null)
				this.getEditor().setDirty();
		}
	}

	public void redo() {
	}

	public void undo() {
	}

	// /////////////////////////////////////////////////////
	// //METHODS
	// /////////////////////////////////////////////////////

	public void setLink(CATBLUILink link) {
		this.link = link;
	}

	public void setSource(CATBLUIArgAdapter newSource) {
		// With no link, the new source is dropped and the command stops being executable.
		if (this.link != null) {
			this.oldSource = this.link.getSource();
			this.source = newSource;
		} else
			this.setCanExecute(false);
	}

	public void setTarget(CATBLUIArgAdapter newTarget) {
		if (this.link != null) {
			this.oldTarget = this.link.getTarget();
			this.target = newTarget;
		} else
			this.setCanExecute(false);
	}

}
