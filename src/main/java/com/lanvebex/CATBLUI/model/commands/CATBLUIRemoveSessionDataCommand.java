package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIContainer;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;

import java.util.Enumeration;
import java.util.List;

/**
 * Represents a command to delete a CATBLUISessionData.
 */

public class CATBLUIRemoveSessionDataCommand extends CATBLUIAbstractCommand {

	private CATBLUIRoot root = null;

	/**
	 * Build a new CATBLUIRemoveSessionDataCommand.
	 * 
	 * @param p the session data to remove
	 */
	public CATBLUIRemoveSessionDataCommand(CATBLUISessionData p) {
		super("Remove Session Data");
		this.child = p;

		CATBLUIObject parent = p.getParentObject();
		if (parent instanceof CATBLUIRoot && child != null) {
			this.root = (CATBLUIRoot) parent;
			setCanExecute(true);
		}
	}

	public void execute() {

		// remove the links attached to the session data
		for (CATBLUILink l : (List<CATBLUILink>) root.getListOfLinks()) {
			CATBLUIArg source = (CATBLUIArg) l.getInputArg();
			CATBLUIArg target = (CATBLUIArg) l.getOutputArg();

			if (source != null) {// session data is linked as input

				if (child == source.getParentObject()) {
					l.onDelete();
				}
			}
			if (target != null) { // session data is linked as output
				if (child == target.getParentObject()) {
					l.onDelete();
				}
			}
		}

		// remove contained of all behavior
		Enumeration e = root.getListOfBehavior();
		while (e.hasMoreElements()) {
			CATBLUIBehavior o = (CATBLUIBehavior) e.nextElement();
			CATBLUIContainer container = o.getDataContainer();

			if (container.contains(child)) {
				container.removeContainedObject(child);
			}
		}

		root.removeChild(child);
		setCanUndo(true);
		if (this.getEditor() != null)
			this.getEditor().setDirty();
	}

	public void redo() {
	}

	public void undo() {
	}
}
