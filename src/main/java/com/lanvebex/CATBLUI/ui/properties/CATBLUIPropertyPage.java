/*
 * Shows an Eclipse property dialog for a CATBLUIObject and edits its properties there. The static
 * showProperty stores the editor and opens a PropertyDialog whose pages are contributed for the
 * object. On each page, buildPanel turns every property descriptor into a control grouped by
 * category: a check box, a row of radio buttons, a text field, an XSD tree or a read-only label.
 * The listeners record edits in modifyValues, keyed by descriptor, and performOk or performApply
 * write them back through IPropertySource inside a begin/endModification bracket. The starting
 * control states are kept in defaultValues so performDefaults can restore them, and text
 * validation errors are kept per widget in msg.
 */
package com.lanvebex.CATBLUI.ui.properties;

import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;
import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUILayoutEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComboBoxPropertyDescriptor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgTextPropertyDescriptor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUtil;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catvbteclipse.CATVBTReplicaEditor;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.xmlmap.model.mapping.XMLMapObjectDefinition;
import com.lanvebex.xmlmap.ui.mapping.XMLMapTreeContentProvider;
import com.lanvebex.xmlmap.ui.mapping.XMLMapTreeLabelProvider;
import com.lanvebex.xmlmap.ui.mapping.XMLMapTreeViewer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.internal.dialogs.PropertyPageContributorManager;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public class CATBLUIPropertyPage extends PropertyPage implements SelectionListener, ModifyListener {
	/**
	 * Holds one two-element array {widget, message} for each text field that is currently invalid.
	 * The message of the last entry is the one shown on the page.
	 */
	private Vector msg = new Vector();
	/**
	 * Maps each edited descriptor to its new value: an Integer index for check boxes and radio
	 * rows, or a String for text fields. Only properties the user touched appear here, so
	 * performOk writes just those.
	 */
	private Hashtable modifyValues = new Hashtable();
	/**
	 * Maps each editable widget to its starting state: a Boolean selection for buttons or a String
	 * for text fields. buildPanel fills it and performDefaults reads it.
	 */
	public Hashtable defaultValues = new Hashtable();
	/**
	 * A combo descriptor whose values are exactly these two labels, in this order, is shown as a
	 * check box, and index 0 stands for true.
	 */
	public static final String xTRUE = CATVBTMsg.get("Various.true");
	public static final String xFALSE = CATVBTMsg.get("Various.false");
	/**
	 * These are set by a Define Replica button's listener just before use, because several such
	 * buttons can share one page.
	 */
	private CATBLUIArg _editedArg = null;
	private XMLMapTreeViewer _editedTree = null;
	private ScrolledComposite scrolledComposite;
	private Composite composite;
	/**
	 * Static, so every page sees the editor last passed to showProperty. It is read when a fantom
	 * widget is applied and when a replica is edited.
	 */
	private static CATBLUIWACEditor _editor = null;
	
	/**
	 * Stores the editor before the dialog opens, because the pages created by the dialog read it
	 * through the static field.
	 */
	public static void showProperty (final CATBLUIObject catBluiObject, CATBLUIWACEditor editor) {
		_editor = editor;
		CATBLUIPropertyPage.displayDefaultDialogBox(catBluiObject);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// A single-column composite sits inside a scrolled composite, so a long list of groups
		// scrolls instead of growing the dialog.
		scrolledComposite = new ScrolledComposite(parent,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	    composite = new Composite(scrolledComposite,SWT.NULL);
	    scrolledComposite.setContent(composite);
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 1;
	    composite.setLayout(layout);
	    GridData data = new GridData();
	    data.verticalAlignment = GridData.FILL;
	    data.horizontalAlignment = GridData.FILL;
	    composite.setLayoutData(data);
	    // Sizes the content to the larger of the client area and its preferred size. For example,
	    // a 300x200 client area with a 250x500 preferred size gives 300x500, so the content fills
	    // the width and scrolls vertically.
	    scrolledComposite.addListener(SWT.Resize, new Listener(){
	        public void handleEvent(Event e){
	            if (e.type == SWT.Resize) {
	                Point pt = getComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT,false);
	                Rectangle r = getComposite().getParent().getClientArea();
	                int clientAreaWidth = r.width;
	                int clientAreaHeight = r.height;
	                int cssWidth = pt.x;
	                int cssHeight = pt.y;
	                int styleWidth = Math.max(clientAreaWidth,cssWidth);
	                int styleHeight = Math.max(clientAreaHeight,cssHeight);
	                getComposite().setBounds(new Rectangle(0,0,styleWidth,styleHeight));
	                getComposite().redraw();
	            }
	        }
	    });	    
		// Only CATBLUIObject elements get a panel; for any other element the composite stays
		// empty.
		IAdaptable current = this.getElement();
		if (current instanceof CATBLUIObject) {
			buildPanel (composite, (CATBLUIObject)current);
		}
		// The starting size takes the preferred width with a fixed height of 400; the resize
		// listener recomputes it once the dialog is laid out.
		Point parentSize = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		composite.setSize(parentSize.x, 400);
		return scrolledComposite;
	}
	
	/**
	 * Builds one group of controls per property category of the given
	 * CATBLUIObject.
	 */
	public void buildPanel(Composite parentComposite, CATBLUIObject current) {
		// If the object is not an IPropertySource, no controls are added.
		if (current instanceof IPropertySource) {
			IPropertySource ps = (IPropertySource)current;
			IPropertyDescriptor[] pD = ps.getPropertyDescriptors();
			Group grp = null;
			for(int i=0; i<pD.length; i++) {
				IPropertyDescriptor p = pD[i];
				String cat = p.getCategory();
				// Capitalizes the first letter, so "layout" becomes "Layout". The category needs
				// at least one character for substring(0,1).
				cat = cat.substring(0,1).toUpperCase() + cat.substring(1);
				// A new group starts only when the category differs from the previous
				// descriptor's. Categories A, B, A therefore give three groups, two of them titled
				// A.
				if ((grp == null) || (!grp.getText().equals(cat))) {
				    grp = new Group(parentComposite, SWT.NULL);
					GridLayout layout = new GridLayout();
				    layout.numColumns = 2;
				    grp.setLayout(layout);
					GridData cpGridData = new GridData(GridData.FILL_HORIZONTAL);
					grp.setLayoutData(cpGridData);
					grp.setText(cat);
				}
				// The label fills the first column of the group's two-column grid, and the value
				// control takes the second.
				Label l1 = new Label(grp, SWT.LEFT);
				
				l1.setText(p.getDisplayName() + ":");
				if (p instanceof XMLDlgComboBoxPropertyDescriptor) {
					String id = (String) p.getId();
					String[] values = ((XMLDlgComboBoxPropertyDescriptor) p).getValues();
					if (values.length == 2 && values[0].equals(xTRUE) && values[1].equals(xFALSE)) {
						Button cmp = new Button(grp, SWT.CHECK);
						cmp.setData(p);
						// The value is an index into values, so 0 (true) checks the box and 1
						// leaves it unchecked.
						if (((Integer) ps.getPropertyValue(id)).intValue() == 0) cmp.setSelection(true);
						cmp.addSelectionListener(this);
						defaultValues.put(cmp, new Boolean(cmp.getSelection()));
					}
					else {
						// The radio buttons go in a nested composite with one equal-width column
						// per value. widgetSelected relies on their order among this composite's
						// children.
						Composite comp = new Composite(grp, SWT.NULL);
						GridData grpData = new GridData();
						grpData.grabExcessHorizontalSpace = true;
						grpData.horizontalAlignment = GridData.FILL;
						comp.setLayoutData(grpData);
						GridLayout layout = new GridLayout();
						layout.numColumns = values.length;
						layout.makeColumnsEqualWidth = true;
						layout.marginHeight = 0;
						comp.setLayout(layout);
						Button[] radioButtons = new Button[values.length];
						for (int j = 0; j < values.length; j++) {
							radioButtons[j] =new Button (comp, SWT.RADIO);
							radioButtons[j].setText(values[j]);
							radioButtons[j].setSelection(false);
							radioButtons[j].setData(p);
							radioButtons[j].addSelectionListener(this);
						}
						// The property value is the index of the chosen entry. With values {Left,
						// Center, Right}, a value of 2 selects Right, so it must lie between 0 and
						// length-1.
						int countGroup = ((Integer) ps.getPropertyValue(id)).intValue();
						radioButtons[countGroup].setSelection(true);
						// Pour le Reset, sauvegarde de l'état initial!
						for (int j = 0; j < values.length; j++)
							defaultValues.put(radioButtons[j], new Boolean( radioButtons[j].getSelection()));
					}
				}
				else if (p instanceof XMLDlgTextPropertyDescriptor) {
					String id = (String) p.getId();
					// A text property with a null value gets only its label and no field.
					if (ps.getPropertyValue(id) == null) continue;
					Text t = new Text(grp ,SWT.SINGLE | SWT.BORDER);
					t.setText(ps.getPropertyValue(id).toString());
					GridData rightData = new GridData();
					rightData.grabExcessHorizontalSpace = true;
					rightData.horizontalAlignment = GridData.FILL;
					t.setLayoutData(rightData);
					t.setData(p);
					t.addModifyListener(this);
					// The starting text is stored after setText and before any user edit.
					defaultValues.put(t, t.getText());
				}
				else if (p instanceof CATBLUIXSDPropertyDescriptor) {
					// An XSD property is shown as a read-only tree of the argument's structure.
					createXSDPropertie(p, grp);
				}
				else if (p instanceof CATBLUIReplicaPropertyDescriptor) {
					// Each button sets the edited argument and tree to its own when clicked,
					// before reading them.
					final CATBLUIArg replicaArg = (CATBLUIArg)p.getId();
					// The tree is built first and the button is placed after it. The tree spans
					// both columns, so the button starts the next row.
					final XMLMapTreeViewer replicaTree = createXSDPropertie(p, grp);
					Button cmp = new Button(grp, SWT.PUSH);
					
					cmp.setText("Define Replica");
					// After the replica editor closes, the handler re-reads the argument's XSD and
					// resets the tree's providers and input, so the tree shows the structure as it
					// is now. This runs whether or not the editor was canceled.
					cmp.addListener(SWT.Selection, new Listener(){
						public void handleEvent (Event e) {
							_editedArg = replicaArg;
							_editedTree = replicaTree;
							editReplica(getEditedArg());
							String content = getEditedArg().getXSD();
							String typeDef = getEditedArg().getType();
							if (getEditedArg().isTypeDef())
								typeDef = getEditedArg().getTypeDefElementName();
							Replica replicaElt = Replica.readFromXmlString(content);
							XMLMapObjectDefinition objectDefinition = new XMLMapObjectDefinition(replicaElt, typeDef, getEditedArg().getName(), null);
							XMLMapTreeContentProvider tcp = new XMLMapTreeContentProvider(getEditedTree());
							getEditedTree().setContentProvider(tcp);
							getEditedTree().setLabelProvider(new XMLMapTreeLabelProvider());
							getEditedTree().setInput(objectDefinition.getTopNode());
							getEditedTree().refresh();
							getEditedTree().expandAll();
						}});
				}
				else {
					// Any other descriptor is shown read-only as the toString of its value.
					String id = (String) p.getId();
					Label t = new Label(grp ,SWT.LEFT);
					t.setText(ps.getPropertyValue(id).toString());
					GridData rightData = new GridData();
					rightData.grabExcessHorizontalSpace = true;
					rightData.horizontalAlignment = GridData.FILL;
					t.setLayoutData(rightData);
				}
			}
		}
	}
	/**
	 * Adds to the group a tree showing the XSD structure of the argument
	 * held by the descriptor.
	 */
	private XMLMapTreeViewer createXSDPropertie(IPropertyDescriptor p, Group grp) {
		// Lets the whole group grow vertically to make room for the tree. It assumes the group's
		// layout data is the GridData set in buildPanel.
		GridData rightData = (GridData) grp.getLayoutData();
		rightData.grabExcessVerticalSpace = true;
		rightData.verticalAlignment = GridData.FILL;
		CATBLUIArg param = (CATBLUIArg) p.getId();
		String content = param.getXSD();
		String typeDef = param.getType();
		// For a type-def argument, the type-def element name is used in place of the plain type.
		if (param.isTypeDef())
			typeDef = param.getTypeDefElementName();
		// The XSD text is parsed into a Replica and wrapped in a mapping definition named after
		// the argument. Its top node is the tree's input.
		Replica replicaElt = Replica.readFromXmlString(content);
		XMLMapObjectDefinition objectDefinition = new XMLMapObjectDefinition(replicaElt, typeDef, param.getName(), null);

		// The tree has two columns, with element names in the first and types in the second.
		Tree tt = new Tree(grp, SWT.SINGLE | SWT.FULL_SELECTION);
		TreeColumn nameColumn = new TreeColumn(tt, SWT.NONE);
		nameColumn.setText("Name");
		TreeColumn typeColumn = new TreeColumn(tt, 1);
		typeColumn.setText("Type");
		XMLMapTreeViewer treeViewer = new XMLMapTreeViewer(tt);
		Control treeViewerControl = treeViewer.getControl();
		GridData rightData2 = new GridData();
		// horizontalSpan 2 makes the tree take a full row of the group's two-column grid, under
		// its label.
		rightData2.horizontalSpan = 2;
		rightData2.grabExcessHorizontalSpace = true;
		rightData2.grabExcessVerticalSpace = true;
		rightData2.horizontalAlignment = GridData.FILL;
		rightData2.verticalAlignment = GridData.FILL;
		treeViewerControl.setLayoutData(rightData2);
		treeViewer.setContentProvider(new XMLMapTreeContentProvider(treeViewer));
		treeViewer.setLabelProvider(new XMLMapTreeLabelProvider());
		treeViewer.setInput(objectDefinition.getTopNode());
		treeViewer.expandAll();
		// The viewer is returned so a Define Replica button can refresh this same tree later.
		return treeViewer;
	}

	/*
	 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {}
	/*
	 * @see SelectionListener#widgetSelected(SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		Widget w = (Widget) e.getSource();
		// The widget data holds the descriptor stored in buildPanel. Only check boxes and radio
		// buttons register this listener.
		IPropertyDescriptor p = (IPropertyDescriptor) w.getData();
		if (w instanceof Button) {
			Button button = (Button) w;
			// For a radio button, its position among the parent's children is the value index, so
			// the third button records 2. Events for buttons being deselected record nothing.
			if ((button.getStyle() & SWT.CHECK) != SWT.CHECK) {
				Control[] children = button.getParent().getChildren();
				for (int i = 0; i < children.length; i++) {
					if (button == children[i]) {
						if (button.getSelection()) {
							Integer i1 = new Integer(i);
							modifyValues.put(p, i1);
							return;
						}
					}
				}
			} else {
				// Checked records 0 and unchecked records 1, matching the positions of xTRUE and
				// xFALSE.
				Integer i1 = button.getSelection() ? new Integer(0) : new Integer(1);
				modifyValues.put(p, i1);
			}
		}
	}
	
	/*
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		Widget w = (Widget) e.getSource();
		IPropertyDescriptor p = (IPropertyDescriptor) w.getData();
		// Only text descriptors are handled; text fields store no other kind.
		if (p instanceof XMLDlgTextPropertyDescriptor) {
			XMLDlgTextPropertyDescriptor textProperty = (XMLDlgTextPropertyDescriptor) p;
			Text t = (Text) w;
			ICellEditorValidator cmValue = textProperty.getCellValidator();
			if (cmValue != null) {
				// The validator returns null for valid text and an error message otherwise.
				String inValid = cmValue.isValid(t.getText());
				if (inValid != null) {
					t.setForeground(XMLDlgUtil.redColor);
					// Invalid text is not stored, so modifyValues keeps the last valid entry for
					// the field, or none if it never had one.
					stackMsgError(t, inValid);
					return;
				}
				else {
					t.setForeground(XMLDlgUtil.blackColor);
					// Valid text clears this field's error, which may make the page valid again.
					unstackMsgError(t);
				}
			}
			// When the field has no validator, every edit is recorded.
			modifyValues.put(p, t.getText());
		}
	}
	
	/*
	 * Records the error message for the widget, shows it and
	 * marks the page as invalid.
	 */
	public void stackMsgError(Widget w, String message) {
		// Keeps one entry per widget. A repeated error on the same field replaces its message
		// instead of adding a new entry.
		boolean found = false;
		for (int i = 0; i < msg.size(); i++) {
			Object[] list = (Object[]) msg.elementAt(i);
			if (list[0] == w) {
				list[1] = message;
				found = true;
				break;
			}
		}
		if (!found) {
			Object[] list = new Object[2];
			list[0] = w;
			list[1] = message;
			msg.addElement(list);
		}
		// The newest message is shown, and the page stays invalid until msg is empty.
		setErrorMessage(message);
		setValid(false);
	}
	
	/**
	 * Removes the widget's entry if it has one. It is called on every valid edit, even when the
	 * field had no error.
	 */
	public void unstackMsgError (Widget w) {
		for (int i = 0; i < msg.size(); i++) {
			Object[] list = (Object[]) msg.elementAt(i);
			if (list[0] == w) {
				msg.removeElementAt(i);
				break;
			}
		}
		// When other fields are still invalid, the message of the last remaining entry is shown
		// and the page stays invalid.
		if (msg.size() > 0) {
			Object[] list = (Object[]) msg.elementAt(msg.size() - 1);
			setErrorMessage((String) list[1]);
		} 
		else {
			setErrorMessage(null);
			setValid(true);
		}
	}
	
	public boolean performOk() {
		XMLDlgControl xmlDlgControl = null;
		XMLDlgContainer editor = null;
		Enumeration en = modifyValues.keys();
		
		IAdaptable current = this.getElement();
		try {
			// A non-CATBLUIObject element throws here, and the catch below returns false.
			CATBLUIObject catbluiObject = (CATBLUIObject) current;
			xmlDlgControl= catbluiObject.getXMLDlgControl();
			if (xmlDlgControl != null) {
				if(catbluiObject instanceof CATBLUIWidget){
					// For a fantom widget, the values go to the object the editor root maps to the
					// same control, when one is found.
					if(((CATBLUIWidget)catbluiObject).getWidgetType().equals("fantom")){
						CATBLUIObject inSideObject = _editor.getRoot().getCATBLUIObject(xmlDlgControl);
						if(inSideObject!=null){
							catbluiObject = inSideObject;
						}
					}
				}
				// Climbs to the outermost embedding control so the changes are bracketed on the
				// top-level editor.
				while(xmlDlgControl.getRoot().getEmbeddingParent()!=null){
					xmlDlgControl=xmlDlgControl.getRoot().getEmbeddingParent();
				}
				editor = xmlDlgControl.getRoot().getEditor();
				// All setPropertyValue calls below happen between beginModification and
				// endModification.
				editor.beginModification();
			}			
			while (en.hasMoreElements()) {
				IPropertyDescriptor oldObj = (IPropertyDescriptor) en.nextElement();
				if (catbluiObject instanceof IPropertySource) {
					((IPropertySource) catbluiObject).setPropertyValue(oldObj.getId(), modifyValues.get(oldObj));
				}
			}
			if (xmlDlgControl != null) {
				editor.endModification();
		    	((CATBLUILayoutEditor)editor).getWacEditor().updatePropertyPage(catbluiObject);
			}
			return true;
		} catch (Exception ex) {
			// Any exception is traced and false is returned, which keeps the dialog open.
			CATBLUITrace.getInstance().traceError("Caught an exception on CATBLUIPropertyPage.performOk()");
			return false;
		}
	}
	
	/*
	 * @see PreferencePage#performApply()
	 * applies the modified property values to the edited object
	 */
	protected void performApply() {
		XMLDlgControl xmlDlgControl = null;
		XMLDlgContainer editor = null;
		// Same steps as performOk, except there is no exception handling and the refresh goes
		// through the active workbench editor.
		Enumeration en = modifyValues.keys();
		
		IAdaptable current = this.getElement();
			CATBLUIObject catbluiObject = (CATBLUIObject) current;
			xmlDlgControl= catbluiObject.getXMLDlgControl();
			if (xmlDlgControl != null) {
				if(catbluiObject instanceof CATBLUIWidget){
					if(((CATBLUIWidget)catbluiObject).getWidgetType().equals("fantom")){
						CATBLUIObject inSideObject = _editor.getRoot().getCATBLUIObject(xmlDlgControl);
						if(inSideObject!=null){
							catbluiObject = inSideObject;
						}
					}
				}
				while(xmlDlgControl.getRoot().getEmbeddingParent()!=null){
					xmlDlgControl=xmlDlgControl.getRoot().getEmbeddingParent();
				}
				editor = xmlDlgControl.getRoot().getEditor();
				editor.beginModification();
			}			
			while (en.hasMoreElements()) {
				IPropertyDescriptor oldObj = (IPropertyDescriptor) en.nextElement();
				if (catbluiObject instanceof IPropertySource) {
					((IPropertySource) catbluiObject).setPropertyValue(oldObj.getId(), modifyValues.get(oldObj));
				}
			}
			if (xmlDlgControl != null) {
				editor.endModification();
		    	
				// Without an active window or page, the method returns before modifyValues is
				// cleared, so the same values are sent again on the next Apply or OK.
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				if (window == null)
					return;
				IWorkbenchPage page = window.getActivePage();
				if (page == null)
					return;
				IEditorPart part = page.getActiveEditor();
				if (part instanceof CATBLUIWACEditor && part != null) {
					((CATBLUIWACEditor) part).updatePropertyPage(catbluiObject);
				}
				// Clearing after a successful apply stops a second Apply from resending values
				// that were already written.
				modifyValues = new Hashtable ();
			}
	}
	
	/*
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Restores the values captured when the panel was built. setText fires a modify event, so
		// a restored text is recorded again. setSelection fires no selection event, so one is sent
		// for each button to record its restored value.
		Enumeration en = defaultValues.keys();
		while (en.hasMoreElements()) {
			Widget w = (Widget) en.nextElement();
			// The casts rely on buildPanel storing a String for each Text and a Boolean for each
			// Button.
			if (w instanceof Text)		
			((Text)w).setText((String)defaultValues.get(w));
			else if (w instanceof Button) {
			((Button)w).setSelection(((Boolean)defaultValues.get(w)).booleanValue());
			// For a radio row, only the button restored as selected records its index. Check boxes
			// record 0 or 1. The restored values land in modifyValues, so OK writes them back.
			w.notifyListeners(SWT.Selection, new Event());
			}
		}
	}
	
	public void editReplica(CATBLUIArg arg) {
		// The argument's parent must be a CATBLUIObjectWithIO; its type then decides which setters
		// receive the result.
		CATBLUIObjectWithIO actionObject = (CATBLUIObjectWithIO) arg.getParentObject();
		String argName = arg.getName();
		String defaultArgValue = arg.getDefaultValue();
		// The replica editor is parented on this page's shell and scoped to the project of the
		// static editor.
		CATVBTReplicaEditor _replicaEditor = new CATVBTReplicaEditor(getShell(),_editor.getCurrentProject());
		// A non-empty default value is parsed as an existing replica and preloaded into the
		// editor; an empty one opens it blank.
		if (!defaultArgValue.equals("")) {
			_replicaEditor.setReplicaToEdit(Replica.readFromXmlString(defaultArgValue));
		}
		_replicaEditor.open();
		// On cancel, nothing changes and no notification is sent.
		if (!_replicaEditor.dialogHasBeenCanceled()) {
			CATBLUITrace.getInstance().traceInfo(_replicaEditor.getValue());
			// Session data holds one replica, so its setters take no argument name. An action
			// keeps a replica for each argument, keyed by argName.
			if (actionObject instanceof CATBLUISessionData) {
				((CATBLUISessionData)actionObject).setDefaultArgumentValue(_replicaEditor.getValue());
				((CATBLUISessionData)actionObject).setReplica(_replicaEditor.getReplica());
				((CATBLUISessionData)actionObject).setTypeDefFile(_replicaEditor.getTypeDefFile());
				((CATBLUISessionData)actionObject).setTypeDefElementName(_replicaEditor.getTypeDefElementName());
			}
			else if (actionObject instanceof CATBLUIAction) {
				((CATBLUIAction)actionObject).setDefaultArgumentValue(argName,_replicaEditor.getValue());
				((CATBLUIAction)actionObject).setArgumentReplica(argName,_replicaEditor.getReplica());
				((CATBLUIAction)actionObject).setTypeDefFileForArg(argName, _replicaEditor.getTypeDefFile());
				((CATBLUIAction)actionObject).setTypeDefElementNameForArg(argName, _replicaEditor.getTypeDefElementName());
			}
			// Tells listeners of the parent object that this argument changed.
			actionObject.dispatch(
					new CATBLUIModifyNotification(
							arg));				
		}
		
	}
	
    private static void displayDefaultDialogBox(CATBLUIObject catBluiObject) {
    	XMLDlgControl xmlDlgControl = catBluiObject.getXMLDlgControl();
        // A fresh manager is filled by the page contributors registered for the object; its
        // elements are the pages to show.
        PropertyPageManager pageManager = new PropertyPageManager();
        String title = "";
        PropertyPageContributorManager.getManager().contribute(pageManager, catBluiObject);
        Iterator iter = pageManager.getElements(PreferenceManager.PRE_ORDER).iterator();
        String objectName = catBluiObject.getName();
        // With no contributed pages, an information box is shown instead, with a null parent shell
        // when the control has none.
        if (iter.hasNext()) {
            title = WorkbenchMessages.bind(WorkbenchMessages.PropertyDialog_propertyMessage, new Object[] {objectName});
        } else {
            Shell parentShell = (xmlDlgControl != null && xmlDlgControl.getSWTControl() != null)
            		? xmlDlgControl.getSWTControl().getShell() : null;
            MessageDialog.openInformation(parentShell, WorkbenchMessages.bind(WorkbenchMessages.PropertyDialog_messageTitle, new Object[] {objectName}), WorkbenchMessages.bind(WorkbenchMessages.PropertyDialog_noPropertyMessage, new Object[] {objectName}));
            return;
        }
        PropertyDialog propertyDialog = null;
        Shell ownShell = null;
        // A dialog uses the control's shell when one exists. Otherwise a new Shell is created just
        // to parent the dialog.
        if(xmlDlgControl==null
        		|| xmlDlgControl.getSWTControl()==null
        		|| xmlDlgControl.getSWTControl().getShell()==null)
        	propertyDialog = new PropertyDialog(ownShell = new Shell(), pageManager, null);
        else 
        	propertyDialog = new PropertyDialog(xmlDlgControl.getSWTControl().getShell(), pageManager, null);
        // The dialog's shell exists only after create, so the title is set between create and
        // open.
        propertyDialog.create();
        propertyDialog.getShell().setText(title);
        propertyDialog.open();
        // open blocks until the dialog closes, so the temporary shell is disposed only after the
        // user is done.
        if (ownShell != null)
        	ownShell.dispose();
    }

	/**
	 * @return Returns the composite.
	 */
	public Composite getComposite() {
		// Read by the resize listener in createContents.
		return composite;
	}
	/**
	 * @return Returns the editedArg.
	 */
	public CATBLUIArg getEditedArg() {
		// Null until a Define Replica button on this page is pressed.
		return _editedArg;
	}
	/**
	 * @return Returns the _editedTree.
	 */
	public XMLMapTreeViewer getEditedTree() {
		// Refers to the tree that belongs to the Define Replica button pressed last.
		return _editedTree;
	}
}
