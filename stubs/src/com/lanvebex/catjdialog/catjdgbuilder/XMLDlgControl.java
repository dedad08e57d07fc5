// Stand-in for the maker's dialog builder: XMLDlgControl, one control of a dialog layout (an
// element of a .XMLDlg file), shown as a plain SWT control, with its properties and notifications.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class XMLDlgControl implements IPropertySource
{
	static final String ID_NAME = "XMLDlg.Control.General.String.Name";
	static final String ID_TITLE = "XMLDlg.Control.General.String.Title";
	static final String ID_JAVANAME = "XMLDlg.Control.General.String.javaName";
	static final String ID_ACTION = "XMLDlg.Control.action.";

	/** Tags shown as containers of other controls. */
	static final String[] COMPOSITE_TAGS = { "Frame", "TabPage", "TabContainer", "WebPartFrame", "Browser", "Wizard" };

	/** The SWT control showing this control, once rendered. */
	protected Control controlWidget;

	XMLDlgJNode node;
	XMLDlgCompositeBase parent;

	XMLDlgControl(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		this.node = node;
		this.parent = parent;
	}

	/** Builds the control of an element (and of its children). */
	static XMLDlgControl create(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		String tag = node.tag;
		if (tag.equals("UserDialog"))
			return new XMLDlgUserDialog(node, parent);
		if (tag.equals("Frame"))
			return new XMLDlgFrame(node, parent);
		if (tag.equals("DialogBox"))
			return new XMLDlgDialogBox(node, parent);
		if (tag.equals("DialogFrame"))
			return new XMLDlgDialogFrame(node, parent);
		if (XMLDlgUtil.isACustomWidget(tag))
			return new XMLDlgCustomWidget(node, parent);
		for (String composite : COMPOSITE_TAGS)
			if (composite.equals(tag))
				// The top of an embedded layout is its frame, whatever its tag.
				return parent == null ? new XMLDlgFrame(node, parent) : new XMLDlgComposite(node, parent);
		return new XMLDlgControl(node, parent);
	}

	public String getName()
	{
		return node.getAttr("Name", "");
	}

	public void setName(String name)
	{
		setCATNodeAttr("Name", name);
	}

	public String getCATNodeAttr(String name, String def)
	{
		return node.getAttr(name, def);
	}

	/** Sets an attribute of the element (null removes it). */
	public void setCATNodeAttr(String name, String value)
	{
		node.setAttr(name, value);
	}

	/** Sets an attribute as an edit of the layout: undoable. */
	void changeAttr(String name, String value)
	{
		String old = node.attributes.get(name);
		if (value == null ? old == null : value.equals(old))
			return;
		node.setAttr(name, value);
		record(new AttrChange(this, name, old, value));
	}

	/** The element of this control, as written in the .XMLDlg file. */
	public CATXMLNode getCATNode()
	{
		return node.toCATNode();
	}

	public Object[] getChildren(Object object)
	{
		return new Object[0];
	}

	public XMLDlgControl getParent()
	{
		return parent;
	}

	/** The top composite of the layout holding this control. */
	public XMLDlgCompositeBase getRoot()
	{
		XMLDlgControl top = this;
		while (top.parent != null)
			top = top.parent;
		return top instanceof XMLDlgCompositeBase ? (XMLDlgCompositeBase) top : null;
	}

	/** Removes a child control; leaves have none. */
	public void remove(XMLDlgControl child)
	{
	}

	/** Removes this control from its layout (undoable) and tells the subscribers. */
	public void delete()
	{
		if (parent == null)
			return;
		int index = parent.childControls.indexOf(this);
		if (index < 0)
			return;
		XMLDlgCompositeBase from = parent;
		from.remove(this);
		record(new ChildChange(from, this, index, false));
		if (from.getCurrentControl() == this)
			from.setCurrentControl(from);
		from.refresh();
		dispatch(new XMLDlgControlDeletedNotification(this));
	}

	/** Sends a notification to the subscribers of the layout holding this control. */
	public void dispatch(CATVBTNotification notification)
	{
		if (notification instanceof XMLDlgDeleteEventNotification)
		{
			String event = ((XMLDlgDeleteEventNotification) notification).getEventName();
			if (event != null && node.attributes.containsKey(event))
			{
				changeAttr(event, null);
				changed();
			}
		}
		if (!XMLDlgUtil.graphicEvents)
			return;
		XMLDlgCompositeBase root = getRoot();
		if (root != null)
			root.getDispatcher().dispatchNotification(notification);
	}

	/** Creates the SWT control of this control in the given composite. */
	public void render(Composite parentComposite)
	{
		String tag = node.tag;
		String title = getTitle();
		// A combo or selector list shows its entries, the text of its element one a line, else its title.
		String[] entries = node.content.length() > 0 ? node.content.split("\n") : new String[] { title };
		Control control;
		if (tag.equals("PushButton"))
			control = button(parentComposite, SWT.PUSH, title);
		else if (tag.equals("CheckButton"))
			control = button(parentComposite, SWT.CHECK, title);
		else if (tag.equals("RadioButton"))
			control = button(parentComposite, SWT.RADIO, title);
		else if (tag.equals("Editor"))
		{
			Text text = new Text(parentComposite, SWT.SINGLE | SWT.BORDER);
			text.setEditable(false);
			control = text;
		}
		else if (tag.equals("Combo"))
		{
			Combo combo = new Combo(parentComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			combo.setItems(entries);
			combo.select(0);
			control = combo;
		}
		else if (tag.equals("SelectorList"))
		{
			org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parentComposite, SWT.BORDER | SWT.SINGLE);
			list.setItems(entries);
			control = list;
		}
		else
		{
			Label label = new Label(parentComposite, SWT.NONE);
			label.setText(tag.equals("Label") ? title : tag + " " + title);
			control = label;
		}
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		if (tag.equals("SelectorList"))
			data.heightHint = 60;
		control.setLayoutData(data);
		controlWidget = control;
		addBehavior();
	}

	private static Button button(Composite parent, int style, String title)
	{
		Button button = new Button(parent, style);
		button.setText(title);
		return button;
	}

	/** The text shown for this control: its NLS title, else its name. */
	String getTitle()
	{
		String title = getResource("Title");
		return title.length() > 0 ? title : getName();
	}

	/** The SWT control showing this control; null when it is not shown. */
	public Control getSWTControl()
	{
		return controlWidget == null || controlWidget.isDisposed() ? null : controlWidget;
	}

	/** Makes the rendered control select this control on click, show its properties on double click, and show the layout menu. */
	public void addBehavior()
	{
		if (controlWidget == null || controlWidget.isDisposed())
			return;
		controlWidget.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				select();
			}

			public void mouseDoubleClick(MouseEvent e)
			{
				dispatch(new XMLDlgEditNotification(XMLDlgControl.this));
			}
		});
		XMLDlgWizard wizard = getTopWizard();
		if (wizard != null)
		{
			// The shared menu is disposed with any control holding it: one made anew is filled when shown.
			wizard.getMenuManager().markDirty();
			controlWidget.setMenu(wizard.getMenuManager().createContextMenu(controlWidget));
		}
	}

	void select()
	{
		XMLDlgCompositeBase root = getRoot();
		if (root != null)
			root.setCurrentControl(this);
	}

	/** Unpublishes the control: it no longer carries a model attribute nor bound notifications. */
	public void resetPublish()
	{
		beginChange();
		for (String name : new ArrayList<String>(node.attributes.keySet()))
			if (name.equals("Attribute") || name.startsWith("on"))
				changeAttr(name, null);
		endChange();
		dispatch(new XMLDlgResetPublishNotification(this));
		changed();
	}

	public int getImageNumber()
	{
		return this instanceof XMLDlgCompositeBase || this instanceof XMLDlgUserDialog ? 1 : 0;
	}

	public ImageDescriptor getImageDescriptor(Object object)
	{
		String image = getImageNumber() == 1 ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT;
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(image);
	}

	/** A combo or selector list edits its entries, one a line; other built-in controls have no content assistant. */
	public XMLDlgIContentAssistant getContentAssistant()
	{
		if (!node.tag.equals("Combo") && !node.tag.equals("SelectorList"))
			return null;
		return new XMLDlgIContentAssistant()
		{
			private Text entries;

			public void init(Composite pane, XMLDlgPropertyPageContents page)
			{
				entries = new Text(pane, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
				entries.setText(node.content);
				GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
				data.widthHint = 250;
				data.heightHint = 120;
				entries.setLayoutData(data);
			}

			public boolean performOk()
			{
				String text = entries.getText().replace("\r", "").trim();
				if (text.equals(node.content))
					return true;
				node.content = text;
				changed();
				parent.refresh();
				return true;
			}
		};
	}

	public IPropertyDescriptor[] getControlPropertyDescriptors()
	{
		// An embedded dialog is named and titled by its sheet, the wizard is named after the model.
		// Categories are the catalog texts the model objects use too, so both group together.
		List<IPropertyDescriptor> list = new ArrayList<IPropertyDescriptor>();
		if (this instanceof XMLDlgUserDialog)
			return new IPropertyDescriptor[0];
		String general = XMLDlgMsg.get("Property.category.general");
		if (!(this instanceof XMLDlgWizard))
			list.add(descriptor(ID_NAME, XMLDlgMsg.get("Property.general.name", "Name"), general));
		list.add(descriptor(ID_TITLE, XMLDlgMsg.get("Property.general.title", "Title"), general));
		if (parent != null)
		{
			list.add(descriptor(ID_JAVANAME, XMLDlgMsg.get("Property.general.javaName", "Java name"), general));
			String events = XMLDlgMsg.get("Property.category.events");
			String[] notifications = getNotificationNames();
			if (notifications != null)
				for (String notification : notifications)
					list.add(descriptor(ID_ACTION + "on" + notification, "on" + notification, events));
		}
		return list.toArray(new IPropertyDescriptor[list.size()]);
	}

	String[] getNotificationNames()
	{
		return CATDialog.getNotifications(getCATDialogClassName());
	}

	private static XMLDlgTextPropertyDescriptor descriptor(String id, String name, String category)
	{
		XMLDlgTextPropertyDescriptor descriptor = new XMLDlgTextPropertyDescriptor(id, name);
		descriptor.setCategory(category);
		return descriptor;
	}

	public Object getControlPropertyValue(String id)
	{
		if (id.equals(ID_NAME))
			return getName();
		if (id.equals(ID_TITLE))
			return getResource("Title");
		if (id.equals(ID_JAVANAME))
			return node.getAttr("Attribute", "");
		if (id.startsWith(ID_ACTION))
			return node.getAttr(id.substring(ID_ACTION.length()), "");
		return null;
	}

	/** Changes a property; the javaName publishes the control (or unpublishes it when empty). */
	public void setControlPropertyValue(String id, Object value)
	{
		String text = value == null ? "" : value.toString().trim();
		if (id.equals(ID_NAME))
		{
			if (text.length() > 0 && !text.equals(getName()))
			{
				// The Title is kept under a key made from the name: it follows the control to its new name.
				String title = getResource("Title");
				setResource("Title", null);
				changeAttr("Name", text);
				if (title.length() > 0)
					setResource("Title", title);
			}
		}
		else if (id.equals(ID_TITLE))
		{
			setResource("Title", text);
			XMLDlgCompositeBase root = getRoot();
			if (root != null)
				root.refresh();
		}
		else if (id.equals(ID_JAVANAME))
		{
			if (text.length() == 0)
			{
				if (node.attributes.containsKey("Attribute"))
					resetPublish();
				return;
			}
			boolean published = node.attributes.containsKey("Attribute");
			changeAttr("Attribute", text);
			if (!published)
				dispatch(new XMLDlgPublishNotification(this));
		}
		else if (id.startsWith(ID_ACTION))
		{
			changeAttr(id.substring(ID_ACTION.length()), text.length() == 0 ? null : text);
		}
		else
			return;
		changed();
	}

	public Object getPropertyValue(String id)
	{
		return getControlPropertyValue(id);
	}

	/** The properties {name, type} of the dialog class of this control. */
	public String[][] getProperties()
	{
		return CATDialog.getProperties(getCATDialogClassName());
	}

	public String getCATDialogClassName()
	{
		return "com.lanvebex.catjdialog.CAT" + node.tag;
	}

	public String getCATDialogShortClassName()
	{
		String name = getCATDialogClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** The NLS value "<names from the layout top>.<key>" in the messages of the dialog holding this control; "" when missing. */
	public String getResource(String key)
	{
		XMLDlgNls nls = getNlsOfLayout();
		return nls == null ? "" : nls.getValue(getNlsKey(key));
	}

	void setResource(String key, String value)
	{
		XMLDlgCompositeBase root = getRoot();
		if (root != null && root.getEditor() instanceof XMLDlgEditor)
		{
			// The wizard messages belong to the editor, which stores them on this notification.
			dispatch(new XMLDlgWizardNlsNotification(getNlsKey(key), value));
			return;
		}
		XMLDlgNls nls = getNlsOfLayout();
		if (nls != null)
			nls.setValue(getNlsKey(key), value);
	}

	XMLDlgNls getNlsOfLayout()
	{
		XMLDlgCompositeBase root = getRoot();
		XMLDlgContainer container = root == null ? null : root.getEditor();
		return container == null ? null : container.getNls();
	}

	String getNlsKey(String key)
	{
		StringBuilder path = new StringBuilder(getName());
		for (XMLDlgControl up = parent; up != null; up = up.parent)
			path.insert(0, up.getName() + ".");
		return path + "." + key;
	}

	/** Disposes the SWT control of this control. */
	public void dispose()
	{
		if (controlWidget != null && !controlWidget.isDisposed())
			controlWidget.dispose();
		controlWidget = null;
	}

	/** Tells the subscribers that the layout changed. */
	void changed()
	{
		dispatch(new XMLDlgChangeNotification(this));
		for (XMLDlgCompositeBase up = getRoot(); up != null; up = up.embeddingParent == null ? null : up.embeddingParent.getRoot())
		{
			PropertySheetPage page = up.propertyPage;
			Control shown = page == null ? null : page.getControl();
			if (shown != null && !shown.isDisposed())
			{
				// Once the page is done: it may be applying this very value, which a refresh applies again.
				shown.getDisplay().asyncExec(() -> {
					if (!shown.isDisposed())
						page.refresh();
				});
				return;
			}
		}
	}

	/** The editor at the top of the layouts embedding this control, if any. */
	XMLDlgEditor getTopEditor()
	{
		XMLDlgCompositeBase root = getRoot();
		while (root != null && root.getEmbeddingParent() != null)
			root = root.getEmbeddingParent().getRoot();
		if (root != null && root.getEditor() instanceof XMLDlgEditor)
			return (XMLDlgEditor) root.getEditor();
		return null;
	}

	XMLDlgWizard getTopWizard()
	{
		XMLDlgCompositeBase root = getRoot();
		while (root != null && root.getEmbeddingParent() != null)
			root = root.getEmbeddingParent().getRoot();
		return root instanceof XMLDlgWizard ? (XMLDlgWizard) root : null;
	}

	/** Groups the following changes into one undo step. */
	void beginChange()
	{
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			editor.beginModification();
	}

	void endChange()
	{
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			editor.endModification();
	}

	void record(Change change)
	{
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			editor.pushModification(change);
	}

	// IPropertySource, so a control can be shown in the Properties view.

	public Object getEditableValue()
	{
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return getControlPropertyDescriptors();
	}

	public Object getPropertyValue(Object id)
	{
		return getControlPropertyValue((String) id);
	}

	public boolean isPropertySet(Object id)
	{
		return false;
	}

	public void resetPropertyValue(Object id)
	{
	}

	public void setPropertyValue(Object id, Object value)
	{
		setControlPropertyValue((String) id, value);
	}

	/** One undoable change of a layout. */
	abstract static class Change
	{
		abstract void undo();

		abstract void redo();
	}

	static class AttrChange extends Change
	{
		final XMLDlgControl control;
		final String name, oldValue, newValue;

		AttrChange(XMLDlgControl control, String name, String oldValue, String newValue)
		{
			this.control = control;
			this.name = name;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		void undo()
		{
			control.node.setAttr(name, oldValue);
			control.changed();
		}

		void redo()
		{
			control.node.setAttr(name, newValue);
			control.changed();
		}
	}

	static class ChildChange extends Change
	{
		final XMLDlgCompositeBase composite;
		final XMLDlgControl child;
		final int index;
		final boolean inserted;

		ChildChange(XMLDlgCompositeBase composite, XMLDlgControl child, int index, boolean inserted)
		{
			this.composite = composite;
			this.child = child;
			this.index = index;
			this.inserted = inserted;
		}

		void undo()
		{
			apply(!inserted);
		}

		void redo()
		{
			apply(inserted);
		}

		private void apply(boolean insert)
		{
			if (insert)
				composite.insert(child, index);
			else
				composite.remove(child);
			composite.changed();
		}
	}
}
