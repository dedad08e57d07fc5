/*
 * Turns a saved wizard description in XML into a tree of CATBLUI model objects for the editor.
 * compile parses the file into a DOM, then buildGraph walks the nodes depth-first, handing each
 * element to buildElementNode, which picks a build method by tag name. The build methods share
 * cursor fields (_root, _currentProcess, _sheet, _currentBehavior, _currentContainer,
 * _currentObjectWithIO, _currentArgName) that earlier elements set and later ones read. Document
 * order therefore matters: the root must come before processes, a process before its sheets, a
 * sheet before its behaviors, and a behavior before its actions, links and containers. compile
 * returns the root built from the E-App element.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIActionClick;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIContainer;
import com.lanvebex.CATBLUI.model.CATBLUIData;
import com.lanvebex.CATBLUI.model.CATBLUIDataElement;
import com.lanvebex.CATBLUI.model.CATBLUIErrorProcess;
import com.lanvebex.CATBLUI.model.CATBLUIErrorSheet;
import com.lanvebex.CATBLUI.model.CATBLUIHelper;
import com.lanvebex.CATBLUI.model.CATBLUIInputParameter;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUINotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIOutputParameter;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIUserAction;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Définition de la classe CATBLUIXmlCompiler.
 */
public class CATBLUIXmlCompiler {

	/**
	 * Attribute names for diagram coordinates of actions, session data and widgets; when present
	 * they are parsed as decimal integers.
	 */
	public final static String XPOS = "xPos";
	public final static String YPOS = "yPos";

	
	/**
	 * Tag that creates the CATBLUIRoot; its name attribute becomes the wizard name.
	 */
	public final static String ROOT_TAG_NAME		  	= "E-App";
	public final static String WIZARD_NAME_ATTRIBUTE  	= "name";

	/**
	 * Tag names matched by buildElementNode; InputParameter, OutputParameter and SessionData all
	 * go to buildSessionDataObject, which tells them apart again by tag.
	 */
	public final static String PROCESS_TAG_NAME       	= "Process";
	public final static String SHEET_TAG_NAME	      	= "Sheet";
	public final static String SESSION_DATA_TAG_NAME  	= "SessionData";
	public final static String INPUT_PARAMETER_TAG_NAME = "InputParameter";
	public final static String OUTPUT_PARAMETER_TAG_NAME = "OutputParameter";
	public final static String WIDGET_TAG_NAME 		  	= "Widget";
	public final static String BEHAVIOR_TAG_NAME      	= "Behavior";
	public final static String ACTION_TAG_NAME        	= "Action";
	public final static String LINK_TAG_NAME          	= "Link";
	public final static String ACTION_CLICK_TAG 	  	= "ActionClick";
	public final static String CONTAINER_TAG_NAME     	= "Container";

	/**
	 * buildSheetObject reads name, layout and isOptional through these constants; notification
	 * behaviors are read by each notification's own name instead.
	 */
	public final static String SHEET_NAME_ATTRIBUTE     	= "name";
	public final static String SHEET_LAYOUT_ATTRIBUTE   	= "layout";
	public final static String SHEET_ON_NEXT_ATTRIBUTE  	= "onNext";
	public final static String SHEET_ON_PREVIOUS_ATTRIBUTE  = "onPrevious";
	public final static String SHEET_ON_CANCEL_ATTRIBUTE 	= "onCancel";
	public final static String SHEET_ON_TERMINATE_ATTRIBUTE = "onTerminate";
	public final static String SHEET_STYLE_ATTRIBUTE    	= "style";
	public final static String SHEET_NEXT_ATTRIBUTE     	= "nextPage";
	public final static String SHEET_OPTIONAL_ATTRIBUTE		= "isOptional";

	/**
	 * The type attribute picks the action kind: WebService, UserAction or Helper; the other
	 * attributes matter only for the kind that reads them.
	 */
	public final static String ACTION_NAME_ATTRIBUTE           	= "name";
	public final static String ACTION_WSDL_ATTRIBUTE           	= "WSDLLocation";
	public final static String ACTION_SERVICE_ATTRIBUTE        	= "implementationServiceID";
	public final static String ACTION_CLASS_ATTRIBUTE          	= "class";
	public final static String ACTION_PORTITF_ATTRIBUTE        	= "portItf";
	public final static String ACTION_SERVICEITF_ATTRIBUTE     	= "serviceItf";
	public final static String ACTION_SERVICELOCATOR_ATTRIBUTE 	= "locatorMethod";
	public final static String ACTION_METHOD_ATTRIBUTE         	= "method";
	public final static String ACTION_TYPE_ATTRIBUTE           	= "type";
	public final static String ACTION_METHOD_RETURNTYPE 		= "returnType";

	/**
	 * Values of a Container element's name attribute that choose which container of the current
	 * behavior becomes current.
	 */
	public final static String CONTAINER_NAME_ATTRIBUTE 	      = "name";
	public final static String WIDGET_CONTAINER 	      	  = "WidgetContainer";
	public final static String SESSION_DATA_CONTAINER 	      = "SessionDataContainer";
	/**
	 * TypeDef gives a schema file and element name for the argument last read by
	 * buildActionObject.
	 */
	public final static String TYPE_DEF 	      	 			= "TypeDef";
	public final static String TYPE_DEF_ELEMENT_NAME 	   	  = "elementName";
	public final static String TYPE_DEF_FILE           	      = "file";
	public final static String WIDGET_NAME_ATTRIBUTE 	      = "name";
	public final static String SESSION_DATA_NAME_ATTRIBUTE 	  = "name";
	public final static String SESSION_DATA_TYPE_ATTRIBUTE 	  = "type";
	public final static String SESSION_DATA_DEFAULT_VALUE_ATTRIBUTE = "default";
	public final static String LINK_NAME_ATTRIBUTE         	  = "name";
	public final static String LINK_IN_ATTRIBUTE           	  = "in";
	public final static String LINK_OUT_ATTRIBUTE          	  = "out";
	/**
	 * Optional mapID of a link; parsed as an int only when non-empty.
	 */
	public final static String LINK_MAP_ID_ATTRIBUTE          = "mapID";
	public final static String BEHAVIOR_NAME_ATTRIBUTE     	  = "name";
	/**
	 * Names the error process of a web action; stored only when the action also has a service ID.
	 */
	public final static String ACTION_ON_ERROR_ATTRIBUTE     = "onError";


	/**
	 * DataElement has no branch of its own; buildData reads these elements as children of Data.
	 */
	public final static String DATA_ELEMENT_TAG_NAME = "DataElement";
	public final static String DATA_TAG_NAME = "Data";
	
	/**
	 * Supplies the action factory for the root and the project used to find the schema directory.
	 */
	private CATBLUIWACEditor _editor 	= null;
	/**
	 * Path opened by compile; also recorded on the root as its input file.
	 */
	private  String 		_filename	= null;
	/**
	 * Configured once in the constructor; compile makes a fresh builder from it on each call.
	 */
	private  DocumentBuilderFactory _dbf = null;
	/**
	 * Set by the E-App element and returned by compile; stays null if the file has no E-App
	 * element.
	 */
	private CATBLUIRoot				_root 	 = null;
	/**
	 * Most recent Sheet; behaviors and action clicks are added to it, and widgets are looked up
	 * under it.
	 */
	private CATBLUISheet			_sheet	 = null;
	private CATBLUIProcess _currentProcess = null;
	/**
	 * Last session data, action or widget built; buildTypeDef attaches type information to it.
	 */
	private CATBLUIObjectWithIO _currentObjectWithIO = null;
	/**
	 * buildActionObject sets this to each Argument name in turn, so after an action it holds the
	 * last one.
	 */
	private String				_currentArgName			= null;
	/**
	 * Last web action that received a service key.
	 */
	private CATBLUIWebAction _currentWebAction = null; 
	/**
	 * Most recent Behavior; actions and links are added to it and Container elements pick one of
	 * its containers.
	 */
	private CATBLUIBehavior _currentBehavior = null;
	/**
	 * Null until a Container element picks one; while null, buildSessionDataObject adds session
	 * data to the root.
	 */
	private CATBLUIContainer _currentContainer = null;
	/**
	 * Turns true at the first action without a usable ID; from then on every later action in the
	 * walk gets a generated ID.
	 */
	private boolean 			_regenerateID = false;
	/**
	 * Schema directory of the editor's project, handed to Replica before each type definition is
	 * read.
	 */
	private String _xsdLocationPath	= "";
	/**
	 * Progress monitor passed to compile; may be null, so each use is guarded.
	 */
	private IProgressMonitor	monitor = null;


	/**
	 * Creates a compiler for the given xml file of the editor.
	 **/
	public CATBLUIXmlCompiler(CATBLUIWACEditor editor, String filename)
	{
		_editor 	= editor;
		_filename	= filename;
		// Each compiler owns its factory, so its feature settings affect no other parser.
		_dbf 		= DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		try
		{
			// With external general and parameter entities off, the parser does not load outside
			// content that the file's DTD refers to.
			_dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException pce)
		{
			// Parser does not know these features: keep its defaults
		}
        // Resolved once per compiler from the editor's current project and reused for every
        // TypeDef.
        _xsdLocationPath = CATVBTPluginUtilities.getXSDLocationPath(editor.getCurrentProject());
	}
 

	/**
	 * Parses the xml file and builds the model tree; returns null on error.
	 */
	public CATBLUIRoot compile(IProgressMonitor monitor)
	{
		this.monitor 	= monitor;
		if(monitor!=null)
		{
			// The total is 100 units; buildElementNode reports one unit for each element it
			// visits.
			monitor.beginTask(CATVBTMsg.get("Progress.Parsing.XMLCtrl")+_filename,100);
			monitor.subTask(" ");
		}
		
		DocumentBuilder 	db	= null;
		try
		{
			// A configuration failure is traced and ends compile with null before the file is
			// opened.
			db = _dbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException pce)
		{
			CATBLUITrace.getInstance().traceError("Caught a ParserConfigurationException on CATBLUIXmlCompiler.compile()");
			return null;					
		} 		

		Document doc = null;
		
		// Parse the specified file
		try
		{
			// The inner finally closes the stream even when parsing throws; the outer catches then
			// turn the error into a null result.
			FileInputStream stream = new FileInputStream(_filename); 
			try
			{
	    		doc = db.parse(stream);
			}
			finally
			{
	    		stream.close();
			}
		}
		catch (SAXException se)
		{
			// Malformed XML is only traced; compile returns null and builds no model.
			CATBLUITrace.getInstance().traceError("Caught a SAXException while parsing file = "+_filename);
			return null;
		}
		catch (IOException ie)
		{
			CATBLUITrace.getInstance().traceError("Caught an IOException while parsing file = "+_filename);
			return null;			
		}
		// The walk starts at the Document node, which is not an element, so only its children
		// build objects; the result is whatever _root holds afterwards.
		buildGraph(doc);
		return _root;
	} 

	/**
	 * <b>IN:</b><br>
	 * Node n :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Parcourt l'ensemble de l'arbre xml.<br>
	 **/
    private void buildGraph(Node n)
    {
        // Visits n and then its children in document order, so a parent element is always built
        // before anything nested inside it.
        int type = n.getNodeType();

        switch (type) 
		{
			case Node.ELEMENT_NODE:
	            {
					Element elm = (Element)n;
					// Building the element first sets the cursor fields that its nested elements
					// will read.
					buildElementNode(elm);
					NamedNodeMap nnm = n.getAttributes();
					// Attribute nodes are not elements and fall to the default case, so visiting
					// them builds nothing.
					for (int i = 0; i < nnm.getLength() ; i++) {
						buildGraph(nnm.item(i));
					}
					break;
				}
			default:
                break;	
		}
	

        //Call ourselves recursively on each child
		for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			buildGraph(child);
		}
    }


	
	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet CATBLUIObject associé au tag de l'xml.<br>
	 **/
	private void buildElementNode(Element e) 
	{
		if(monitor!=null)
		{
			// Shows the tag being built as the progress subtask.
			monitor.subTask(CATVBTMsg.get("Progress.Parsing.XMLCtrl.CreatingNode")+e.getTagName());
		}
		
		// Tags matched by no branch, such as Argument, Value or DataElement, build nothing here
		// but still count one unit of progress.
		String tagName = e.getTagName();
		if (tagName.equals(ROOT_TAG_NAME))
		{
			buildRootObject(e);	
		}
		else if (tagName.equals(PROCESS_TAG_NAME))
		{
			buildProcessObject(e);
		}
		else if(tagName.equals(SHEET_TAG_NAME))
		{
			buildSheetObject(e);
		}
		else if(tagName.equals(INPUT_PARAMETER_TAG_NAME))
		{
			buildSessionDataObject(e);
		}
		else if(tagName.equals(OUTPUT_PARAMETER_TAG_NAME))
		{
			buildSessionDataObject(e);
		}
		else if(tagName.equals(SESSION_DATA_TAG_NAME))
		{
			buildSessionDataObject(e);
		}
		else if(tagName.equals(BEHAVIOR_TAG_NAME))
		{
			buildBehaviorObject(e);
		}
		else if(tagName.equals(ACTION_TAG_NAME))
		{
			buildActionObject(e);
		}
		else if(tagName.equals(LINK_TAG_NAME))
		{
			buildLinkObject(e);
		}
		else if(tagName.equals(CONTAINER_TAG_NAME))
		{
			buildContainerObject(e);
		}
		else if(tagName.equals(WIDGET_TAG_NAME))
		{
			buildWidgetObject(e);
		}
		else if(tagName.equals(ACTION_CLICK_TAG))
		{
			buildActionClickObject(e);
		}
		else if(tagName.equals(TYPE_DEF))
		{
			buildTypeDef(e);
		}
		else if(tagName.equals(DATA_TAG_NAME))
		{
			buildData(e);
		}
	  if(monitor!=null)
	  {
	  	// Counted for every element, whether or not a builder ran.
	  	monitor.worked(1);
	  }
	  return;
	}


	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit le CATBLUIRoot associé.<br>
	 **/
	private void buildRootObject(Element e)
	{	
		// getAttribute yields the empty string for an absent attribute, so a missing name or icon
		// becomes "" rather than null.
		String name = e.getAttribute(WIZARD_NAME_ATTRIBUTE);
		String icon = e.getAttribute("icon");
		// The root has no parent; processes and top-level session data are added below it.
		_root = new CATBLUIRoot(name, null);
		_root.setIconName(icon);
		_root.setInputFile(_filename);
		// Gives the model the editor's action factory.
		_root.setActionFactory(_editor.getActionFactory());    
		String controllerName = e.getAttribute("controller");
		_root.setControllerName(controllerName);
	}


	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit le CATBLUIProcess associé.<br>
	 **/
	private void buildProcessObject(Element e)
	{
		String name = e.getAttribute("name");
		String isMain = e.getAttribute("main");
		String stype = e.getAttribute("type");
		// An error process type makes an error process, and sheets built while it is current
		// become error sheets.
		if (stype.equals(CATBLUIProcess.ERROR_PROCESS))
			_currentProcess = new CATBLUIErrorProcess(name, _root);
		else
			_currentProcess = new CATBLUIProcess(name, _root);
		// An absent attribute reads as "", so only the exact value true marks the main process.
		if (isMain != null)
		{
			if (isMain.equals("true")) //$NON-NLS-1$
			{
				_currentProcess.setIsMain(true);
			}
			else
					_currentProcess.setIsMain(false);				
		}
		else
			_currentProcess.setIsMain(false);		
		_currentProcess.setProcessType(stype);
		// Needs the E-App element to come first, since _root is dereferenced here.
		_root.addChild(_currentProcess);
	}



	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit la CATBLUISheet associée.<br>
	 **/
	private void buildSheetObject(Element e)
	{
		CATBLUISheet sheet = null;
		String name = e.getAttribute(SHEET_NAME_ATTRIBUTE);
		String layout = e.getAttribute(SHEET_LAYOUT_ATTRIBUTE);
		String isOptional = e.getAttribute(SHEET_OPTIONAL_ATTRIBUTE);
		boolean isOptionalState = false;
		// Only the exact value true makes the sheet optional; anything else, including absence,
		// means false.
		if (isOptional.equals("true")) //$NON-NLS-1$
			isOptionalState = true;
		else
			isOptionalState = false;
			
		// The sheet kind follows the current process: error sheets under an error process, plain
		// sheets otherwise.
		if (_currentProcess instanceof CATBLUIErrorProcess) {
			sheet = new CATBLUIErrorSheet(name, layout, _currentProcess, false);
		} else
		{
			sheet = new CATBLUISheet(name, layout, _currentProcess, false);
		}
		sheet.setOptionalState(isOptionalState);
		_currentProcess.addChild(sheet);
		// From here on, behaviors, action clicks and widgets refer to this sheet.
		_sheet	= sheet;
	
		// Each notification of the new sheet takes its behavior name from the attribute named
		// after it; for example, a notification named onNext would read the sheet's onNext
		// attribute, and an absent one gives "".
		Enumeration enum1 = sheet.getListOfNotification().elements();
		
		while (enum1.hasMoreElements())
		{
			CATBLUINotification notif = (CATBLUINotification) enum1.nextElement();
			notif.setBehaviorName(e.getAttribute(notif.getName()));
		}
	}



	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet session data associé.<br>
	 **/
	private void buildSessionDataObject(Element e)
	{
		// The tag decides which subclass is built.
		String elementName = e.getTagName();
	
		String name 			= e.getAttribute(SESSION_DATA_NAME_ATTRIBUTE);
		String type 			= e.getAttribute(SESSION_DATA_TYPE_ATTRIBUTE);
		String defaultValue 	= e.getAttribute(SESSION_DATA_DEFAULT_VALUE_ATTRIBUTE);

		CATBLUISessionData sessionData = null;
		if (elementName.equals(INPUT_PARAMETER_TAG_NAME)) {
			// Input and output parameters are built from the type alone; the name attribute is
			// passed only for SessionData.
			sessionData = new CATBLUIInputParameter(type, _root);
		} else if(elementName.equals(OUTPUT_PARAMETER_TAG_NAME)) {
			sessionData = new CATBLUIOutputParameter(type, _root);
		} else if (elementName.equals(SESSION_DATA_TAG_NAME)) {
			sessionData = new CATBLUISessionData(name, type, _root, false);
		}
		
		// A non-empty default attribute wins; otherwise the serialized content of a Value child is
		// used, or "" if there is none.
		if (!defaultValue.equals("")) //$NON-NLS-1$
			sessionData.setDefaultArgumentValue(defaultValue);
		else
			sessionData.setDefaultArgumentValue(getConstantValue(e));
			
		// Inside a container the new object is not added; instead every session data of the root
		// with the same name is placed in the container at the given point.
		if (_currentContainer != null) {		
			String xPos = e.getAttribute(XPOS);
			String yPos = e.getAttribute(YPOS);
			
			// Both coordinates must be present; if either is missing, nothing is placed in the
			// container.
			if (!"".equals(xPos) && !"".equals(yPos)) { //$NON-NLS-1$ //$NON-NLS-2$
				int x = Integer.parseInt(xPos);
				int y = Integer.parseInt(yPos);
				Enumeration enum1 = _root.getListOfSessionData();
				while (enum1.hasMoreElements())
				{
					CATBLUISessionData data = (CATBLUISessionData) enum1.nextElement();
					if (data.getName().equals(sessionData.getName())) {
						_currentContainer.addContainedObject(data,x,y);
					}
				}
			}
		}
		else
			_root.addChild(sessionData);		
		
		// Becomes the target of a following TypeDef even when it was only used for the lookup
		// above.
		_currentObjectWithIO = sessionData;			
	}



	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet behavior associé.<br>
	 **/
	private void buildBehaviorObject(Element e)
	{
		String name = e.getAttribute(BEHAVIOR_NAME_ATTRIBUTE);
		// Becomes the current behavior for the actions, links and containers that follow.
		_currentBehavior = new CATBLUIBehavior(name, _sheet, false);
		_sheet.addChild(_currentBehavior);
	}



	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet Action associé.<br>
	 **/
	private void buildActionObject(Element e)
	{
		CATBLUIAction action	= null;
		String name = e.getAttribute(ACTION_NAME_ATTRIBUTE);
		String type = e.getAttribute(ACTION_TYPE_ATTRIBUTE);

		// Unknown types fall through with action still null and are skipped below.
		if (type.equals("WebService"))
		{
			String wsdlLocation = e.getAttribute(ACTION_WSDL_ATTRIBUTE);
			String serviceID = e.getAttribute(ACTION_SERVICE_ATTRIBUTE);
			String portItf = e.getAttribute(ACTION_PORTITF_ATTRIBUTE);
			String serviceItf = e.getAttribute(ACTION_SERVICEITF_ATTRIBUTE);
			String serviceLocator = e.getAttribute(ACTION_SERVICELOCATOR_ATTRIBUTE);
			String onError = e.getAttribute(ACTION_ON_ERROR_ATTRIBUTE);
			// With a WSDL location the web action is found by location and name; without one, by
			// its class, interfaces, locator method and service ID.
			if (!"".equals(wsdlLocation)) {
				action = _root.getWebActionByName(wsdlLocation, name, _currentBehavior, true);
			} else {
				action = _root.getWebActionByClass(name, portItf, serviceItf, serviceLocator, serviceID, _currentBehavior, true);
			}
			// Only an action that was found and has a non-empty service ID gets its key and error
			// process; otherwise the root is flagged with setModelCurruptedState, and a non-null
			// action is still placed below.
			if(action!=null && serviceID!=null && !serviceID.equals(""))
			{
				((CATBLUIWebAction)action).setServiceKey(serviceID);
				((CATBLUIWebAction)action).setErrorProcessName(onError);
				_currentWebAction = (CATBLUIWebAction)action;
			}
			else
			{
				_root.setModelCurruptedState(true);
			}	
		}
		else if (type.equals("UserAction"))
		{
			action = buildUserActionObject(e);
		}
		else if (type.equals("Helper"))
		{
			action = buildHelperObject(e);
		}

		// On this path no object is added and _currentObjectWithIO keeps its previous value.
		if (action == null)		
			return;
		String id = e.getAttribute("ID");
		int newId = 0;
		// File IDs are kept until the first action without one; that action and all later ones get
		// generated IDs, so IDs 3, none, 7 become 3, generated, generated.
		if (!id.equals("") && !_regenerateID)
		{
			newId = Integer.parseInt(id);
		}
		else
		{
			newId = action.generateID();
			_regenerateID = true;
		}
			
		action.setObjectID(newId);

		// Process the argument list
		Node child = e.getFirstChild();
		while (child != null) 
		{
			if (child instanceof Element)
			{
				Element chiElt = (Element)child;
				if (chiElt.getTagName().equals("Argument"))
				{
					String argName = chiElt.getAttribute("name");
					_currentArgName = argName;
					String defaultValue = chiElt.getAttribute("value");
					if (defaultValue.equals("")) //$NON-NLS-1$
						defaultValue = getConstantValue(chiElt);
					action.setDefaultArgumentValue(argName, defaultValue);
				}
			}
			child = child.getNextSibling();
		} 
		
    
		// Both coordinates must be present and numeric here; a missing or non-numeric value makes
		// parseInt throw NumberFormatException, which nothing in compile catches.
		String xpos = e.getAttribute(XPOS);
		String ypos = e.getAttribute(YPOS);
		int x = Integer.parseInt(xpos);
		int y = Integer.parseInt(ypos);
		action.setLocation(new Point(x,y));
    
		// Added only after its ID, arguments and location are set; a following TypeDef then
		// attaches to this action.
		_currentBehavior.addChild(action);	
		_currentObjectWithIO = action;
	}


	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet Link associé.<br>
	 **/
	private void buildLinkObject(Element e)
	{
		String name = e.getAttribute(LINK_NAME_ATTRIBUTE);
		String in = e.getAttribute(LINK_IN_ATTRIBUTE);
		String out = e.getAttribute(LINK_OUT_ATTRIBUTE);
		// The in and out strings are stored as written; the link belongs to the current behavior.
		CATBLUILink link = new CATBLUILink(name, in, out, _currentBehavior);
		String mapID = e.getAttribute(LINK_MAP_ID_ATTRIBUTE);
		if (!mapID.equals(""))
			link.setMapID(Integer.parseInt(mapID));
		_currentBehavior.addChild(link);		
	}


  /**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Build the CATBLUIActionClick.<br>
	 **/
	private void buildActionClickObject(Element e)
	{
	   String name = e.getAttribute("name");
	   String behaviorName = e.getAttribute("behavior");
	   // The behavior is looked up by name in the current sheet, so it must appear earlier in the
	   // file or the click stays unbound.
	   CATBLUIBehavior behavior = _sheet.getBehaviorByName(behaviorName);
	 
	   CATBLUIActionClick click = new CATBLUIActionClick(name, _sheet);
	   // The click is added to the sheet whether or not its behavior was found.
	   _sheet.addChild(click);
	   
	   if( behavior!=null )
	   {
	   	click.setBehavior(behavior);
	   }   
	}

	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * CATBLUIAction<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet Action associé.<br>
	 **/
	private CATBLUIAction buildHelperObject(Element e)
	{
		String className = e.getAttribute(ACTION_CLASS_ATTRIBUTE);
		String methodName = e.getAttribute(ACTION_METHOD_ATTRIBUTE);
		// The method name is used as the action's name.
		CATBLUIHelper action = new CATBLUIHelper(methodName, _currentBehavior, true);
		action.setActionClassName(className);
		
		Vector outputArgList = new Vector();
		String returnType = e.getAttribute(ACTION_METHOD_RETURNTYPE);
		// A void or missing return type gives an empty output list; any other type gives one
		// output named return.
		if (!returnType.equals("void") && !returnType.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			CATBLUIArg returnArg = new CATBLUIArg("return", returnType, action); //$NON-NLS-1$
			outputArgList.add(returnArg);
		}
		
		action.setOutputArgList(outputArgList);

		// Process the argument list
		Vector inputArgList = new Vector();
		Node child = e.getFirstChild();
		while (child != null) 
		{
			if (child instanceof Element)
			{
				Element chiElt = (Element)child;
				if (chiElt.getTagName().equals("Argument"))
				{
					String argName = chiElt.getAttribute("name");
					String argType = chiElt.getAttribute("type");
					CATBLUIArg arg = new CATBLUIArg(argName, argType, action);
					// An Argument named return is not an input, since the return output comes from
					// returnType; for arguments a, return, b, the inputs are a with ID 0 and b
					// with ID 1, and the return output later gets 2.
					if (!arg.getName().equals("return")) {
						arg.setObjectID(inputArgList.size());
						inputArgList.add(arg);
					}
				}
			}
			child = child.getNextSibling();
		}
		action.setInputArgList(inputArgList); 
		// Numbered as a helper from the palette is (CATBLUIWsdlParser.fillActionArguments): inputs
		// 0..n-1, then the return n, so saved link paths such as "value%0" and "return%1" find them.
		if (!outputArgList.isEmpty())
			((CATBLUIArg) outputArgList.get(0)).setObjectID(inputArgList.size());
		
		return action;		
	}

	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * CATBLUIAction<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Construit l'objet Action associé.<br>
	 **/
	private CATBLUIAction buildUserActionObject(Element e)
	{
		String className = e.getAttribute(ACTION_CLASS_ATTRIBUTE);
		String methodName = e.getAttribute(ACTION_METHOD_ATTRIBUTE);
		// Built like a helper, but its arguments are given no object IDs here.
		CATBLUIUserAction action = new CATBLUIUserAction(methodName, _currentBehavior, true);
		action.setActionClassName(className);
		
		Vector outputArgList = new Vector();
		String returnType = e.getAttribute(ACTION_METHOD_RETURNTYPE);
		if (!returnType.equals("void") && !returnType.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			CATBLUIArg returnArg = new CATBLUIArg("return", returnType, action); //$NON-NLS-1$
			outputArgList.add(returnArg);
		}
		
		action.setOutputArgList(outputArgList);

		// Process the argument list
		Vector inputArgList = new Vector();
		Node child = e.getFirstChild();
		while (child != null) 
		{
			if (child instanceof Element)
			{
				Element chiElt = (Element)child;
				if (chiElt.getTagName().equals("Argument"))
				{
					String argName = chiElt.getAttribute("name");
					String argType = chiElt.getAttribute("type");
					CATBLUIArg arg = new CATBLUIArg(argName, argType, action);
					// An Argument named return is left out of the inputs, as the return output
					// already comes from returnType.
					if (!arg.getName().equals("return")) {
						inputArgList.add(arg);
					}
				}
			}
			child = child.getNextSibling();
		}
		action.setInputArgList(inputArgList); 
		
		return action;		
	}




	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Sélectionne le conteneur courant du behavior.<br>
	 **/
	private void buildContainerObject(Element e)
	{
		CATBLUIContainer container = null;
		String name = e.getAttribute(CONTAINER_NAME_ATTRIBUTE);
		
		// Any name other than the two known ones leaves the current container null, so later
		// session data go back to the root.
		if( name.equals(WIDGET_CONTAINER) ) 
		{ 
			container = _currentBehavior.getWidgetContainer();
		}
		if( name.equals(SESSION_DATA_CONTAINER) )
		{ 
			container = _currentBehavior.getDataContainer();
		}
		_currentContainer = container;
	}

	/**
	 * <b>IN:</b><br>
	 * Element e :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Builds a widget object.<br>
	 **/
	private void buildWidgetObject(Element e)
	{
		String name = e.getAttribute(WIDGET_NAME_ATTRIBUTE);
		
		// The widget must already exist in the model; it is found by the path
		// root/process/sheet/name, each level written with its name and ID.
		CATBLUIObject object = _root.getObjectByPath(_root.getNameWithID()+
						   "/"+_currentProcess.getNameWithID()+ //$NON-NLS-1$
						   "/"+_sheet.getNameWithID()+"/"+name); //$NON-NLS-1$ //$NON-NLS-2$
		// A missing object or one that is not a widget is ignored, and the cursor fields stay as
		// they were.
		if( object != null ) 
		{
			if( object instanceof CATBLUIWidget )
			{
				String xPos = e.getAttribute(XPOS);
				String yPos = e.getAttribute(YPOS);
				
				// With both coordinates the widget goes at that point; otherwise the container
				// places it itself.
				if ( !"".equals(xPos) && !"".equals(yPos) ) //$NON-NLS-1$ //$NON-NLS-2$
				{
					int x = Integer.parseInt(xPos);
					int y = Integer.parseInt(yPos);
					_currentContainer.addContainedObject(object,x,y);
				}
				else
					_currentContainer.addContainedObject(object);	
				_currentObjectWithIO = (CATBLUIWidget) object;		
			}
		}		
	}


	/**
	 * Reads the type definition schema and attaches it to the current argument.
	 */
	private void buildTypeDef(Element elt)
	{
		String elementName = elt.getAttribute(TYPE_DEF_ELEMENT_NAME);
		String fileName = elt.getAttribute(TYPE_DEF_FILE);
		// The extension is added when missing, so Order becomes Order.xsd, and the stored file
		// name includes it.
		if (!fileName.endsWith(".xsd"))
			fileName += ".xsd"; //$NON-NLS-1$ //$NON-NLS-2$
        
		// Set before every read so Replica resolves the schema against this project's directory.
		Replica.setSchemaLocation(_xsdLocationPath); 

		try {
			
			Replica rep = Replica.readFromXmlFile(fileName);
			
			
			if (_currentObjectWithIO != null)
			{
				// Replica, element name and file are stored for the argument named by
				// _currentArgName on the last object built.
				_currentObjectWithIO.setArgumentReplica(_currentArgName, rep);
				_currentObjectWithIO.setTypeDefElementNameForArg(_currentArgName, elementName);
				_currentObjectWithIO.setTypeDefFileForArg(_currentArgName, fileName);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}



	/**
	 * Returns the first non blank child of the Value element as xml text, or "".
	 */
	private String getConstantValue(Node argNode)
	{
		// Looks through the direct children for Value elements and serializes the child nodes of
		// each in turn.
		Node valueNode = argNode.getFirstChild();
		while (valueNode != null)
		{
			if (valueNode instanceof Element)
			{
				Element valueElt = (Element)valueNode;
				if (valueElt.getTagName().equals("Value"))
				{
					// For <Value> followed by a line break, <Item/> and another break, the first
					// text node starts with a newline and is skipped, so "<Item/>" is returned.
					Node constantValue = valueElt.getFirstChild();
					while (constantValue != null)
					{
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						try
						{
							// A new identity transformer for each node writes the node as XML text
							// without a declaration.
							Transformer xWriter = TransformerFactory.newInstance().newTransformer();
							xWriter.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
							xWriter.transform(new DOMSource(constantValue), new StreamResult(outStream));
						}
						catch (TransformerException e)
						{
							// After a failed transform the buffer may be empty, and an empty
							// string does not start with a newline, so "" is returned at once.
							System.out.println(e.toString());
						}
						// Bytes are decoded with the platform default charset.
						String retString = outStream.toString();
						if (!retString.startsWith("\n")) //$NON-NLS-1$
							return retString;
						constantValue = constantValue.getNextSibling();
					}
				}
			}
			valueNode = valueNode.getNextSibling();
		}			
		// Reached when there is no Value child or every node in it starts with a newline.
		return ""; //$NON-NLS-1$
	}
	
	private void buildData(Element e) {
		String type = e.getAttribute("type");
		String name = e.getAttribute("name");
		// Data belongs to the current process, not to a sheet, so a Process element must come
		// first.
		CATBLUIData data = new CATBLUIData(name, type, _currentProcess);
		_currentProcess.addChild(data);
	    
		// Process the list of data elements
	    Node child = e.getFirstChild();
	    // DataElement children are built here because buildElementNode has no branch for them.
	    while (child != null) 
	    {
	      if (child instanceof Element)
	      {
	        Element chiElt = (Element)child;
	        if (chiElt.getTagName().equals(DATA_ELEMENT_TAG_NAME))
	        {
	          String eleName = chiElt.getAttribute("name");
	          String eleType = chiElt.getAttribute("type");
	          CATBLUIDataElement element = new CATBLUIDataElement(eleName, eleType, data, false);
	          data.addChild(element);
	        }    
	      }

	      child = child.getNextSibling();
	    } 	    
	}


	/**
	 * <b>IN:</b><br>
	 * void :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Libère les ressources occupées par l'objet courant.<br>
	 **/
	public void destroy() {
		// Calls finalize directly to drop the references this compiler holds.
		finalize();
	}


	/**
	 * <b>IN:</b><br>
	 * void :
	 *
	 * <br><br><b>OUT:</b><br>
	 * void<br>
	 *
	 * <br><br><b>DESC: </b><br>
	 * Libère les ressources occupées par l'objet courant.<br>
	 **/
	protected void finalize() {
		
		// Only this compiler's references are cleared; the tree that compile returned is still
		// reachable through its caller.
		CATBLUITrace.getInstance().traceInfo("CATBLUIXmlCompiler.finalize() called");
		_filename 		= null;	
		_dbf			= null;
		_root 		= null;
		_sheet		= null;		
		_currentBehavior = null;
	}
}
