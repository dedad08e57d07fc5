// Stand-in for the maker's dialog builder: XMLDlgCompositeBase, a control holding other controls;
// the top composite of a layout also holds its dispatcher, document and current control.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTNotificationDispatcher;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class XMLDlgCompositeBase extends XMLDlgControl
{
	/** The child controls, in layout order. */
	protected Vector childControls = new Vector();

	private XMLDlgContainer document;
	private CATVBTNotificationDispatcher dispatcher;
	XMLDlgControl currentControl;
	XMLDlgControl embeddingParent;
	PropertySheetPage propertyPage;

	XMLDlgCompositeBase(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
		for (XMLDlgJNode child : node.children)
			childControls.addElement(create(child, this));
	}

	public Object[] getChildren(Object object)
	{
		return childControls.toArray();
	}

	/** The container (editor or embedding dialog) of the layout this composite is the top of. */
	public void setDocument(XMLDlgContainer container)
	{
		document = container;
	}

	public XMLDlgContainer getEditor()
	{
		XMLDlgCompositeBase root = getRoot();
		return root == this ? document : root.getEditor();
	}

	public CATVBTNotificationDispatcher getDispatcher()
	{
		XMLDlgCompositeBase root = getRoot();
		if (root != this)
			return root.getDispatcher();
		if (dispatcher == null)
			dispatcher = new CATVBTNotificationDispatcher();
		return dispatcher;
	}

	public XMLDlgControl getCurrentControl()
	{
		XMLDlgCompositeBase root = getRoot();
		return root == this ? currentControl : root.getCurrentControl();
	}

	/** Selects a control of this layout; the layouts embedding this one select it too. */
	public void setCurrentControl(XMLDlgControl control)
	{
		XMLDlgCompositeBase root = getRoot();
		if (root != this)
		{
			root.setCurrentControl(control);
			return;
		}
		for (XMLDlgCompositeBase up = this; up != null; up = up.embeddingParent == null ? null : up.embeddingParent.getRoot())
			up.currentControl = control;
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			XMLDlgUtil.activeEditor = editor;
		if (control != null)
			control.dispatch(new XMLDlgSelectNotification(control));
	}

	/** Runs an edit action (insert, delete, cut, copy, paste) on the current control. */
	public void executeAction(XMLDlgAction action)
	{
		XMLDlgControl target = getCurrentControl();
		if (target == null)
			return;
		switch (action.kind)
		{
			case XMLDlgAction.INSERT:
				insertNew(target, new XMLDlgJNode(action.tag));
				break;
			case XMLDlgAction.PASTE:
				if (XMLDlgUtil.clipboard != null)
				{
					XMLDlgJNode copy = XMLDlgUtil.clipboard.copy();
					unpublish(copy);
					insertNew(target, copy);
				}
				break;
			case XMLDlgAction.COPY:
				if (isRemovable(target))
					XMLDlgUtil.clipboard = target.node.copy();
				break;
			case XMLDlgAction.CUT:
				if (isRemovable(target))
				{
					XMLDlgUtil.clipboard = target.node.copy();
					target.dispatch(new XMLDlgDeleteNotification(target));
				}
				break;
			case XMLDlgAction.DELETE:
				if (isRemovable(target))
					target.dispatch(new XMLDlgDeleteNotification(target));
				break;
			default:
				break;
		}
	}

	private static boolean isRemovable(XMLDlgControl control)
	{
		return control.parent != null && !(control instanceof XMLDlgUserDialog);
	}

	private static void unpublish(XMLDlgJNode node)
	{
		for (String name : new Vector<String>(node.attributes.keySet()))
			if (name.equals("Attribute") || name.startsWith("on"))
				node.attributes.remove(name);
		for (XMLDlgJNode child : node.children)
			unpublish(child);
	}

	/** Inserts a new element into the selected composite, or after the selected control. */
	private void insertNew(XMLDlgControl target, XMLDlgJNode node)
	{
		XMLDlgCompositeBase into;
		int index;
		if (target instanceof XMLDlgWizard)
		{
			XMLDlgWizard wizard = (XMLDlgWizard) target;
			if (wizard.childControls.isEmpty())
				return;
			int page = Math.max(0, Math.min(wizard.currentSelection, wizard.childControls.size() - 1));
			target = (XMLDlgControl) wizard.childControls.elementAt(page);
		}
		if (target instanceof XMLDlgUserDialog)
			target = ((XMLDlgUserDialog) target).getModel();
		if (target == null)
			return;
		if (target instanceof XMLDlgCompositeBase)
		{
			into = (XMLDlgCompositeBase) target;
			index = into.childControls.size();
		}
		else
		{
			into = target.parent;
			index = into.childControls.indexOf(target) + 1;
		}
		XMLDlgCompositeBase root = into.getRoot();
		String base = node.getAttr("Name", node.tag);
		String name = base;
		for (int i = 1; root.find(name) != null; i++)
			name = base + i;
		node.setAttr("Name", name);
		XMLDlgControl control = create(node, into);
		into.insert(control, index);
		control.record(new ChildChange(into, control, index, true));
		refresh();
		into.setCurrentControl(control);
		into.changed();
	}

	/** The control of this layout with the given name, or null. */
	XMLDlgControl find(String name)
	{
		if (getName().equals(name))
			return this;
		for (Object child : childControls)
		{
			XMLDlgControl control = (XMLDlgControl) child;
			XMLDlgControl found = control instanceof XMLDlgCompositeBase ? ((XMLDlgCompositeBase) control).find(name)
					: (control.getName().equals(name) ? control : null);
			if (found != null)
				return found;
		}
		return null;
	}

	public XMLDlgControl getEmbeddingParent()
	{
		return embeddingParent;
	}

	public void setPropertyPage(PropertySheetPage page)
	{
		propertyPage = page;
	}

	public void remove(XMLDlgControl child)
	{
		int index = childControls.indexOf(child);
		if (index < 0)
			return;
		childControls.removeElementAt(index);
		node.children.remove(child.node);
	}

	void insert(XMLDlgControl child, int index)
	{
		index = Math.max(0, Math.min(index, childControls.size()));
		childControls.insertElementAt(child, index);
		node.children.add(index, child.node);
		child.parent = this;
	}

	/** Shows the layout again after a change of its structure. */
	void refresh()
	{
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			editor.genLayout();
	}

	/** A group (titled with the NLS title) laying out the child controls one under the other. */
	public void render(Composite parentComposite)
	{
		Group group = new Group(parentComposite, SWT.NONE);
		group.setText(getResource("Title"));
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (Object child : childControls)
			((XMLDlgControl) child).render(group);
		controlWidget = group;
		addBehavior();
	}
}
