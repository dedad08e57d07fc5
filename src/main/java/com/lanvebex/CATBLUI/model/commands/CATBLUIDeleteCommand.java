package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Commande appel\u00E9e quand l'utilisateur efface un CATBLUIObject
 * 
 */
public class CATBLUIDeleteCommand extends CATBLUIAbstractCommand {

	/** Each link deleted with the object, as { link, behavior, source, target }, for undo. */
	private Vector deletedLinks = new Vector();

	/**
	 * Constructeur.
	 * 
	 * @param parent
	 *            le {@link CATBLUIBehavior} parent de l'objet qu'on veut effacer
	 * @param toDelete
	 *            le {@link CATBLUIObject} \u00E0 effacer
	 */
	public CATBLUIDeleteCommand(CATBLUIBehavior parent, CATBLUIObject toDelete) {
		// Executable only when both the parent and the object to delete are given.
		super("Delete Object");
		if (parent != null && toDelete != null) {
			setParent(parent);
			setChild(toDelete);
			setCanExecute(true);
		}
	}

	/**
	 * Execute cette derni\u00E8re si le mod\u00E8le permet l'effacement :
	 * <ul>
	 * 	<li>Si {@link #child} est un {@link CATBLUIObjectWithIO}, ses liens sont d'abord effac\u00E9s</li>
	 * 	<li>Si {@link #child} est un {@link CATBLUISessionData}, on le retire du conteneur de donn\u00E9es du {@link #parent}
	 * 		et la commande Undo est activ\u00E9e</li>
	 * 	<li>Si {@link #child} est un {@link CATBLUIWidget}, on le retire du conteneur de widgets du {@link #parent}
	 * 		et la commande Undo est activ\u00E9e</li>
	 * 	<li>Si {@link #child} est un {@link CATBLUIAction}, on le retire du {@link #parent}
	 * 		et la commande Undo est d\u00E9sactiv\u00E9e</li>
	 *  <li>Si {@link #child} est un {@link CATBLUILink}, on appelle {@link CATBLUILink#onDelete()}</li>
	 * </ul>
	 * Dans tous ces cas, l'\u00E9diteur graphique parent voit son status "sale" chang\u00E9.
	 */
	public void execute() {
		// The child's root object must be a CATBLUIRoot, or the cast fails before anything is
		// deleted.
		CATBLUIBehavior behavior = ((CATBLUIRoot)child.getRootObject()).getCurrentBehavior();//find behavior which is parent of child (!= child.getParentObject()).
		if(child instanceof CATBLUIObjectWithIO)
		{
			// Links touching the object are removed first, before the object leaves its container.
			deleteLinkInBehavior(behavior, child);
		}
		
		if (child instanceof CATBLUISessionData) {
			parent.getDataContainer().removeContainedObject(child);

			setCanUndo(true);
			if (this.getEditor() != null) {
				getEditor().setDirty();
			}
		} else if (child instanceof CATBLUIWidget) {
			CATBLUIWidget widget = (CATBLUIWidget) child;
			// A widget without an input arg list stays in the widget container, yet undo is still
			// enabled.
			if (widget.getListOfInputArg() != null) {
				parent.getWidgetContainer().removeContainedObject(widget);
			}

			setCanUndo(true);
			if (this.getEditor() != null) {
				getEditor().setDirty();
			}
		} else if (child instanceof CATBLUIAction) {
			parent.removeChild(child);

			// Actions are removed from the parent itself, and undo is turned off for them.
			setCanUndo(false);
			if (this.getEditor() != null) {
				getEditor().setDirty();
			}
		} else if (child instanceof CATBLUILink) {
			// Deleting a link leaves the undo flag as it was; undo has no branch for links.
			CATBLUILink link = (CATBLUILink) child;
			link.onDelete();

			if (this.getEditor() != null) {
				getEditor().setDirty();
			}
		}
	}

	/**
	 * Restore les objets enleves dans le {@link #parent} : le conteneur de
	 * donn\u00E9es, le conteneur de widgets ou le {@link #parent} lui-m\u00EAme
	 */
	public void undo() {
		if (child instanceof CATBLUISessionData) {
			parent.getDataContainer().addContainedObject(child);
		} else if (child instanceof CATBLUIWidget) {
			CATBLUIWidget widget = (CATBLUIWidget) child;
			if (widget.getListOfInputArg() != null) {
				parent.getWidgetContainer().addContainedObject(widget);
			}
		} else if (child instanceof CATBLUIAction) {
			parent.addChild(child);
		}
		// The links deleted with the object come back with their ends and mapping.
		for (Enumeration eLink = deletedLinks.elements(); eLink.hasMoreElements();)
		{
			Object[] deleted = (Object[]) eLink.nextElement();
			CATBLUILink link = (CATBLUILink) deleted[0];
			((CATBLUIBehavior) deleted[1]).addChild(link);
			link.setSource((CATBLUIArgAdapter) deleted[2]);
			link.attachSource();
			link.setTarget((CATBLUIArgAdapter) deleted[3]);
			link.attachTarget();
			if (link.getXMLMapObject() != null)
				((CATBLUIRoot) link.getRootObject()).getXMLMapModel().addMappingObject(link.getXMLMapObject());
		}
		deletedLinks.clear();
	}

	/**
	 * Simple rappel de {@link #execute()}
	 */
	public void redo() { execute(); }

	/**
	 * Efface les liens de la behavior qui partent ou arrivent \u00E0 la propri\u00E9t\u00E9 de l'objet pass\u00E9 en param\u00E8tre
	 *
	 * @param behavior le behavior contenant les traces des liens
	 * @param object l'objet auquel sont li\u00E9s les links \u00E0 effacer
	 */
	private void deleteLinkInBehavior(CATBLUIBehavior behavior, CATBLUIObject object)
	{
		// remove links
        Vector vect= new Vector(behavior.getListOfLink());
		// Iterates over a copy so links can be deleted from the behavior while looping.
		for (Enumeration eLink = vect.elements(); eLink.hasMoreElements();)
		{
			CATBLUILink link = (CATBLUILink) eLink.nextElement();

			CATBLUIArg source = link.getInputArg();
			CATBLUIArg target = link.getOutputArg();
			
			// A link missing either argument is deleted whatever object it belongs to.
			if (source == null || target == null)
			{
				deletedLinks.add(new Object[] { link, behavior, link.getSource(), link.getTarget() });
				link.onDelete();
			}
			else if ((source.getParentObject() == object) || (target.getParentObject() == object))
			{
				deletedLinks.add(new Object[] { link, behavior, link.getSource(), link.getTarget() });
				link.onDelete();
			}			
		}		
	}
}
