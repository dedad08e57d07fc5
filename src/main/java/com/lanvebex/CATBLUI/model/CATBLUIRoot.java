/*
 * Holds the top of a model tree: an ordered list of processes, each holding sheets, whose
 * behaviors carry links and actions, plus a list of session data. Almost every query walks
 * processes, then sheets, then behaviors or widgets, building a fresh Vector on each call; the two
 * widget-with-argument lists are the exception and are cached after their first build. Action
 * lookups are passed to an action factory, and setXMLMapModel binds existing links to XMLMap
 * mappings by identifier, so both need the process tree in place first. The current process, sheet
 * and behavior are tracked here, and changing the sheet or behavior dispatches notifications. A
 * Hashtable maps dialog controls back to model objects.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIAddSessionDataNotification;
import com.lanvebex.CATBLUI.event.CATBLUIChangeBehaviorNotification;
import com.lanvebex.CATBLUI.event.CATBLUIChangeSheetNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveSessionDataNotification;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineRoot;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgFrame;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgNls;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUserDialog;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizard;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class CATBLUIRoot extends CATBLUIObject {
	/**
	 * Label read from the message catalog once, when the class is loaded.
	 */
	protected final static String xEVENTS = CATVBTMsg.get("Property.category.events");

	private XMLDlgNls _nls;
	private String _controllerName = "";
	private XMLMapRootObject _mapRoot;
	private XMLDlgJava _javaController;
	/**
	 * Set only by setActionFactory, from the factory's list at that moment; null until then.
	 */
	private Vector _listOfWebActionName = null;
	/**
	 * Null until setActionFactory runs, and every method that delegates to it dereferences it, so
	 * a lookup made before then throws NullPointerException.
	 */
	private CATBLUIActionFactory _actionFactory = null;

	/**
	 * Created by both constructors, so methods that enumerate it need no null check.
	 */
	private Vector _listOfSessionData = null;
	private String _inputParameter = null;
	private String _outputParameter = null;
	private String _xmlctrlInputFile = null;
	private String _iconName = "";
	/**
	 * Kept in insertion order, which sets sheet positions, the order of the flattened lists and
	 * the order of the XML output.
	 */
	private Vector _listOfProcess = new Vector();

	/**
	 * Built lazily by getListOfWidgetWithInput and returned as-is afterwards, so widgets added
	 * later are not reflected; the output list below works the same way.
	 */
	private Vector _listOfWidgetWithInput = null;
	private Vector _listOfWidgetWithOutput = null;

    //---Currently selected process
    private CATBLUIProcess currentProcess = null;
    //---Currently selected sheet
    private CATBLUISheet currentSheet = null;
    //---Currently selected behaviour
    private CATBLUIBehavior currentBehavior = null;
	private boolean corrupted = false;

    /**
     * Keys are dialog controls and values are model objects; a Hashtable throws
     * NullPointerException on a null key or value.
     */
    private Hashtable map = new Hashtable();

	public CATBLUIRoot(String name, CATBLUIObject parent) {
		super(name, parent);
		_listOfSessionData = new Vector();
	}

	public CATBLUIRoot(String name, CATBLUIObject parent,
			boolean isApplication){
		super(name,parent,isApplication);
		_listOfSessionData = new Vector();
	}

	public void setActionFactory (CATBLUIActionFactory actionFactory) {
		_actionFactory = actionFactory;
		// Passing a null factory throws here. The action name list is read once, at this point.
		_listOfWebActionName = _actionFactory.getListOfWebActionName();
	}
	
	public CATBLUIWebAction getWebActionByName (String wsdlName, String actionName, CATBLUIBehavior behavior, boolean fromMove) {
		return _actionFactory.getWebActionByName(wsdlName, actionName, behavior, fromMove);
	}
	
	public CATBLUIWebAction getWebActionByClass (String operationName, String portInterfaceName, String serviceInterfaceName, String locatorMethodName, String serviceKey, CATBLUIBehavior behavior, boolean fromMove) {
		return _actionFactory.getWebActionByClass(operationName, portInterfaceName, serviceInterfaceName, locatorMethodName, serviceKey, behavior, fromMove);
	}
	
	public CATBLUIHelper getHelperByName (String type, String helperName, CATBLUIBehavior behavior, boolean fromMove) {
		return _actionFactory.getHelperByName(type, helperName, behavior, fromMove);
	}

	public Vector getListOfWebActionName () {
		return _listOfWebActionName;
	}

	public String getControllerName()
	{
		return _controllerName;
	}

	public void setXMLMapModel(XMLMapRootObject mapRoot) {
		_mapRoot = mapRoot;
		// Linking runs right away against the links that exist now, so processes, sheets and
		// behaviors must be added before this call; links created later stay unbound.
		initializeAllMapping();
	}
	
    /**
     * Collects all the links of this model and links each of them to
     * the XMLMap mapping with a matching identifier in the XMLMap Map model
     */
    private void initializeAllMapping() {
        //---Collects all the links of the model
        Vector linksList = new Vector();
        // Flattens every link of every behavior into one working list, in process, sheet and
        // behavior order.
        Enumeration processes = getListOfProcess();
        while (processes.hasMoreElements()) {
			CATBLUIProcess b_process = (CATBLUIProcess)processes.nextElement();
            Enumeration sheets = b_process.getListOfSheet();
            while (sheets.hasMoreElements()) {
                CATBLUISheet b_sheet = (CATBLUISheet)sheets.nextElement();
                Enumeration  behaviors = b_sheet.getListOfBehavior().elements();
                while (behaviors.hasMoreElements()) {
                    CATBLUIBehavior b_behavior = (CATBLUIBehavior)behaviors.nextElement();
                    linksList.addAll(b_behavior.getListOfLink());
                }
            }
        }
        //---Linking with the xmlmapmodel
        for (int i=0;i< _mapRoot.getMappingsNumber(); i++){
            XMLMapMappingObject mapMapping =_mapRoot.getMappingByIndex(i);
            // Each mapping claims at most one link. Removing the claimed link lets later mappings
            // with the same identifier bind to other links: with link IDs [3,3,5] and two mappings
            // of ID 3, the first mapping takes the first link and the second takes the second.
            // Mappings with no matching link are skipped.
            CATBLUILink foundLink = findAppropriateLink(linksList, mapMapping.getIdentifier());
            if (foundLink != null) {   
                linksList.remove(foundLink);
                foundLink.setXMLMapObject(mapMapping);
            }
        }
    }
    
    /**
     * @return all the processes in this model
     */
    public Enumeration getListOfProcess(){
        return _listOfProcess.elements();
    }

    /**
     * Finds a link in a list of links with a corresponding id
     * 
     * @param links List of links
     * @param mapID map id of the link to find
     * @return the link with corresponding id, or <code>null</code> if none.
     */
    public CATBLUILink findAppropriateLink (Vector links, int mapID) {
        // Linear scan that returns the first link whose map ID equals mapID; an empty list yields
        // null.
        int linkID2Find=mapID;
        Enumeration fwdLinks = links.elements();
        while (fwdLinks.hasMoreElements()) {
            CATBLUILink  link = (CATBLUILink)fwdLinks.nextElement();
            if (linkID2Find == link.getMapID())
                return link;
        }
        return null;
    }

    public void setControllerName(String name)
    {
    	_controllerName = name;
    }

    public void setJavaController(XMLDlgJava controller) {
        _javaController = controller;
        // The Java source is loaded with the current controller name, so setControllerName must be
        // called first; a null controller throws.
        _javaController.loadJava(getControllerName());
    }

    public XMLDlgJava getJavaController() {
        return _javaController;
    }
	
    public XMLMapRootObject getXMLMapModel(){
        return _mapRoot;
    }

    /**
     * Provides the position of a sheet within all the application
     *
     * @param sheet the sheet seeked
     * @return number between 1 and the numbers of scrreens in the application, where 1 is the position of the fist creeen
     */
    public int getSheetPosition (CATBLUISheet sheet) {
        // Counts sheets across all processes in order, comparing by identity, so the first sheet
        // is position 1.
        Enumeration processes = getListOfProcess();
        int i = 0;
        while (processes.hasMoreElements()) {
			CATBLUIProcess b_process = (CATBLUIProcess)processes.nextElement();
            Enumeration sheets = b_process.getListOfSheet();
            while (sheets.hasMoreElements()) {
                i++;
                if (sheet == (CATBLUISheet)sheets.nextElement())
                    return i;
            }
        }
        // Reached only when the sheet is not found, giving the total plus one: with processes of 2
        // and 3 sheets, an unknown sheet gets 6.
        return i +1;
    }

	public String getInputFile()
	{
		return _xmlctrlInputFile;
	}

    public void setInputFile(String inputFile) {
		_xmlctrlInputFile = inputFile;
	}

    public void addChild(CATBLUIObject child) {
		// The first process added becomes the current process through setCurrentProcess, which
		// dispatches no notification.
		if (child instanceof CATBLUIProcess) {
			_listOfProcess.addElement(child);
	        if (getCurrentProcess() == null)
	        	setCurrentProcess((CATBLUIProcess)child);
		} 
		// The add notification is dispatched before super.addChild runs. Objects that are neither
		// processes nor session data are still passed on to the superclass.
		if( child instanceof CATBLUISessionData ) { 
			_listOfSessionData.addElement(child); 
			CATBLUIAddSessionDataNotification notification=new CATBLUIAddSessionDataNotification(this,(CATBLUISessionData)child);
			dispatch(notification);
		}
    	super.addChild(child);
    }

	public void removeChild(CATBLUIObject child) {
		// removeElement drops only the first equal entry. The current process is not cleared even
		// when it is the one removed.
		if (child instanceof CATBLUIProcess)
            _listOfProcess.removeElement(child);
            
		
   		if( child instanceof CATBLUISessionData && _listOfSessionData!=null){
            // Walks a copy so that removing from _listOfSessionData does not disturb the
            // enumeration; every entry equal to child is removed, with one notification per
            // removal.
            Enumeration e = new Vector(_listOfSessionData).elements();
            while(e.hasMoreElements()){
                CATBLUISessionData sessionData= (CATBLUISessionData)e.nextElement() ;
                if((sessionData).equals(child)){
                    _listOfSessionData.removeElement(sessionData);
                    CATBLUIRemoveSessionDataNotification notification=new CATBLUIRemoveSessionDataNotification(this,(CATBLUISessionData)child);
                    dispatch(notification);
                }
            }
		}

		super.removeChild(child);
	}

	/** Enables to collect all CATBLUIBehavior of this model.
	 * This method assumes that all business code sheets of this model are
	 * inside this model
	 * <br><b>Role:</b> helper method
	 * @returns an enumeration of all CATBLUIBehavior /
	 * users should cast the values returned with getNextElement method.
	 */
	public Enumeration getListOfBehavior() {
		// A new Vector on each call, so callers get a snapshot in process, sheet and behavior
		// order.
		Vector behaviors = new Vector();
		if( _listOfProcess != null ) { 
	        Enumeration Processes = _listOfProcess.elements();
			while (Processes.hasMoreElements()){
				CATBLUIProcess b_process = (CATBLUIProcess)Processes.nextElement();
				Enumeration sheets = b_process.getListOfSheet();
			    while(sheets.hasMoreElements()){
                    CATBLUISheet b_sheet = (CATBLUISheet)sheets.nextElement();
			    	Vector b_behaviors = b_sheet.getListOfBehavior();
			    	behaviors.addAll(b_behaviors);				
			    }
			}

		}
		return behaviors.elements();
	}
    public String getIconName() {
        return _iconName;
    }

    public void setIconName(String name) {
        _iconName = name;
    }

	public Enumeration getListOfSessionData(){
		return _listOfSessionData.elements();
	}

	/** Enables to collect all widget of this model.
	 * This method assumes that all business code sheets of this model are
	 * inside this model
	 * <br><b>Role:</b> helper method
	 * @returns a vector of all CATBLUIWidget /
	 * users should cast the values returned.
	 */
	public Vector getListOfWidget() {
		// A fresh snapshot of every sheet's widgets, in process and sheet order; the caller may
		// change it freely.
		Vector widgets = new Vector();
        Enumeration Processes = getListOfProcess();
        while (Processes.hasMoreElements()) {
        	CATBLUIProcess process = (CATBLUIProcess)Processes.nextElement();
            Enumeration sheets = process.getListOfSheet();
            while(sheets.hasMoreElements()){
                CATBLUISheet sheet = (CATBLUISheet)sheets.nextElement();
                Vector sheetWidgets = sheet.getListOfWidgets();
                widgets.addAll(sheetWidgets);
			}
		}
		return widgets;
	}

	public Vector getListOfWidgetWithInput() {
		// Only widgets whose input argument list is null are left out; an empty but non-null list
		// still qualifies, unlike in getInputObjects, which also needs a non-zero size.
		if( _listOfWidgetWithInput == null ) { 
			_listOfWidgetWithInput = new Vector();
        	Enumeration widgets = getListOfWidget().elements();
			while(widgets.hasMoreElements()){
				CATBLUIObject ob = (CATBLUIObject)widgets.nextElement();
				// Entries that are not CATBLUIWidget instances are skipped rather than cast.
				if( ob instanceof CATBLUIWidget) {
					CATBLUIWidget widget = (CATBLUIWidget)ob;
					if( widget.getListOfInputArg() != null )
						_listOfWidgetWithInput.addElement(widget);
				}
			}
		}
		return _listOfWidgetWithInput;
	}

	public Vector getListOfWidgetWithOutput() {
		if( _listOfWidgetWithOutput == null ) { 
			_listOfWidgetWithOutput = new Vector();
        	Enumeration widgets = getListOfWidget().elements();
			while(widgets.hasMoreElements()){
				CATBLUIObject ob = (CATBLUIObject)widgets.nextElement();
				if( ob instanceof CATBLUIWidget) {
					CATBLUIWidget widget = (CATBLUIWidget)ob;
					if( widget.getListOfOutputArg() != null ) {
						// The cache holds what getCopy returns rather than the widget from the
						// sheet, unlike the input list, which holds the sheet's own widgets.
						widget = widget.getCopy();	
						_listOfWidgetWithOutput.addElement(widget);
					}
				}
			}
		}
		return _listOfWidgetWithOutput;
	}

	public int getImageNumber() {
		// Relies on the control from getXMLDlgControl being non-null.
		return getXMLDlgControl().getImageNumber();
	}
    public ImageDescriptor getImageDescriptor(Object index)
    {
        return getXMLDlgControl().getImageDescriptor(index);
    }

    public Object getAdapter(Class adapter) {
        // A new outline adapter is built on each request; other adapter types go to the
        // superclass.
        if (adapter == IWorkbenchAdapter.class)
            return new CATBLUIOutlineRoot(this);
        return super.getAdapter(adapter);
    }
   
    /** Enables to collect all CATBLUISheet of this model.
     * This method assumes that all business code sheets of this model are
     * inside this model
     * <br><b>Role:</b> helper method
     * @returns an enumeration of all CATBLUISheet /
     * users should cast the values returned with getNextElement method.
     */
    public Enumeration getListOfSheet() {
        // Flattens the sheets of all processes into one snapshot, in process order.
        Vector sheets = new Vector();
        Enumeration Processes = getListOfProcess();
        while (Processes.hasMoreElements()) {
			CATBLUIProcess b_process = (CATBLUIProcess)Processes.nextElement();
            Enumeration b_sheets = b_process.getListOfSheet();
            while( b_sheets.hasMoreElements()){
                sheets.add(b_sheets.nextElement());
            }
        }
        return sheets.elements();
    }

    public String writeAsXML() {
        StringBuffer xml = new StringBuffer();
        // Attribute values are joined in as they are, so the root element looks like <E-App
        // name="x" icon="" controller = "C">.
        xml.append("<E-App name=\"" + getName() + "\" icon=\"" + getIconName() + "\" controller = \"" + getControllerName() + "\">\n");

		// All session data fragments are written before any process fragment, each in list order.
		Enumeration sessionData = getListOfSessionData();   
		while (sessionData.hasMoreElements()){
			CATBLUIObject objData = (CATBLUIObject)sessionData.nextElement();
			xml.append(objData.writeAsXML());
		}
     	Enumeration processes = getListOfProcess();   
		while (processes.hasMoreElements()){
			CATBLUIProcess process = (CATBLUIProcess)processes.nextElement(); 
	    	xml.append(process.writeAsXML());	
		}
		xml.append("</E-App>\n");
		
		return xml.toString();
	}
	
    public Vector getListOfSimpleActionDescriptor() {
		// Like the other factory delegates, this needs setActionFactory to have run.
		return _actionFactory.getListOfSimpleWebActionDescriptor();
	}
   
	public Enumeration getAllWebActionsDefinedInWSDL (String wsdlName) {
		return _actionFactory.getAllWebActionsDefinedInWSDL(wsdlName);
	}
	
	public String[] getListOfWSDLNames() {
		return _actionFactory.getListOfWSDLNames();
	}
	
	public XMLDlgNls getNls()
	{
		return _nls;
	}
   
   	public void setNls(XMLDlgNls nls)
   	{
   		_nls = nls;
   	}
   
	public IPath getControllerPath()
	{
		// Requires setJavaController to have run, since _javaController starts null.
		return _javaController.getJavaPath();	
	}
	
	public Enumeration getListOfErrorProcess(){
        Vector errorProcesses = new Vector();
        // Keeps only processes of the error subtype, in list order.
        Enumeration processes = _listOfProcess.elements();
        while (processes.hasMoreElements()) {
            Object process = processes.nextElement();
            if ( process instanceof CATBLUIErrorProcess )
                errorProcesses.add(process);
        }

        return errorProcesses.elements();
	}
	
	/**
	 * @return the currentBehavior
	 */
	public CATBLUIBehavior getCurrentBehavior() {
		return currentBehavior;
	}

	/**
	 * @return the currentProcess
	 */
	public CATBLUIProcess getCurrentProcess() {
		return currentProcess;
	}

	/**
	 * @return the currentSheet
	 */
	public CATBLUISheet getCurrentSheet() {
		return currentSheet;
	}

	/**
	 * @param aCATBLUIBehavior the currentBehavior to set
	 */
	public void setCurrentBehavior(CATBLUIBehavior aCATBLUIBehavior) {
		CATBLUIBehavior oldBehavior = currentBehavior;
		currentBehavior = aCATBLUIBehavior;
		// The notification is dispatched even when the new behavior equals the old one, and it
		// carries both values.
		CATBLUIChangeBehaviorNotification event = new CATBLUIChangeBehaviorNotification(oldBehavior, currentBehavior);
		dispatch(event );
	}

	/**
	 * @param aCATBLUIProcess the currentProcess to set
	 */
	public void setCurrentProcess(CATBLUIProcess aCATBLUIProcess) {
		// Unlike the sheet and behavior setters, this dispatches no notification.
		currentProcess = aCATBLUIProcess;
	}

	/**
	 * @param aCATBLUISheet the currentSheet to set
	 */
	public void setCurrentSheet(CATBLUISheet aCATBLUISheet) {
		CATBLUISheet oldSheet = currentSheet;
		// Passing the same sheet again does nothing. A null sheet that differs from the current
		// one throws at getParentObject.
		if (oldSheet != aCATBLUISheet) {
	        currentSheet = aCATBLUISheet;
	        // The sheet's process becomes the current process with it.
	        if (aCATBLUISheet.getParentObject() instanceof CATBLUIProcess)
	        	setCurrentProcess((CATBLUIProcess) aCATBLUISheet.getParentObject());
	        Vector behaviors = aCATBLUISheet.getListOfBehavior();
	        // The sheet's first behavior becomes current, or null for a sheet with none, so the
	        // behavior-change notification goes out before the sheet-change one.
	        if (behaviors.size() != 0)
	        	setCurrentBehavior((CATBLUIBehavior)behaviors.get(0));
	        else
	        	setCurrentBehavior(null);
	        
	        CATBLUIChangeSheetNotification event = new CATBLUIChangeSheetNotification(oldSheet, aCATBLUISheet);
	        dispatch(event);
	        // The root's control is cast to XMLDlgWizard, so this assumes the root's control is a
	        // wizard.
	        XMLDlgControl ctrl = getRootObject().getXMLDlgControl();
			if( ctrl != null ) {
				
				//---Select the wizard page showing the new sheet
				XMLDlgWizard wizard = (XMLDlgWizard) ctrl;
				Object[] ts = wizard.getChildren(null);
				XMLDlgControl xdc = aCATBLUISheet.getXMLDlgControl();
				int idx = 0;
				// Finds the sheet's control among the wizard pages by identity: with pages [a,b,c]
				// and control b, idx ends at 1; with no match, idx equals the page count and the
				// selection is left as it was.
				for (; idx < ts.length && ts[idx] != xdc; idx++);				
				if( idx < ts.length)
					wizard.setCurrentSelection(idx);
	    	}
		}
	}

	public void setModelCurruptedState(boolean state) {
		corrupted = state;
	}
	
	public boolean getModelCorruptedState() {
		return corrupted;
	}

	public Iterator getInputObjects() {
		// Collects, in this order, session data, sheet widgets and behavior actions whose input
		// argument list is non-null and non-empty.
		Vector inputObjects = new Vector();
		Enumeration sessionData = getListOfSessionData();
       	while (sessionData.hasMoreElements()) {
			CATBLUISessionData data = (CATBLUISessionData)sessionData.nextElement();
			if( data.getListOfInputArg() != null && data.getListOfInputArg().size() != 0)
				inputObjects.add(data);
		}

     	Enumeration processes = getListOfProcess();   
		while (processes.hasMoreElements()){
			CATBLUIProcess process = (CATBLUIProcess)processes.nextElement();
			Enumeration sheets = process.getListOfSheet();
			while (sheets.hasMoreElements()){
				Vector widgets = ((CATBLUISheet)sheets.nextElement()).getListOfWidgets(); 
			    Enumeration widgetsEnum = widgets.elements();
				while(widgetsEnum.hasMoreElements()){
					// Each sheet entry is cast straight to CATBLUIWidget here, without the
					// instanceof check used by getListOfWidgetWithInput.
					CATBLUIWidget ob = (CATBLUIWidget)widgetsEnum.nextElement();
					if( ob.getListOfInputArg() != null && ob.getListOfInputArg().size() != 0)
						inputObjects.add(ob);
				}	
			}
		}

	 	Enumeration behaviors = getListOfBehavior();
		while (behaviors.hasMoreElements()) {
		 	CATBLUIBehavior behavior = (CATBLUIBehavior)behaviors.nextElement();
		      	Enumeration actions = behavior.getListOfAction();
		   		while (actions.hasMoreElements()){
		   			CATBLUIAction action = (CATBLUIAction)actions.nextElement();
		   			if( action.getListOfInputArg() != null && action.getListOfInputArg().size() != 0)
						inputObjects.add(action);
		   		} 
		 }
		return inputObjects.iterator();
	}

	public Iterator getOutputObjects() {
		// Mirrors getInputObjects for output arguments, in the same order. It holds the original
		// widgets, not the copies kept in the cached output list.
		Vector outputObjects = new Vector();
		Enumeration sessionData = getListOfSessionData();
       	while (sessionData.hasMoreElements()) {
			CATBLUISessionData data = (CATBLUISessionData)sessionData.nextElement();
			if( data.getListOfOutputArg() != null && data.getListOfOutputArg().size() != 0)
				outputObjects.add(data);
		}
		
     	Enumeration processes = getListOfProcess();   
		while (processes.hasMoreElements()){
			CATBLUIProcess process = (CATBLUIProcess)processes.nextElement();
			Enumeration sheets = process.getListOfSheet();
			while (sheets.hasMoreElements()){
				Vector widgets = ((CATBLUISheet)sheets.nextElement()).getListOfWidgets(); 
				Enumeration widgetsEnum = widgets.elements();
			    while(widgetsEnum.hasMoreElements()){
			    	CATBLUIWidget ob = (CATBLUIWidget)widgetsEnum.nextElement();
			    	if( ob.getListOfOutputArg() != null && ob.getListOfOutputArg().size() != 0)
						outputObjects.add(ob);
			    }
			}
		}

	 	Enumeration behaviors = getListOfBehavior();
		while (behaviors.hasMoreElements()) {
			CATBLUIBehavior behavior = (CATBLUIBehavior)behaviors.nextElement();
			Enumeration actions = behavior.getListOfAction();
		   	while (actions.hasMoreElements()) {
		   		CATBLUIAction action = (CATBLUIAction) actions.nextElement();
		   		if (action.getListOfOutputArg() != null && action.getListOfOutputArg().size() != 0)
					outputObjects.add(action);
		    } 
		}
		return outputObjects.iterator();
	}
  
   
	public List getListOfLinks(){
		// Concatenates every behavior's links in the order of getListOfBehavior; a fresh list on
		// each call.
		List linkslist = new Vector();
		Enumeration behaviors=this.getListOfBehavior();
        while(behaviors.hasMoreElements()){
            CATBLUIBehavior behavior = (CATBLUIBehavior)behaviors.nextElement();
            List links= behavior.getListOfLink();
            linkslist.addAll(links);
        }
        return linkslist;     
	
	}

	public void addMap(XMLDlgControl key, CATBLUIObject value) {
		// A key that is already present has its value replaced. A null key or value throws
		// NullPointerException.
		map.put(key, value);
 	}

	public void removeMap(XMLDlgControl key) {
		// The null guard avoids Hashtable's NullPointerException on a null key.
		if (key != null)
			map.remove(key);
	}
 
    public CATBLUIObject getCATBLUIObject(XMLDlgControl cont)
    {
        if (cont == null)
        	return null;
        //---A top-level frame embedded in a user dialog is registered under that user dialog
        if ((cont.getParent() == null) && ((Object)cont instanceof XMLDlgFrame)) {
        	XMLDlgFrame frame = (XMLDlgFrame)(Object)cont; 
	        XMLDlgControl obj = frame.getEmbeddingParent();
	        if ((obj instanceof XMLDlgUserDialog) && (cont != null))
	        	cont = obj;
		}
        // Returns null for a control that was never registered.
        return (CATBLUIObject)(map.get(cont));
    }

}
