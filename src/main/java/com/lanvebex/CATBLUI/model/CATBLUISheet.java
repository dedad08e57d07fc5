/*
 * Models one page of a process, built from an XMLDlg layout file: the constructor finds that file
 * through the workspace, walks its XML to create widget children and their notifications, and
 * keeps an editable copy of the file. The Eclipse property sheet reaches it through
 * IPropertySource, and ids are routed by prefix either to sheet-specific values or to the attached
 * XMLDlg control. addChild and removeChild keep the widget, behavior and action-click vectors in
 * step, while selection, addition and deletion update the root's current process, sheet and
 * behavior. writeAsXML serializes the sheet, deriving style and next page from its position among
 * sibling sheets.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIAddBehaviorNotification;
import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;
import com.lanvebex.CATBLUI.ui.CATBLUILayoutEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIWizard;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineSheet;
import com.lanvebex.CATBLUI.util.CATBLUIFileCopyManager;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComboBoxPropertyDescriptor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComposite;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCompositeBase;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgFileFinder;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgTextPropertyDescriptor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUtil;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.File;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUISheet extends CATBLUIObject implements IPropertySource
{
	
	
	/**
	 * Layout reference exactly as the caller passed it; the constructor adds the .XMLDlg suffix
	 * only to its local copy, so writeAsXML strips the suffix only when it is present.
	 */
	protected String				_href			= null;
	/**
	 * Layout file located on disk; stays null when the finder fails, and then no widgets, sheet
	 * notifications, controller name or file copy are loaded.
	 */
	protected File					_file			= null;

	/**
	 * Widgets of this sheet in the order they were added; createWidgetChild fills it through
	 * addChild and removeChild takes entries out.
	 */
	protected Vector				_listOfWidgets	= null;
	/**
	 * Behaviors owned by this sheet; addChild also binds each new one to the first notification
	 * that names it.
	 */
	protected Vector				_listOfBehavior	= null;
	protected CATBLUIBehavior		_currentBehavior;
	/**
	 * Value of the Controller attribute on the layout's root element: empty when the attribute is
	 * absent, null when no file was found.
	 */
	protected String				_javaController	= null;

	/**
	 * Editable copy of the layout file; updateXMLDlg replaces its content and doSave calls
	 * saveFile on it.
	 */
	protected CATBLUIFileCopyManager _XMLDlgFile	= null;

	/**
	 * An optional page is skipped when computeNextPageName runs on earlier sheets of the same
	 * process.
	 */
	private boolean _isOptional	= false; // Property of the Page
	
	/**
	 * Action clicks added through addChild; writeAsXML emits them after the behaviors.
	 */
	private Vector _listOfActionClick	= new Vector();

	
	protected static final int		UNDEF			= 0;
	protected static final int		DEFINE			= 1;


	protected static final String	NAME			= "Sheet";
	/**
	 * Prefix of sheet-only property ids such as CATBLUI.Sheet.title; because it begins with
	 * CATBLUI, these ids take the sheet-specific branch of the property routing.
	 */
	protected static final String	PREFIX			= "CATBLUI.Sheet.";


	// Notification Names

	public static final String		ONCREATE		= "onCreate";
	/**
	 * These names serve both as notification names and, after PREFIX_ACTION, as the tail of the
	 * event property ids.
	 */
	public static final String		ONNEXT			= "onNext";
	public static final String		ONPREVIOUS		= "onPrevious";
	public static final String		ONDESTROY		= "onDestroy";
	public static final String		ONSHOW			= "onShow";
	public static final String		ONHIDE			= "onHide";
	public static final String		ONOK			= "onOK";
	public static final String		ONCANCEL		= "onCancel";
	public static final String		ONAPPLY			= "onApply";
	public static final String		ONFINISH		= "onFinish";
	public static final String		ONDOCUMENTCHANGE = "onDocumentChange";

	/**
	 * An event property id is this prefix plus a notification name, e.g.
	 * XMLDlg.Control.action.onShow; cutting the prefix leaves onShow, which getNotif then looks
	 * up.
	 */
	protected static final String      PREFIX_ACTION = "XMLDlg.Control.action.";

  private static final String P_ID_NAME  = "CATBLUISessionData.Name";
  private static final String P_ID_TYPE  = "CATBLUISessionData.Type";
  private static final String P_ID_VALUE = "CATBLUISessionData.Value";

  private static final String P_NAME = CATVBTMsg.get("PROPERTIES.SESSION_DATA.NAME");
  private static final String P_TYPE = CATVBTMsg.get("PROPERTIES.SESSION_DATA.TYPE");
  private static final String P_VALUE = CATVBTMsg.get("PROPERTIES.SESSION_DATA.VALUE");
  private static final String P_SESSION_DATA = CATVBTMsg.get("PROPERTIES.SESSION_DATA");
  
  /**
   * Localized labels for categories and descriptors; the events label is also used to filter the
   * control's own event descriptors out of the sheet's list.
   */
  protected final static String      xGENERAL     = CATVBTMsg.get("Property.category.general");
  protected final static String      xSTYLE       = CATVBTMsg.get("Property.category.style");
  protected final static String      xEVENTS      = CATVBTMsg.get("Property.category.events");
  protected final static String      xONCREATE  = CATVBTMsg.get("Property.events.oncreateinternal");
  protected final static String      xONNEXT     = CATVBTMsg.get("Property.events.onnextinternal");
  protected final static String      xONPREVIOUS  = CATVBTMsg.get("Property.events.onpreviousinternal");
  protected final static String      xONDESTROY  = CATVBTMsg.get("Property.events.ondestroyinternal");
  protected final static String      xONSHOW  = CATVBTMsg.get("Property.events.onshowinternal");
  protected final static String      xONHIDE  = CATVBTMsg.get("Property.events.onhideinternal");
  protected final static String      xONOK  = CATVBTMsg.get("Property.events.onokinternal");
  protected final static String      xONCANCEL  = CATVBTMsg.get("Property.events.oncancelinternal");
  protected final static String      xONAPPLY  = CATVBTMsg.get("Property.events.onapplyinternal");
  protected final static String      xONFINISH   = CATVBTMsg.get("Property.events.onfinishinternal");

  protected final static String      xOPTIONAL  = CATVBTMsg.get("Property.general.isPageOptional");
  protected final static String      xLOCATION  = CATVBTMsg.get("Property.general.location");
  protected final static String      xACCESS  = CATVBTMsg.get("Property.general.access");
  protected final static String      xTITLE  = CATVBTMsg.get("Property.general.title");

	// Cached class references
	static Class catDialogClass;
	/**
	 * classForName resolves these classes on first use, and isAWidget and getAdapter then reuse
	 * them.
	 */
	static Class stringClass;
	static Class workbenchAdapterClass;
		
	
	public CATBLUISheet(String name, String href, CATBLUIObject parent, boolean isNew)
	{
		super(name, parent, isNew);

		
		_name = name;
		_href = href;
		
		_listOfBehavior = new Vector();
		_listOfWidgets = new Vector();
		
		IFile myIFile = null;
		
	    // The root must be a CATBLUIRoot, otherwise the cast throws; its input file path is what
	    // locates the workspace project.
	    String inputFile = ((CATBLUIRoot) getRootObject()).getInputFile();
	    
	    IPath myPath = new Path(inputFile);
	    
	    // The project name is the sixth segment from the end and the member path is the last five:
	    // for s0/s1/P/a/b/c/d/f (eight segments), P names the project and a/b/c/d/f is looked up
	    // inside it.
	    String myProjectname = myPath.segment(myPath.segmentCount()-6);
	    IResource myProject = ResourcesPlugin.getWorkspace().getRoot().getProject(myProjectname);
	    
		// Chemin sans nom du projet
	    if(myProject.exists()) {
		    if (myProject instanceof IContainer) {
		    	IResource myResource = ((IContainer) myProject).findMember(myPath.removeFirstSegments(myPath.segmentCount()-5));
	    
			    if (myResource != null && myResource.exists()) {
			    	if (myResource instanceof IFile) {
			    		myIFile = (IFile) myResource;
					}
				}
			}
	    }
	    
		// Only the local href gains the suffix; _href keeps the caller's form.
		if (!href.endsWith(".XMLDlg")) href = href + ".XMLDlg";
		XMLDlgFileFinder myXMLDlgFileFinder = new XMLDlgFileFinder(href);
        // Widgets are read before the file copy is loaded, and both happen only when the finder
        // reports success.
        if (myXMLDlgFileFinder.findFile(2, myIFile)) {
			_file = myXMLDlgFileFinder.getFile();	//  java.io.File 	
			
			// Recuperation des objets de la Sheet
			getWidgetsFromXMLDlg();
			
			// gestion de l'ouverture du fichier .XMLDlg
			_XMLDlgFile = new CATBLUIFileCopyManager();
			_XMLDlgFile.loadFile(_file.getPath());
			
		}
		
		
	}

	public String getSheetHref() {
		return _href;
	}
									  
	public int getImageNumber() {
		return 12;
	}

	/**
	 * The argument is ignored; only widgets are listed as children, not behaviors or action
	 * clicks.
	 */
	public Object[] getChildren(Object object) {
		return _listOfWidgets.toArray();
	}


	public String getJavaControllerName(){
		return _javaController;
	}

	/**
	 * Each call returns a new enumeration over the live action-click vector.
	 */
	public Enumeration getListOfActionClick() {
		return _listOfActionClick.elements();
	}

	public Object getParent(Object object) {
		return getParentObject();
	}


	/**
	 * The long name is set before addChild, so the widget already carries it when it enters the
	 * list; widgets read from the layout file get a null control here.
	 */
	public CATBLUIWidget createWidgetChild(String nameOfAttribute, String nodeName, boolean newObjectNeedName, XMLDlgControl theXMLDlgControl) {
		CATBLUIWidget myWidget = new CATBLUIWidget(nameOfAttribute, nodeName, this, newObjectNeedName);

		myWidget.setXMLDlgControl(theXMLDlgControl);
		setWidgetLongName(myWidget);
		
		addChild(myWidget);
		return myWidget;
	}
	
	/**
	 * The sheet's name-with-ID is part of every widget's long name, so each one is rebuilt after
	 * the ID changes.
	 */
	public void setObjectID(int aIncreasedObjectID)
	{
		super.setObjectID(aIncreasedObjectID);
		
		Enumeration myEnum = _listOfWidgets.elements();
		CATBLUIWidget myWidget = null;
		while (myEnum.hasMoreElements()) {
			myWidget = (CATBLUIWidget) myEnum.nextElement();			
			setWidgetLongName(myWidget);
		}
	}


	public Vector getListOfWidgets() {
		return _listOfWidgets;
	}

	protected void getWidgetsFromXMLDlg() {
		// Parses the whole layout file, collects widgets from it recursively, then builds the
		// sheet's own notifications from the parent process type.
		CATXMLNode mySheetNode = CATXMLNode.createNode(_file);
		getWidgetForNode(mySheetNode);
	
		getSheetNotification();

		_javaController = mySheetNode.getAttr("Controller", "");
	}

	private void getWidgetForNode(CATXMLNode node) {
		// A non-widget node ends the walk and its children are never visited, so the root element
		// itself must pass isAWidget for any widget to be found.
		if (isAWidget(node)) {
			String nodeTag = node.getTag();
			String widgetAttributeName = node.getAttr("Attribute","");

			// A widget tag with an empty or missing Attribute creates no model widget, but its
			// children are still visited.
			if(widgetAttributeName.length() > 0)
			{
				CATBLUIWidget widget = createWidgetChild(widgetAttributeName, nodeTag, false, null);
				Enumeration myEnum = node.getAttributeNames();
				while (myEnum.hasMoreElements()) {
					String attribute = (String) myEnum.nextElement();
					// Every attribute whose name starts with on becomes an extra notification on
					// the widget, bound by name to the behavior given as its value.
					if (attribute.startsWith("on")) {
						CATBLUINotification notification = new CATBLUINotification(attribute, widget);
						String myBehaviorBound = node.getAttr(notification.getName(), "");
						notification.setBehaviorName(myBehaviorBound);
						widget.addExternalDefinedNotification(notification);
					}
				}
				// A second pass binds every notification of the widget, including those it defines
				// itself, to the behavior name in the matching node attribute; a notification with
				// no such attribute gets an empty name.
				Enumeration myNotificationList = widget.getListOfNotification().elements();
				while (myNotificationList.hasMoreElements()) {
					CATBLUINotification notification = (CATBLUINotification) myNotificationList.nextElement();					
					String myBehaviorBound = node.getAttr(notification.getName(), "");
					notification.setBehaviorName(myBehaviorBound);
				}
			}
			Enumeration myEnum = node.getChildren();
			while (myEnum.hasMoreElements()) {
				CATXMLNode xmlNode = (CATXMLNode) myEnum.nextElement();
				getWidgetForNode(xmlNode);
			}

		}
	}

	protected void getSheetNotification()
	{
		// gestion des fonctionnalités particulière en fonction de la classe parent.
		Vector myNotification = new Vector();
		
		// The parent must be a CATBLUIProcess, otherwise the cast throws.
		String myTypeOfParentProcess =((CATBLUIProcess) getParentObject()).getProcessType();
		// Wizard sheets get onFinish, onNext and onPrevious, dialog sheets get onOK, onCancel and
		// onApply, and other process types get only the four common ones; writeAsXML emits bound
		// notifications in this order.
		if (myTypeOfParentProcess.equals(CATBLUIProcess.WIZARD_PROCESS)) {
			myNotification.addElement(new CATBLUINotification("onFinish", this));
			myNotification.addElement(new CATBLUINotification("onNext", this));
			myNotification.addElement(new CATBLUINotification("onPrevious", this));			
		} else if (myTypeOfParentProcess.equals(CATBLUIProcess.DIALOG_PROCESS)) {
			myNotification.addElement(new CATBLUINotification("onOK", this));
			myNotification.addElement(new CATBLUINotification("onCancel", this));
			myNotification.addElement(new CATBLUINotification("onApply", this));
		}
		myNotification.addElement(new CATBLUINotification("onCreate", this));
		myNotification.addElement(new CATBLUINotification("onDestroy", this));
		myNotification.addElement(new CATBLUINotification("onShow", this));
		myNotification.addElement(new CATBLUINotification("onHide", this));
		
		// Each call builds fresh, unbound notification objects and hands the whole list to
		// setListOfNotification.
		setListOfNotification(myNotification);
	}


	

	/**
	 * A tag counts as a widget when XMLDlgUtil reports it as custom. Otherwise it counts only when
	 * class com.lanvebex.catjdialog.CAT<tag> exists with a public (CATDialog, String)
	 * constructor; tag "Label", for example, is checked against CATLabel.
	 */
	private boolean isAWidget(CATXMLNode node) {
		
		// Starts true so that tags reported as custom widgets pass without the reflective check
		// below.
		boolean myIsAWidget = true;
		
	    // On se base sur le nom de la classe du composant afin de verifier si
	    // c'est un widget, les composants graphiques
	    // étant préfixés pas le terme "CAT" :
	    //
	    // CATLabel(composant graphique)

		if (!XMLDlgUtil.isACustomWidget(node.getTag())) {
	        final String className = "com.lanvebex.catjdialog.CAT" + node.getTag();
	        try {
				// on test une constructeur particulier
		        Class[] parameters = new Class[2];
		        // Parameter types are resolved once and kept in the static fields; a missing
		        // CATDialog class surfaces as NoClassDefFoundError from classForName, not as a
		        // false result.
		        parameters[0] = (catDialogClass == null) ? catDialogClass = classForName("com.lanvebex.catjdialog.CATDialog") : catDialogClass;
		        parameters[1] = (stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass;
				Object explicit = null;
				// Only the constructor's existence is tested and no instance is created; a missing
				// class or missing constructor makes the node a non-widget.
				Class.forName(className).getConstructor(parameters);
			} catch (ClassCastException | NoSuchMethodException | ClassNotFoundException ex2) {
				myIsAWidget = false;
			} 			
		}
		return myIsAWidget;
	}	


	

	/**
	 * Linear search over the widgets by long name; returns the getCopy of the first match, or null
	 * when none matches or the list is null.
	 */
	public CATBLUIWidget getCopyOfWidget(String longName)
	{
		if(_listOfWidgets != null)
		{
			CATBLUIWidget widget 	= null;
			Enumeration widgetList 		= _listOfWidgets.elements();
			while(widgetList.hasMoreElements())
			{
				widget = (CATBLUIWidget) widgetList.nextElement();
				
				if (widget.getLongName().equals(longName))
					return widget.getCopy();
			}
		}
		return null;
	}

	


	/**
	 * The long name joins the names-with-ID of the root, the parent process, this sheet and the
	 * widget with slashes, so it goes stale when any of those IDs changes; setObjectID relies on
	 * this method to refresh it.
	 */
	private void setWidgetLongName(CATBLUIWidget widget)
	{
		//Construction du nom long du composant
		widget.setLongName(getRootObject().getNameWithID() + "/" //MField$1$1
				+ _parent.getNameWithID() + "/" //Process$1$1
				+ getNameWithID() + "/" //Sheet$1$1
				+ widget.getNameWithID()); //ComboBox$1$1
	}

	/**
	 * Each request for IWorkbenchAdapter gets a new outline adapter; every other adapter type is
	 * passed to the superclass.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == (workbenchAdapterClass == null ? workbenchAdapterClass = classForName("org.eclipse.ui.model.IWorkbenchAdapter") : workbenchAdapterClass)) {
			return new CATBLUIOutlineSheet(this);
		}
		return super.getAdapter(adapter);
	}

	public Vector getListOfBehavior() {
		return _listOfBehavior;
	}

	/**
	 * An object lands in the list of the first type check it matches and is then always passed to
	 * the superclass.
	 */
	public void addChild(CATBLUIObject object) {
		if (object instanceof CATBLUIBehavior) {
			_listOfBehavior.addElement(object);
			
			boolean isSearching = true;
			Enumeration myNotifications = getListOfNotification().elements();
			
			CATBLUINotification myCurrentNotification = null;
			
			// Only the first notification whose behavior name equals the new behavior's name is
			// bound; later notifications with the same name stay unbound.
			while (isSearching && myNotifications.hasMoreElements()) {
				myCurrentNotification = (CATBLUINotification) myNotifications.nextElement();
				if (myCurrentNotification.getBehaviorName().equals(object.getName())) {
					//empêche tout remplacement
					isSearching = false;
					myCurrentNotification.setBehavior((CATBLUIBehavior) object);
				}
			}
			
			// le behavior ajouté devient le behavior courant
			CATBLUIObject myRootObject = getRootObject();
			if ((myRootObject instanceof CATBLUIRoot) && (object != null))
				((CATBLUIRoot) myRootObject).setCurrentBehavior((CATBLUIBehavior) object);
		} else if (object instanceof CATBLUIActionClick) {
			_listOfActionClick.addElement(object);
		} else if (object instanceof CATBLUIWidget) {
			_listOfWidgets.addElement(object);
		}
		super.addChild(object);
	}

	public void removeChild(CATBLUIObject object) {
		if (object instanceof CATBLUIBehavior) {
			_listOfBehavior.removeElement(object);
		} else if (object instanceof CATBLUIWidget) {
			_listOfWidgets.removeElement(object);
			// A removed widget no longer stands for its control: published again, the control gets a new one.
			if (getRootObject() instanceof CATBLUIRoot)
				((CATBLUIRoot) getRootObject()).removeMap(object.getXMLDlgControl());
		} else if(object instanceof CATBLUIActionClick){
			_listOfActionClick.removeElement(object);
		} else if(object instanceof CATBLUINotification){
			
			// For a notification, the bound behavior, if any, runs onDelete before the
			// notification's binding is reset; the notification is then passed to the superclass
			// like any other child.
			CATBLUINotification myNotification = (CATBLUINotification)object;
			String myNotificationName = myNotification.getName();
			CATBLUIBehavior myCurrentBehavior = myNotification.getBehavior();
			if (myCurrentBehavior != null) {
				myCurrentBehavior.onDelete();
			}
			myNotification.resetBehavior(); // reset the Behavior
		}
		super.removeChild(object);
	}

	/**
	 * @see CATBLUIObject#finalize()
	 */
	protected void finalize() {
		// Drops the sheet's list and string references before the superclass finalizer runs.
		_href = null;
		_listOfWidgets = null;
		_listOfNotification = null;
		_listOfBehavior = null;
		
		_javaController = null;
		super.finalize();
	}
	
	
	  public IPropertyDescriptor[] getControlPropertyDescriptors()
	  {
	    Vector allDesc = new Vector();

	    if (getXMLDlgControl() != null)
	    {
	      // The control's descriptors are kept except its javaName entry and its own events, which
	      // the sheet replaces with notification-based entries below; descriptor ids must be
	      // Strings or the cast throws.
	      IPropertyDescriptor[] descriptors = getXMLDlgControl().getControlPropertyDescriptors();
	      for (int i = 0;  i < descriptors.length;  i++)
	      {
	        String category = descriptors[i].getCategory();
	        if (!((String)descriptors[i].getId()).endsWith("String.javaName") && !category.equals(xEVENTS))
	          allDesc.addElement(descriptors[i]);
	      }
	    }

	    // Static descriptors come after the control's descriptors and before the event entries.
	    Vector staticDesc = getStaticPropertyDescriptors();
	    if (staticDesc != null)
	    {
	      Enumeration e = staticDesc.elements();
	      while (e.hasMoreElements())
	        allDesc.addElement(e.nextElement());
	    }

	    XMLDlgTextPropertyDescriptor myDesc;

	    // The four common events are always offered, then onNext and onPrevious or onOK, onCancel
	    // and onApply by process type; unlike getPropertyDescriptors, this list never offers
	    // onFinish.
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONCREATE, xONCREATE);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONDESTROY, xONDESTROY);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONSHOW, xONSHOW);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONHIDE, xONHIDE);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);

	    
	    String myTypeOfParentProcess =((CATBLUIProcess) getParentObject()).getProcessType();

	    if (myTypeOfParentProcess.equals(CATBLUIProcess.WIZARD_PROCESS)) {
		   myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONNEXT, xONNEXT);
		    myDesc.setCategory(xEVENTS);
		    allDesc.addElement(myDesc);
		    
		    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONPREVIOUS, xONPREVIOUS);
		    myDesc.setCategory(xEVENTS);
		    allDesc.addElement(myDesc);
			} else if (myTypeOfParentProcess.equals(CATBLUIProcess.DIALOG_PROCESS)) {
			    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONOK, xONOK);
			    myDesc.setCategory(xEVENTS);
			    allDesc.addElement(myDesc);
			    
			    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONCANCEL, xONCANCEL);
			    myDesc.setCategory(xEVENTS);
			    allDesc.addElement(myDesc);
			    
			    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONAPPLY, xONAPPLY);
			    myDesc.setCategory(xEVENTS);
			    allDesc.addElement(myDesc);
		}

	    IPropertyDescriptor[] desc = new IPropertyDescriptor[allDesc.size()];
	    allDesc.copyInto(desc);
	    return desc;
	  }

	  /**
	   * Ids beginning with CATBLUI or the action prefix are answered by the sheet; any other id
	   * goes to the control, or reads as null when there is no control.
	   */
	  public Object getControlPropertyValue(String id)
	  {
	    if (id.startsWith("CATBLUI") || id.startsWith(PREFIX_ACTION))
	      return getControlSpecificPropertyValue(id);
	    else if (getXMLDlgControl() != null)
	      return getXMLDlgControl().getControlPropertyValue(id);
	    else
	      return null;
	  }

		public Object getControlSpecificPropertyValue(String id)
		{
			// Besides event ids, the sheet answers location, access, isPageOptional and title;
			// location and access read _file, which is set only when the layout file was found.
			if (id.startsWith(PREFIX_ACTION))
			{
				// The notification name is the id without PREFIX_ACTION; an event with no
				// notification of that name reads as null.
				CATBLUINotification callBackNotification = getNotif(id.substring(PREFIX_ACTION.length()));
				//attention, la notification n'existe pas toujours
				if(callBackNotification != null)
					return callBackNotification.getBehaviorName();
				else
					return null;
			}
		
			// direct acces
			if (id.equals(PREFIX + "location"))
				return _file.getPath();
			else if (id.equals(PREFIX + "access"))
				return _file.canWrite() ? "ReadWrite" : "ReadOnly"; //$NON-NLS-1$ //$NON-NLS-2$
			else if (id.equals(PREFIX + "isPageOptional"))
			{
				// The combo lists true then false, so index 0 means optional: an optional page
				// reads 0 and shows true, any other page reads 1 and shows false.
				if(isOptional()) 
				{
					return new Integer(0);
				}
				else
				{
					return new Integer(1);
				}
			}
			else if (id.equals(PREFIX + "title"))
			{
				// The title lives in the root's NLS table under the key built by
				// getTileNlsPropertieName.
				return ((CATBLUIRoot)getRootObject()).getNls().getValue(getTileNlsPropertieName());
			}

			// Any other CATBLUI id reads as null.
			return null;
		}
		
		/**
		 * Method getTileNlsPropertieName.
		 * @return String
		 */
		private String getTileNlsPropertieName()
		{
			// The key is processName.sheetName.Title, e.g. process Main and sheet Page1 give
			// Main.Page1.Title, so renaming either one changes the key.
			return getParentObject().getName() + "." + getName() + ".Title";
		}

	  public void setControlSpecificPropertyValue(String id, Object value)
	  {
		// Listeners get a modify notification after every call, even when the id matched no branch
		// or a deletion was refused; location and access ids change nothing.
		if (id.startsWith("CATBLUI") || id.startsWith(PREFIX_ACTION)) {
			if (id.startsWith(PREFIX_ACTION)) {
				String callBackName = (String) value;
				// The value must be a String; the notification is looked up by the id without its
				// prefix.
				CATBLUINotification callBackNotification = getNotif(id.substring(PREFIX_ACTION.length()));

				if(!((String) value).equals(""))
				{
					// A non-empty name binds the notification, adds a stub void name(CATDialog
					// iDialog, CATNotification iNotification, Object iData) to the Java class when
					// the control is a container, and then creates or reuses the behavior of that
					// name through addBehavior.
					callBackNotification.setBehaviorName(callBackName);
					if(callBackName != null && callBackName.length() > 0)
					{
						String[] arguments = {"CATDialog", "CATNotification", "Object" }; 
						String[] argnames =  {"iDialog", "iNotification", "iData" };
						if (getXMLDlgControl() instanceof XMLDlgContainer) {
							((XMLDlgContainer) getXMLDlgControl()).getJava().createMethod("void", callBackName, arguments, argnames, null);
						}
						addBehavior(callBackName);
					}
				}
				else if(((String) value).equals("") && callBackNotification.isDefined())
				{
					// popup delete confirm
                   	String title = CATVBTMsg.get("Delete.Confirm.Title");
                   	String msg = CATVBTMsg.get("Delete.Confirm.Msg");
					
					// Clearing a defined callback asks for confirmation; with no active workbench
					// window, or on refusal, the binding is kept, and on consent the notification
					// takes the empty name.
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					// ask the user confirmation
					if (window != null && MessageDialog.openConfirm(window.getShell(), title, msg)) {
						callBackNotification.setBehaviorName(callBackName);
					}
				}
			}
			else if(id.equals(PREFIX + "isPageOptional"))
			{
				// Index 0 of the true/false combo makes the page optional; any other index clears
				// the flag.
				if(((Integer) value).intValue() == 0) 
					setOptionalState(true);
				else
					setOptionalState(false);
			}
			else if (id.equals(PREFIX + "title"))
			{
				((CATBLUIRoot)getRootObject()).getNls().setValue(getTileNlsPropertieName(), (String)value);
			}
		}
		else if (getXMLDlgControl() != null)
			getXMLDlgControl().setControlPropertyValue(id, value);

		// Dispatch de la notification CATBLUIModifyNotification
		dispatch(new CATBLUIModifyNotification(this));
	}

	
	// Add a Behavior scenario 
	
	public void addBehavior(String nameOfBehavior) {
	
		// Exact-name linear search over the sheet's behaviors; it stops at the first match.
		Enumeration myBehaviorsList = getListOfBehavior().elements();
		CATBLUIBehavior behaviorCurrentOnExploration = null;
		boolean isTheBehaviorExist = false;

		while (!isTheBehaviorExist && myBehaviorsList.hasMoreElements()) {
			behaviorCurrentOnExploration = (CATBLUIBehavior) myBehaviorsList.nextElement();
			isTheBehaviorExist = behaviorCurrentOnExploration.getName().equals(nameOfBehavior);
		}
		
		// An existing behavior is announced with the false flag and not duplicated; otherwise a
		// new one is created, added through addChild (which binds it and makes it current) and
		// announced.
		if(isTheBehaviorExist) {
			dispatch(new CATBLUIAddBehaviorNotification(this, behaviorCurrentOnExploration, false));	
		} else {
			CATBLUIBehavior behaviorToCreate = new CATBLUIBehavior(nameOfBehavior, this, true);
			addChild(behaviorToCreate);
			dispatch(new CATBLUIAddBehaviorNotification(this, behaviorToCreate));
		}
	
	}


	public void doSave(CATBLUIWACEditor myEditor)
	{
		XMLDlgControl control = getXMLDlgControl();
		
		// A container saves the layout copy and then its own Java and NLS files; a composite saves
		// the layout copy and then the NLS and Java of the editor's layout editor; any other
		// control saves nothing.
		if (control instanceof XMLDlgContainer) {
		
			_XMLDlgFile.saveFile(true);
			
			((XMLDlgContainer) control).getJava().saveJava();
			((XMLDlgContainer) control).getNls().saveNls(true);
		} else if (control instanceof XMLDlgComposite) {
	
		
			_XMLDlgFile.saveFile(true);
			myEditor.getLayoutEditor().getNls().saveNls(true);
			myEditor.getLayoutEditor().getJava().saveJava();
		}
	}


	/**
	 * Works like the other overload, except that a composite's NLS and Java come directly from
	 * this layout editor.
	 */
	public void doSave(CATBLUILayoutEditor myEditor)
	{
		XMLDlgControl control = getXMLDlgControl();
		
		if (control instanceof XMLDlgContainer) {
		
			_XMLDlgFile.saveFile(true);
			
			((XMLDlgContainer) control).getJava().saveJava();
			((XMLDlgContainer) control).getNls().saveNls(true);
		} else if (control instanceof XMLDlgComposite) {
	
		
			_XMLDlgFile.saveFile(true);
			myEditor.getNls().saveNls(true);
			myEditor.getJava().saveJava();
		}
	}

	public void updateXMLDlg()
		{
			//  Reinjection du modèle dans le fichier XMLDlgFile

		XMLDlgCompositeBase control = null;
		// A container's model or the composite itself supplies the XML node; any other control
		// returns early and leaves the file copy unchanged.
		XMLDlgControl controlBase = getXMLDlgControl();
		if (controlBase instanceof XMLDlgContainer)
		{
			control = ((XMLDlgContainer) controlBase).getModel();
		}
		else if (controlBase instanceof XMLDlgComposite)
		{
			control = (XMLDlgComposite)controlBase;
		}
		else
		{
			return;
		}	
			
			StringBuffer XMLDlgFileContent = new StringBuffer();
			
			// XML declaration header
			String xmlTag = "<?xml version=\"1.0\"?>\r\n";
			// The XML declaration line ends in CRLF and comes before the serialized node.
			XMLDlgFileContent.append(xmlTag);	
	        StringWriter stringWriter = new StringWriter();		
			control.getCATNode().write(stringWriter);
			XMLDlgFileContent.append(stringWriter.toString());
			
			// The whole content of the file copy is replaced by this buffer; doSave is the step
			// that calls saveFile on it.
			_XMLDlgFile.updateAllFile(XMLDlgFileContent);
		}

	protected CATBLUINotification getNotif(String name)
	{
		// Returns the first notification whose name matches exactly, or null when none does.
		Enumeration myEnum = getListOfNotification().elements();
		while (myEnum.hasMoreElements())
		{
			CATBLUINotification callBack = (CATBLUINotification) myEnum.nextElement();
			if (callBack.getName().equals(name))
				return callBack;
		}
		return null;
	}

	
	// selection: updates the current process, sheet and behavior of the root
	public void onSelect() {
		CATBLUIRoot myRoot = null;
		CATBLUIObject myParentObject = getParentObject();
		
		// Returns without change when the sheet has no parent or no root.
		if (myParentObject == null)
			return;
		
		CATBLUIObject myRootObject = getRootObject();
		
		if (myRootObject == null)
			return;
		
		// Only a sheet inside a process under a CATBLUIRoot updates the selection; the first
		// behavior, or null when there are none, becomes current and replaces whatever behavior
		// was current before.
		if ((myParentObject instanceof CATBLUIProcess) && (myRootObject instanceof CATBLUIRoot)) {
			myRoot = (CATBLUIRoot) myRootObject;
			myRoot.setCurrentProcess((CATBLUIProcess) myParentObject);
			myRoot.setCurrentSheet(this);
			if (getListOfBehavior().size() > 0) {
				myRoot.setCurrentBehavior((CATBLUIBehavior) getListOfBehavior().get(0));
			} else {
				myRoot.setCurrentBehavior(null);
			}
		}
	}

	public void setDefaultLayoutSelection() {
		XMLDlgControl controlBase = getXMLDlgControl();
		// The first child control of the sheet's control becomes the current control of that
		// control tree's root; with no control or no children, nothing changes.
		if (controlBase != null) {
         	Object[] myChildrenList = controlBase.getChildren(null);
         	if (myChildrenList.length > 0) {
         		((XMLDlgControl)myChildrenList[0]).getRoot().setCurrentControl(((XMLDlgControl)myChildrenList[0]));
         	}
		}
	}


	/**
	 * Compares by identity, not by equals.
	 */
	public boolean hasThisWidget(CATBLUIWidget widget) {
		Enumeration myEnum = getListOfWidgets().elements();
		while (myEnum.hasMoreElements()) {
			if ((CATBLUIWidget) myEnum.nextElement() == widget) {
				return true;
			}
		}
		return false;
	}

	public void onDeleteWidget(CATBLUIWidget widgetToDelete) {
		CATBLUIBehavior myBehavior = null;
		CATBLUINotification myNotification = null;
		
		Vector bucketToDelete = new Vector();
		
		// Behaviors bound to any of the widget's notifications are collected first, so they can be
		// removed after the widget has left every behavior's container.
		Enumeration myNotificationList = widgetToDelete.getListOfNotification().elements();
		while (myNotificationList.hasMoreElements()) {
			myNotification = (CATBLUINotification) myNotificationList.nextElement();
			myBehavior = myNotification.getBehavior();
			if (myBehavior != null)
				bucketToDelete.add(myBehavior);
		}
		
		// Delete the Widget from its behaviors
		Enumeration myEnum = getListOfBehavior().elements();
		// Every behavior of the sheet drops the widget from its widget container, not only the
		// collected ones.
		while (myEnum.hasMoreElements())
			((CATBLUIBehavior) myEnum.nextElement()).getWidgetContainer().removeContainedObject(widgetToDelete);
		
		// Remove and Delete the associated Behaviors
		myEnum = bucketToDelete.elements();
		// Collected behaviors leave the behavior list through removeChild; this loop does not call
		// their onDelete.
		while (myEnum.hasMoreElements())
			removeChild((CATBLUIBehavior) myEnum.nextElement());
		
		// Remove and Delete the Widget
		removeChild(widgetToDelete);
	}

	
	public boolean isFirstSheetOfProcess() {
		CATBLUIProcess myProcess = (CATBLUIProcess) getParentObject();

		// The sheet counts as first when the process's sheet enumeration starts with it, compared
		// by identity.
		if (myProcess.getListOfSheet().nextElement() == this) {
			return true;
		}
		return false;
	}

	public boolean isLastSheetOfProcess() {
		
		CATBLUISheet lastSheet = null;
		CATBLUIProcess myProcess = (CATBLUIProcess) getParentObject();
		// Walks the whole enumeration and compares its last element with this sheet by identity.
		Enumeration myEnum = myProcess.getListOfSheet();
		while (myEnum.hasMoreElements())
			lastSheet =(CATBLUISheet) myEnum.nextElement();
		
		if(lastSheet == this)
				return true;
		
		return false;
	}

	public String computeStyle()
	{
		String style = "";
		
		CATBLUIProcess myParent = (CATBLUIProcess) getParentObject();
		// Dialog sheets always get OK_APPLY_CANCEL; a process type other than dialog or wizard
		// gives an empty style.
		if(myParent.getProcessType().equals(CATBLUIProcess.DIALOG_PROCESS))
		{
			style = "OK_APPLY_CANCEL";
		}
		else if(myParent.getProcessType().equals( CATBLUIProcess.WIZARD_PROCESS))
		{
			// Position among the wizard's sheets picks the buttons: with sheets A, B and C, A gets
			// NEXT_CANCEL, B gets PREVIOUS_NEXT_CANCEL and C gets PREVIOUS_FINISH_CANCEL; a lone
			// sheet is both first and last and gets FINISH_CANCEL.
			if (isLastSheetOfProcess() && isFirstSheetOfProcess()) {
				style = "FINISH_CANCEL";
			} else if (isLastSheetOfProcess()) {
				style = "PREVIOUS_FINISH_CANCEL";
			} else if (isFirstSheetOfProcess()){
				style = "NEXT_CANCEL";
			} else {
				style = "PREVIOUS_NEXT_CANCEL";
			}
		}
		return style ;		
	}

	public boolean isOptional() {
		return _isOptional;
	}

	/**
	 * Method setOptionalState.
	 * @param state
	 */
	public void setOptionalState(boolean state) {
		
		_isOptional = state;
	}
	
	public String computeNextPageName()
	{
		String nextPageName = "";
		CATBLUISheet currentSheet = null;
		boolean nextPageIsFind = false;
		boolean nextPageIsCurrentPage = false;
		
		CATBLUIProcess myParent = (CATBLUIProcess) getParentObject();
		Enumeration myEnum = myParent.getListOfSheet();
		// Scans sheets in order, starts looking once this sheet has been passed, and stops at the
		// first non-optional one: with A, optional B and C, the next page of A is C and that of C
		// is empty.
		while(!nextPageIsFind &&  myEnum.hasMoreElements())
		{
			// récupèrer la NextPage
			currentSheet = (CATBLUISheet) myEnum.nextElement();

			if(nextPageIsCurrentPage) {
				if(currentSheet.isOptional() == false) {
							nextPageIsFind = true;
							nextPageName  = currentSheet.getName();
				}
			} else if (currentSheet == this) {
				nextPageIsCurrentPage = true;
			}
		}
		
		return nextPageName;
	}
	

	public String writeAsXML() {
		
		StringBuffer myBuffer = new StringBuffer();
		String myStyle = computeStyle();
		// Style and next page are computed when the sheet is written, so they follow the current
		// order of the process's sheets.
		String nextPageName = computeNextPageName();
		String isOptionalSt = "false";
		if(isOptional())
			isOptionalSt = "true"; 
			
		String href = getSheetHref();
		// Only the last .XMLDlg occurrence is cut: dlg/Page1.XMLDlg becomes dlg/Page1.
		if (href.endsWith(".XMLDlg"))
			href = href.substring(0, href.lastIndexOf(".XMLDlg"));
		
			myBuffer.append("<" + "Sheet name=\"" + getName() + "\" " + "\n" +
		                	"style" + "=\"" + myStyle + "\" " + "\n" +
		                	"nextPage" +  "=\"" + nextPageName + "\" " + "\n" +
		                	"isOptional" +  "=\"" + isOptionalSt + "\" " + "\n" +
		                	"layout" + "=\"" + href + "\"" + "\n");
		// notifications
			Enumeration myNotifications = getListOfNotification().elements();
			CATBLUINotification myNotif = null;
			while (myNotifications.hasMoreElements()) {
				myNotif = (CATBLUINotification) myNotifications.nextElement();
				// Only defined notifications become attributes, in list order, each naming its
				// bound behavior.
				if (myNotif.isDefined()) {
					myBuffer.append(" " + myNotif.getName() + "=\"" + myNotif.getBehavior().getName() + "\" ");
				}
			}

			myBuffer.append(">" + "\n");

			// Child elements follow in a fixed order: one WidgetMap per widget, then each
			// behavior's XML, then each action click's XML.
			Enumeration myEnumWidget = getListOfWidgets().elements();
			CATBLUIWidget widget = null;
			while(myEnumWidget.hasMoreElements()) {
				widget = (CATBLUIWidget) myEnumWidget.nextElement();
				myBuffer.append("<" + "WidgetMap attribute=\"" + widget.getName() + "\" " +   "fieldName=\"" + widget.getFieldName() + "\"/>" + "\n");
			}
			
			Enumeration myEnumBehavior = getListOfBehavior().elements();
			while(myEnumBehavior.hasMoreElements())
				myBuffer.append(((CATBLUIObject)myEnumBehavior.nextElement()).writeAsXML());
			
			
			Enumeration myEnumSlotCommand = getListOfActionClick();
			while(myEnumSlotCommand.hasMoreElements())
				myBuffer.append(((CATBLUIObject)myEnumSlotCommand.nextElement()).writeAsXML());
				
	
		// fermeture balise
			myBuffer.append("</" + "Sheet>"  + "\n");
		
		return myBuffer.toString();
	}

	public CATBLUIBehavior getBehaviorByName(String behaviorName) {
		
		CATBLUIBehavior myBehContext = null;
		
		Enumeration myElement = getListOfBehavior().elements();
		
		while(myElement.hasMoreElements()) {
			myBehContext =(CATBLUIBehavior) myElement.nextElement();
			// Returns the first behavior with this name, or null; the argument must not be null
			// because equals is called on it.
			if(behaviorName.equals(myBehContext.getName())) {
				return myBehContext;
			}
		}
		
		return null;
	}
	

	
	
	public void onDelete() {
		
		CATBLUIObject rootObject = getRootObject();
		
		// Nothing happens unless the root is a CATBLUIRoot.
		if ((rootObject == null) || !(rootObject instanceof CATBLUIRoot)) {
			return;
		}
		CATBLUIRoot myRoot = (CATBLUIRoot)rootObject;
		
		XMLDlgControl myRootContainer = myRoot.getXMLDlgControl();
		// In a wizard root, the sheet's control is removed from the wizard container before the
		// parent checks below.
		if(myRootContainer instanceof CATBLUIWizard)
			myRootContainer.remove(getXMLDlgControl());	
		
		if (_parent == null)
			return;
		
		// A sheet whose parent is not a process keeps its children and stays attached.
		if(_parent instanceof CATBLUIProcess) {
			CATBLUIProcess parentProcess = (CATBLUIProcess)_parent;
			
			// the only sheet of the main process is kept
			if(parentProcess.getNumberOfSheet() == 1 && parentProcess.isMain())
				return;
			
			// Behaviours, widgets and action clicks are deleted before the sheet leaves its
			// process. Behaviours and widgets leave their lists, so copies are walked.
			Enumeration myEnum = new Vector(getListOfBehavior()).elements();
			while(myEnum.hasMoreElements())
				((CATBLUIObject) myEnum.nextElement()).onDelete();
			
			Enumeration myEnum2 = new Vector(getListOfWidgets()).elements();
			while(myEnum2.hasMoreElements())
				((CATBLUIObject) myEnum2.nextElement()).onDelete();
			
			Enumeration myEnum3 = getListOfActionClick();
			while(myEnum3.hasMoreElements())
				((CATBLUIObject) myEnum3.nextElement()).onDelete();

		
			parentProcess.removeChild(this);
			
			// The first remaining sheet becomes current. A process left with no sheet is deleted,
			// and the first sheet of the root's first process becomes current.
			Enumeration listOfSheets = parentProcess.getListOfSheet();
			if(listOfSheets.hasMoreElements())
			{
				myRoot.setCurrentSheet((CATBLUISheet) listOfSheets.nextElement());
			}	
			else
			{
				parentProcess.onDelete();
				// Assumes the root still has a process with at least one sheet after the empty
				// process is deleted; otherwise nextElement throws NoSuchElementException.
				myRoot.setCurrentSheet((CATBLUISheet) ((CATBLUIProcess) myRoot.getListOfProcess().nextElement()).getListOfSheet().nextElement());
			}

		
		}
		
	}



	public void onRenameWidget(CATBLUIWidget widget)
	{
		Enumeration myEnum;
		// Can Contain more than one notification per widget
		CATBLUIBehavior myBehavior = null;
		CATBLUINotification myNotification = null;
		Vector bucketToDelete = new Vector();
		
		
		myEnum = widget.getListOfNotification().elements();
		while(myEnum.hasMoreElements()) {
			myNotification = (CATBLUINotification) myEnum.nextElement();
			myBehavior = myNotification.getBehavior();
			if(myBehavior != null)
				bucketToDelete.add(myBehavior);
		}
	}
	
	  public Object getEditableValue()
	  {
	    // The sheet offers no separate editable value to the property sheet.
	    return null;
	  }
	  
	
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		Vector allDesc = new Vector();

		if (getXMLDlgControl() != null) {
			// The control's descriptors are filtered the same way as in
			// getControlPropertyDescriptors; their ids must be Strings.
			IPropertyDescriptor[] descriptors = getXMLDlgControl().getControlPropertyDescriptors();
			String category = "";
	    	for (int i = 0; i < descriptors.length;i++){
	    		category = descriptors[i].getCategory();
	    		if (!((String)descriptors[i].getId()).endsWith("String.javaName") && !category.equals(xEVENTS)) {
	    			allDesc.addElement(descriptors[i]);
	    		}
			}
		}
		PropertyDescriptor myDesc;
	   
	    // Sheet-only entries come next: the title, the optional flag as a true/false combo, and
	    // location and access, which use plain PropertyDescriptor and so get no cell editor.
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX + "title", xTITLE);
	    myDesc.setCategory(xGENERAL);
	    allDesc.addElement(myDesc);

		String[] myValues = {"true", "false"};
		XMLDlgComboBoxPropertyDescriptor myComboDesc = new XMLDlgComboBoxPropertyDescriptor(PREFIX + "isPageOptional", xOPTIONAL, myValues);
		myComboDesc.setLabelProvider(new BooleanLabelProvider());
		myComboDesc.setCategory(xGENERAL);
		allDesc.addElement(myComboDesc);

	    myDesc = new PropertyDescriptor(PREFIX + "location", xLOCATION);
	    myDesc.setCategory(xGENERAL);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new PropertyDescriptor(PREFIX + "access", xACCESS);
	    myDesc.setCategory(xGENERAL);
	    allDesc.addElement(myDesc);

	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONCREATE, xONCREATE);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONDESTROY, xONDESTROY);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONSHOW, xONSHOW);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);
	    
	    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONHIDE, xONHIDE);
	    myDesc.setCategory(xEVENTS);
	    allDesc.addElement(myDesc);

	    
	    String myTypeOfParentProcess =((CATBLUIProcess) getParentObject()).getProcessType();

	    if (myTypeOfParentProcess.equals(CATBLUIProcess.WIZARD_PROCESS)) {
	    
		   // A wizard sheet offers onFinish when the process reports it as the last sheet and
		   // onNext otherwise; onPrevious is offered in both cases.
		   if(((CATBLUIProcess) getParentObject()).isTheLastSheet(this)) {
		    	myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONFINISH, xONFINISH);
		    } else {
			   myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONNEXT, xONNEXT);
		    }
	    
		    myDesc.setCategory(xEVENTS);
		    allDesc.addElement(myDesc);
		    
		    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONPREVIOUS, xONPREVIOUS);
		    myDesc.setCategory(xEVENTS);
		    allDesc.addElement(myDesc);
			} else if (myTypeOfParentProcess.equals(CATBLUIProcess.DIALOG_PROCESS)) {
			    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONOK, xONOK);
			    myDesc.setCategory(xEVENTS);
			    allDesc.addElement(myDesc);
			    
			    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONCANCEL, xONCANCEL);
			    myDesc.setCategory(xEVENTS);
			    allDesc.addElement(myDesc);
			    
			    myDesc = new XMLDlgTextPropertyDescriptor(PREFIX_ACTION + ONAPPLY, xONAPPLY);
			    myDesc.setCategory(xEVENTS);
			    allDesc.addElement(myDesc);
		}

	    IPropertyDescriptor[] desc = new IPropertyDescriptor[allDesc.size()];
	    allDesc.copyInto(desc);
	    return desc;
	}
	public Object getPropertyValue(Object id) {
		// Non-String ids read as null; String ids follow the same routing as
		// getControlPropertyValue.
		if (!(id instanceof String))
		      return null;

		
		String idString = (String)id;
		if (idString.startsWith("CATBLUI") || idString.startsWith(PREFIX_ACTION))
			return getControlSpecificPropertyValue(idString);
		else if (getXMLDlgControl() != null)
			return getXMLDlgControl().getControlPropertyValue((String)id);
		else
			return null;
    }
	    

	 public boolean isPropertySet(Object id)
	 {
		 // No property ever reports a value changed from its default, so the empty
		 // resetPropertyValue has nothing to undo.
		 return false;
	 }

	  public void resetPropertyValue(Object id)
	  {
	  }
	  public void setPropertyValue(Object id, Object value)
	  {
			if (!(id instanceof String)) {
				return;
			}
		   
			String idString = (String) id;
			

			// Ids outside the sheet prefixes go to the control when one exists; the branches below
			// repeat setControlSpecificPropertyValue.
			if (!idString.startsWith("CATBLUI") && !idString.startsWith(PREFIX_ACTION))
			{
				if (getXMLDlgControl() != null)
					getXMLDlgControl().setControlPropertyValue(idString, value);
			}
			else if (idString.startsWith(PREFIX_ACTION))
			{
				String callBackName = (String) value;
				CATBLUINotification callBackNotification = getNotif(idString.substring(PREFIX_ACTION.length()));

				if(!((String) value).equals(""))
				{
					callBackNotification.setBehaviorName(callBackName);
					if(callBackName != null && callBackName.length() > 0)
					{
						String[] arguments = {"CATDialog", "CATNotification", "Object" }; 
						String[] argnames =  {"iDialog", "iNotification", "iData" };
						if (getXMLDlgControl() instanceof XMLDlgContainer) {
							((XMLDlgContainer) getXMLDlgControl()).getJava().createMethod("void", callBackName, arguments, argnames, null); 
						}
						addBehavior(callBackName ); 
					}
				}
				else if(((String) value).equals("") && callBackNotification.isDefined())
				{
					// popup delete confirm
                   	String title = CATVBTMsg.get("Delete.Confirm.Title");
                   	String msg = CATVBTMsg.get("Delete.Confirm.Msg");
					
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					// ask the user confirmation
					if (window != null && MessageDialog.openConfirm(window.getShell(), title, msg)) {
						callBackNotification.setBehaviorName(callBackName);
					}
				}
					
				}
			else if(idString.equals(PREFIX + "isPageOptional"))
			{
				// Same combo mapping as the getter: index 0 makes the page optional.
				if(((Integer) value).intValue() == 0) 
					setOptionalState(true);
				else
					setOptionalState(false);
			}
			else if (idString.equals(PREFIX + "title"))
			{
				((CATBLUIRoot)getRootObject()).getNls().setValue(getTileNlsPropertieName(), (String)value);
			}
			// Every String id ends with a modify notification, including ids that matched no
			// branch and refused deletions.
			dispatch(new CATBLUIModifyNotification(this));
	  }
	 
	  static Class classForName(String name)
		{
		  try {
		  // A ClassNotFoundException becomes NoClassDefFoundError, an Error, so the lazy caches
		  // need no catch where they call this; the catch in isAWidget does not intercept it.
		  return Class.forName(name);
		  }catch(ClassNotFoundException ex)
		  {
			throw new NoClassDefFoundError(ex.getMessage());
		  }
		}	 

}
