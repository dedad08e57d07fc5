package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIObject;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Commande permettant de d\u00E9placer un CATBLUIObject
 * 
 */
public class CATBLUIMoveCommand extends CATBLUIAbstractCommand {

	private CATBLUIObject object;
	private Point oldPos;
	private Point newPos;

	/**
     * Constructeur
     *
     * @param o le CATBLUIObject \u00E0 d\u00E9placer
     */
	public CATBLUIMoveCommand(CATBLUIObject o) {
		super("Move");
		object = o;
		if (object != null) {
			setCanExecute(true);
		}
	}

    /**
     * @see CATBLUIAbstractCommand#getLabel()
     */
	public String getLabel() {
		if (object != null) {
			return super.getLabel() + " " + object.getName();
		}
		return super.getLabel();
	}

    /**
     * Si le CATBLUIArg ne peut pas \u00EAtre d\u00E9plac\u00E9, son parent objet est d\u00E9plac\u00E9 \u00E0 sa place
     * sinon l'objet est directement d\u00E9plac\u00E9 \u00E0 la nouvelle position donn\u00E9e
     *
     * @see CATBLUIAbstractCommand#execute()
     */
	public void execute() {
		// The old position is a copy of the location of the object that actually moves.
		oldPos = new Point(movedObject().getLocation());
		movedObject().setLocation(newPos);

		setCanUndo(true);
		if (this.getEditor() != null)
		{getEditor().setDirty();}
	}

	/**
	 * Redo moves the same object as execute: the parent when the object is an argument.
	 */
	public void redo() {
		movedObject().setLocation(newPos);
	}

	public void setLocation(Rectangle r) {
		setLocation(r.getLocation());

	}

	/**
	 * newPos must be set before execute; the point is stored as given.
	 */
	public void setLocation(Point p) {
		newPos = p;
	}

	public void undo() {
		movedObject().setLocation(oldPos);
	}

	/**
	 * An argument does not move alone: its parent object moves instead.
	 */
	private CATBLUIObject movedObject() {
		return object instanceof CATBLUIArg ? object.getParentObject() : object;
	}
}
