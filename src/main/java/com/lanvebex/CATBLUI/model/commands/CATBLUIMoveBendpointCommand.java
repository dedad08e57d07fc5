package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUILinkBendpoint;

import org.eclipse.draw2d.Bendpoint;

/**
 * Commande utilis\u00E9e pour bouger un bendpoint
 * @see CATBLUIBendpointCommand
 * 
 */
public class CATBLUIMoveBendpointCommand extends CATBLUIBendpointCommand {

	/**
	 * Contient l'ancien bendpoint
	 */
	private Bendpoint oldBendpoint;
	
	/**
	 * @see CATBLUIBendpointCommand#execute()
	 */
    public void execute() {
		// Builds the new bendpoint from the command's two relative dimensions; it replaces the one
		// at getIndex().
		CATBLUILinkBendpoint tmp = new CATBLUILinkBendpoint();
		tmp.setRelativeDimensions(getFirstRelativeDimension(), getSecondRelativeDimension());
		// Must be read before setBendpoint overwrites that index, so undo can restore it.
		setOldBendpoint((Bendpoint) getLink().getBendpoints().get(getIndex()));
		getLink().setBendpoint(getIndex(), tmp);

		setCanUndo(true);
		if (this.getEditor() != null)
		{getEditor().setDirty();}
	}

	/**
	 * Renvoie le bendpoint qui a \u00E9t\u00E9 remplac\u00E9
	 * @return le bendpoint qui a \u00E9t\u00E9 remplac\u00E9
	 */
	protected Bendpoint getOldBendpoint() { return oldBendpoint; }

	/**
	 * Met \u00E0 jour {@link #oldBendpoint}
	 * @param oldBendpoint le bendpoint remplac\u00E9
	 */
	public void setOldBendpoint(Bendpoint oldBendpoint) {
		this.oldBendpoint = oldBendpoint;
	}

    /**
     * @see CATBLUIBendpointCommand#undo()
     */
	public void undo() {
		getLink().setBendpoint(getIndex(), getOldBendpoint());
	}

	/**
	 * @see CATBLUIBendpointCommand#redo()
	 */
	public void redo() {
		// Reruns execute, so oldBendpoint is read again, at that point holding the bendpoint undo
		// put back.
		this.execute();
	}
	
}
