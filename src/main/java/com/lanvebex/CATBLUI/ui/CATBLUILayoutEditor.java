/*
 * Hosts the graphical layout page of a wizard editor and links the owning CATBLUIWACEditor's model
 * (root, sheets, widgets) to the XMLDlg dialog model. init builds a wizard XML in memory with one
 * UserDialog per sheet and parses it through initModel. It then binds each CATBLUI object by name
 * to its XMLDlg control and subscribes to each sheet's control tree; createPages afterwards builds
 * the scrollable canvas and generates the layout. receiveNotification turns XMLDlg events back
 * into model work: showing properties, forwarding selection, marking dirty and rewriting .XMLDlg
 * files, switching pages, deleting widgets and publishing new ones.
 */
package com.lanvebex.CATBLUI.ui;

import com.lanvebex.CATBLUI.event.CATBLUIEditNotification;
import com.lanvebex.CATBLUI.event.CATBLUISelectNotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.properties.CATBLUIPropertyPage;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgAction;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgActionManager;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgChangeNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComposite;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCompositeBase;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControlDeletedNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgDeleteNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgDialogBox;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgDialogFrame;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgEditNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgEditor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgFrame;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgImageProvider;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJNode;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgNls;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgPropertyPage;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgPublishNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgSelectNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgThemeChoice;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUserDialog;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizard;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizardAddPageNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizardNlsNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizardPageChangeNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgXMLNls;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

public class CATBLUILayoutEditor extends XMLDlgEditor {

	private CATBLUIWACEditor wacEditor;

	/**
	 * Handed to the CATBLUIWizard built in initModel; the constructor doesn't check it, so it can
	 * be null.
	 */
	private IProgressMonitor monitor;


	public CATBLUILayoutEditor (CATBLUIWACEditor wacEditor, IProgressMonitor monitor){
		if (wacEditor == null) throw new NullPointerException("CATBLUILayoutEditor constructor called with a null wacEditor parameter");
		this.wacEditor = wacEditor;
		this.monitor   = monitor;
	}

	public CATBLUIWACEditor getWacEditor () {
		return wacEditor;
	}
	protected void createPages() {

		// Puts the layout composite inside a scroller, so a dialog larger than the editor area can
		// still be reached by scrolling.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(getContainer(), SWT.H_SCROLL | SWT.V_SCROLL);


		layoutComposite = new Composite(scrolledComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		layoutComposite.setLayout(gridLayout);


        scrolledComposite.setContent(layoutComposite);


        // Makes the composite at least as large as the visible area and at least its preferred
        // size. For example, a client area of 800x600 with a preferred size of 1000x400 gives
        // bounds of 1000x600: horizontal scrolling appears and the height fills the view.
        scrolledComposite.addListener(SWT.Resize, new Listener() {

          public void handleEvent(Event e) {
        	  if (e.type == SWT.Resize) {
        	    	    Point preferredSize = layoutComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        	  	  	    Rectangle clientArea= layoutComposite.getParent().getClientArea();
        	    	    int width = Math.max(clientArea.width, preferredSize.x);
        	    	    int height = Math.max(clientArea.height, preferredSize.y);
        	    	    layoutComposite.setBounds(new Rectangle(0, 0, width, height));
        	    	    layoutComposite.redraw();
            }
        }});

        scrolledComposite.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
            	// Only Delete pressed with no modifier keys runs the shared delete action;
            	// Shift+Delete and similar combinations are ignored.
            	if (e.character == SWT.DEL && e.stateMask == SWT.NONE) {
            		XMLDlgUtil.deleteAction.run();
            	}
            }
        });

        // Loads the NLS table on first use and gives it to the root model before the layout is
        // generated and the page is added.
        wacEditor.getRoot().setNls(getNls());

        genLayout();
        int index = addPage(scrolledComposite);
        setActivePage(index);
	}

	public void dispose() {
		if (themeChoice != null) themeChoice.dispose();
		if (imageProvider != null) imageProvider.dispose();
	}

	 public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
        XMLDlgUtil.computeInsertCustomAction(this);
		_actionManager = new XMLDlgActionManager();
		themeChoice = new XMLDlgThemeChoice(this, "ThemeChoice");
		imageProvider = new XMLDlgImageProvider(this);
		// The editor input must be an IFileEditorInput, because its file's project initializes the
		// XML NLS support.
		XMLDlgXMLNls.init(((IFileEditorInput)getEditorInput()).getFile().getProject());
		// Graphic events stay off while the model is built, and are turned back on once the model
		// and its Java controller are in place; a PartInitException turns them back on before it
		// is rethrown.
		XMLDlgUtil.setGraphicEvents(false);

		Reader sr = null;
		try {
			Enumeration sheets = getWacEditor().getRoot().getListOfSheet();
			int i = 0;
	    	// For a root named W with sheets A and B, this yields a Wizard element named W with
	    	// the Delegate controller, holding one UserDialog element for A and one for B, each
	    	// using its own name as its template.
	    	String xml    = "<?xml version=\"1.0\" ?>\n"
	    		          + "<Wizard Name=\"" + getWacEditor().getRoot().getName() + "\" Controller=\"Delegate\">\n";
	    	while (sheets.hasMoreElements()) {
				i++;
				CATBLUISheet sheet = (CATBLUISheet)sheets.nextElement();
				// The first sheet in the enumeration becomes the current sheet.
				if (i == 1) {
					getWacEditor().getRoot().setCurrentSheet(sheet);
				}
				String sheetName=sheet.getName();
		    	xml +=  "<UserDialog Name=\"" + sheetName + "\" "
		                  + "Template=\"" + sheetName + "\" />\n";
			}
			xml += "</Wizard>\n";

			Reader reader = new StringReader(xml);
			initModel(reader);
			reader.close();
			reader = null;
			xml    =  null;

			getWacEditor().getRoot().setJavaController(getJava());

			XMLDlgUtil.setGraphicEvents(true);

			// Must run after initModel has installed the model, because it searches that model to
			// bind each CATBLUI object to its control.
			this.searchAllXMLDlg(getWacEditor().getRoot());

			Enumeration xmlDlgSheets = getWacEditor().getRoot().getListOfSheet();
			while (xmlDlgSheets.hasMoreElements()) {
				CATBLUISheet catbluiSheet = (CATBLUISheet)xmlDlgSheets.nextElement();
				XMLDlgControl ctrl = catbluiSheet.getXMLDlgControl();
				// For a user dialog, the editor subscribes to its inner model rather than the
				// dialog itself, so it receives notifications from each sheet's controls.
				if (ctrl instanceof XMLDlgUserDialog) {
					this.subscribe(((XMLDlgUserDialog)catbluiSheet.getXMLDlgControl()).getModel());
				} else if (ctrl instanceof XMLDlgComposite){
					this.subscribe((XMLDlgComposite)ctrl);			
				}
			}
		}
	    catch (PartInitException e) {
	        e.printStackTrace();
			XMLDlgUtil.setGraphicEvents(true);
			throw e;
		}
		catch (IOException e) {
	        e.printStackTrace();
		}
	}

	public boolean isDirty(){
		return super.isDirty();
	}

	 /**
	  * Parses the reader into a node tree and wraps it in a CATBLUIWizard tied to the root. It
	  * installs that wizard as the editor model, loads each dialog's external file, then
	  * subscribes to it. Any failure is printed to standard output and reported as a
	  * PartInitException with the message "Invalid Input".
	  */
	 public void initModel(Reader r) throws PartInitException {
		try {
			XMLDlgJNode xmlGUI = XMLDlgJNode.read(r);
			XMLDlgCompositeBase _model = new CATBLUIWizard(xmlGUI,null,monitor,getWacEditor().getRoot());
			setModel(_model);
			_model.setDocument(this);
			loadExternalDialogs(_model);
			subscribe(_model);

		}
		catch(Exception err) {
			err.printStackTrace(System.out);
			throw new PartInitException("Invalid Input");
		}
	}

	/**
	 * Visits only the master model's direct children; user dialogs nested deeper are not loaded
	 * here.
	 */
	public void loadExternalDialogs (XMLDlgCompositeBase masterModel) {
	    Object[] children = masterModel.getChildren(null);
		for ( int i=0; i<children.length; i++ ) {
			if (children[i] instanceof XMLDlgUserDialog)
				((XMLDlgUserDialog)children[i]).loadExternalFile();
		}
	}

	/**
	 * Walks depth-first: an object with no matching control keeps its current one. Recursion goes
	 * only into Root, Sheet, Widget and Process children; other children and their subtrees are
	 * skipped.
	 */
	protected void searchAllXMLDlg (CATBLUIObject object) {
		XMLDlgControl ctrl = searchXMLDlgControlInModel(this.getModel(), object.getName());
		if (ctrl != null)
			object.setXMLDlgControl (ctrl);
	    for (Enumeration e=object.getChild().elements() ; e.hasMoreElements() ; ) {
	    	CATBLUIObject child = (CATBLUIObject)e.nextElement();
	    	if (child instanceof CATBLUIRoot ||
	    			child instanceof CATBLUISheet ||
	    			child instanceof CATBLUIWidget ||
	    			child instanceof CATBLUIProcess) searchAllXMLDlg(child);
	    }
	}

	/**
	 * Containers (wizard, user dialog, dialog box, dialog frame, frame) match on their name, other
	 * controls on their Attribute property, which counts as "" when absent. Search is depth-first,
	 * returns the first match, and returns null when nothing matches; attr must not be null.
	 */
	public XMLDlgControl searchXMLDlgControlInModel (XMLDlgControl jnode, String attr) {
		if (jnode instanceof XMLDlgWizard ||
				jnode instanceof XMLDlgUserDialog ||
				jnode instanceof XMLDlgDialogBox ||
				jnode instanceof XMLDlgDialogFrame ||
				jnode instanceof XMLDlgFrame) {
			if (attr.compareTo(jnode.getName()) == 0)
				return jnode;
		} else {
			if (attr.compareTo(jnode.getCATNodeAttr("Attribute","")) == 0)
				return jnode;
		}
		Object[] children = jnode.getChildren(null);
		for ( int i=0; i<children.length; i++ ) {
			if (children[i] instanceof XMLDlgControl ) {
				XMLDlgControl child = searchXMLDlgControlInModel((XMLDlgControl)children[i],attr);
				if (child != null)
					return child;
			}
		}
		return null;
	}

	 public void executeAction (XMLDlgAction anAction) {
		// Category 2 actions ask for confirmation only when the current control has a non-empty
		// javaName; declining cancels the action. All other actions run straight away.
		if (anAction.getCategory() == 2) {
			boolean ret = true;
			String javaName = (String)model.getCurrentControl().getPropertyValue("XMLDlg.Control.General.String.javaName");
			if ( (javaName != null) && (! javaName.equals("")) ) {
				String title = CATVBTMsg.get("Delete.Confirm.Title");
				String label = CATVBTMsg.get("Delete.Confirm.Msg");
				ret = MessageDialog.openConfirm(this.getSite().getShell(), title, label);
			}
			if (ret) model.executeAction(anAction);
		} else {
			model.executeAction(anAction);
		}
	}

	   /**
	    * Created lazily on the first call, loading the NLS file named after the current file with
	    * its last extension replaced, e.g. "Wiz.xml" becomes "Wiz.CATNls". The file name must
	    * contain a dot, or substring throws.
	    */
	   public XMLDlgNls getNls() {
	    	if (nls == null) {
	    		setNls(new XMLDlgNls(this));
	    		String fileName      = this.getCurrentFile().getName();
	    		String nlsFileName   =  fileName.substring(0, fileName.lastIndexOf('.')) + ".CATNls";
	    		nls.loadNls(nlsFileName);
	    	}
	    	return nls;
	    }

	   public void receiveNotification(CATVBTNotification notification) {
	    	if (notification instanceof XMLDlgEditNotification){
	    		Object node = null;
	    		if (notification instanceof XMLDlgEditNotification) {
					XMLDlgControl pick = ((XMLDlgEditNotification)notification).getObject();
					// A top-level composite embedded in a user dialog is replaced by that dialog,
					// so that the dialog's own object is looked up.
					if (pick instanceof XMLDlgComposite && (pick.getParent() == null) && (((XMLDlgComposite)pick).getEmbeddingParent() instanceof XMLDlgUserDialog))
					{
					  pick =((XMLDlgComposite)pick).getEmbeddingParent();
					}
					// Mapped objects get the CATBLUI property page; unmapped controls fall back to
					// the generic XMLDlg property page.
					CATBLUIObject object = getWacEditor().getRoot().getCATBLUIObject(pick);
	    			if (object !=null)
		    			CATBLUIPropertyPage.showProperty(object, this.getWacEditor());
	    			else
		    			XMLDlgPropertyPage.showProperty(pick);
	    		}
				else
				{
					CATBLUIEditNotification editNotification = (CATBLUIEditNotification)notification;
					CATBLUIObject root = editNotification.getObject();
	    			if (root !=null) CATBLUIPropertyPage.showProperty(root, getWacEditor());
				}
	    	} else if (notification instanceof XMLDlgSelectNotification) {
	    		XMLDlgControl control = ((XMLDlgSelectNotification)notification).getObject();
	    		CATBLUIRoot root = getWacEditor().getRoot();
	    		if (root != null) {
	    			// Object may be null here; the property page is updated anyway, and the raw
	    			// control selection is then forwarded to it.
	    			CATBLUIObject object = root.getCATBLUIObject(control);
					getWacEditor().updatePropertyPage(object);

					if ( (object == null) && (getWacEditor().getPropertyPage() != null) )
					{
					  getWacEditor().getPropertyPage().selectionChanged(this, new StructuredSelection(control));
					}
	    		}
	    	} else if (notification instanceof XMLDlgChangeNotification) {
				getWacEditor().setDirty();
				// Rewrites the .XMLDlg of the sheet whose layout holds the changed control; for a control
				// of no sheet, that of the current sheet, which must exist (otherwise NullPointerException).
				CATBLUIObject sheet = getWacEditor().getRoot().getCATBLUIObject(((XMLDlgChangeNotification)notification).getObject().getRoot());
				((sheet instanceof CATBLUISheet) ? (CATBLUISheet)sheet : getWacEditor().getRoot().getCurrentSheet()).updateXMLDlg();
	    	}	else if (notification instanceof XMLDlgWizardNlsNotification) {
	    		String nlsName = ((XMLDlgWizardNlsNotification)notification).getNlsName();
	    		String nlsValue = ((XMLDlgWizardNlsNotification)notification).getNlsValue();
	    		// Stores the key/value pair in the editor's NLS table, creating the table first if
	    		// needed.
	    		this.getNls().setValue(nlsName,nlsValue);
	    	} else if (notification instanceof XMLDlgControlDeletedNotification){
	    		XMLDlgControl pick = ((XMLDlgControlDeletedNotification)notification).getObject();
	    		CATBLUIObject object = getWacEditor().getRoot().getCATBLUIObject(pick);
	    		// Removes the widget from the first sheet holding it. The change notification
	    		// below then marks the editor dirty and rewrites the .XMLDlg of the sheet whose layout held it.
	    		if (object != null && object instanceof CATBLUIWidget){
		    		CATBLUISheet sheet = null;
		    		Enumeration e = getWacEditor().getRoot().getListOfSheet();
		    		// Stops at the first sheet that holds the widget, so at most one sheet's
		    		// onDeleteWidget runs.
		    		while (e.hasMoreElements() && sheet == null) {
		    			CATBLUISheet tmpSheet = (CATBLUISheet)e.nextElement();
		    			if (tmpSheet.hasThisWidget((CATBLUIWidget)object))
		    				sheet = tmpSheet;
		    		}
		    		if ( (sheet != null) ) sheet.onDeleteWidget((CATBLUIWidget)object);
	    		}

				if (pick != null) {
					pick.dispatch(new XMLDlgChangeNotification(pick));
				}
	    	} else if (notification instanceof XMLDlgWizardPageChangeNotification){
	    		int pageNumber = ((XMLDlgWizardPageChangeNotification)notification).getPageNumber();
	    		Enumeration e = getWacEditor().getRoot().getListOfSheet();
	    		// For pageNumber 2, the loop walks sheets 0, 1 and 2; at sheet 2 it activates the
	    		// layout page and makes that sheet current with its default selection. When there
	    		// are fewer sheets, no sheet changes, but the layout is still regenerated.
	    		for (int i=0; e.hasMoreElements() && i<=pageNumber ; i++) {
					CATBLUISheet sheet = (CATBLUISheet)e.nextElement();
					if (i == pageNumber) {
						getWacEditor().setActivePage(CATBLUIWACEditor.LAYOUT_EDITOR);
						getWacEditor().getRoot().setCurrentSheet(sheet);
						sheet.setDefaultLayoutSelection();
					}
				}
	    		genLayout();
	    	} else if (notification instanceof XMLDlgWizardAddPageNotification) {
	    		genLayout();
	    	} else if (notification instanceof XMLDlgDeleteNotification) {
				XMLDlgControl pick = ((XMLDlgDeleteNotification)notification).getObject();
				// A null object is ignored.
				if (pick != null) {
					pick.delete();
				}
	    	} else if (notification instanceof XMLDlgPublishNotification) {
				XMLDlgControl pick = ((XMLDlgPublishNotification)notification).getObject();
				CATBLUIObject object = getWacEditor().getRoot().getCATBLUIObject(pick);
				// Only controls with no CATBLUI object yet are published. The new widget is
				// created on the current sheet, named from the control's Attribute, with the node
				// tag as its graphic representation, and then selected. With no current sheet,
				// nothing is done.
				if (object == null) {
					CATBLUISheet sheet = getWacEditor().getRoot().getCurrentSheet();
					if (sheet != null) {
					     String gfxRep = pick.getCATNode().getTag();
					     CATBLUIWidget widget = sheet.createWidgetChild(pick.getCATNodeAttr("Attribute",""), gfxRep,false,pick);
					     widget.dispatch(new CATBLUISelectNotification(widget));
					} else {
						return;
					}
				}
	    	}
	}

	 public void genLayout() {
		 super.genLayout();
	 }

	 public boolean manageJavaController() {
		 return false;
	 }

	 protected void setActivePage(int pageIndex) {
		 super.setActivePage(pageIndex);
	 }

     /**
      * Null until createPages has run.
      */
     public Composite getLayoutComposite() {
    	 return layoutComposite;
     }
}
