/*
 * Reads one WSDL file into a DOM and turns its operations into action objects with typed input and
 * output arguments. parse must be called first. It walks the tree once, collecting message and
 * operation elements, the operation names, the interface name from the definitions element and the
 * prefix-to-namespace map, and skips everything under binding elements. getWebActionByName and
 * fillActionArgument then look up an operation by name, gather its input and output children, and
 * build a CATBLUIArg for each part of the referenced messages. Inputs and then outputs are
 * numbered in one sequence, and a name present on both sides is marked as a holder on both.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * <code> CATBLUIWsdlParser </code> is responsible for :
 * <OL>
 * <LI>parse a WSDL doc.</LI>
 * <LI>record messages.</LI>
 * <LI>record operations.</LI>
 * </OL>
 */

public class CATBLUIWsdlParser {
  /** The document name. */
  private String _filename = null;

  /** The DocumentBuilderFactory associated to this document. */
  private DocumentBuilderFactory _dbf = null;

  /** The messages list in the document. */
  private Vector _listOfMessage = null;

  /** The operations list in the document. */
  private Vector _listOfOperation = null;

  /** The operations name list in the document. */
  private Vector _listOfActionName = null;

  /** The simple name of document */
  private String _WsdlName = "";
  
  /** The name of interface  */
  private String _interfaceIDName;

  /** The service ID */
  private String _serviceIDName = "";

  /**
   * Looked up by namespace URI in buildArguments; when no entry exists, a Replica is generated
   * from the part's type and name instead.
   */
  private Hashtable _xsdImports = new Hashtable();

  /**
   * Maps each prefix declared on the definitions element (the text after "xmlns:") to its
   * namespace URI.
   */
  private Hashtable _namespaces = new Hashtable();
  
  private IProject _project = null;

  private CATBLUIWACEditor _editor = null;

  /**
   * Semicolon-separated list of xsd directories, one per workspace or prerequisite root, handed to
   * Replica when an xsd import is met.
   */
  private String _XsdLocationPath = "";
  
  private IProgressMonitor monitor = null;

	/** 
   * Constructor
   * @param iFileName wsdl document file name
   * @param iSimpleName wsdl document simple name
   */
  public CATBLUIWsdlParser(CATBLUIWACEditor editor, IProject project, String iFileName, String iSimpleName, IProgressMonitor monitor) {
    this.monitor  = monitor;
    _editor       = editor;
    _project      = project;
    _filename     = iFileName;
    _WsdlName     = iSimpleName;
    _dbf          = DocumentBuilderFactory.newInstance();
    try {
      // WSDL documents must not pull in external entities
      _dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      _dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException pce) {
      // the parser does not support these features
    }
    _listOfMessage = new Vector();
    _listOfOperation = new Vector();
    _listOfActionName = new Vector();
    
    String wspAndPrerequisitesPaths[] = CATVBTPluginUtilities.getWspAndPrerequisites(project, "intel_a");
    for (int i = 0; i < wspAndPrerequisitesPaths.length; i++) {
      // Example: roots /ws/A and /ws/B give
      // /ws/A/intel_a/resources/xsd/;/ws/B/intel_a/resources/xsd/; with a semicolon after each
      // entry, the last one included.
      _XsdLocationPath = _XsdLocationPath + wspAndPrerequisitesPaths[i] + File.separatorChar + "intel_a" + File.separatorChar
          + "resources" + File.separatorChar + "xsd" + File.separatorChar + ";";
    }
  }
  
  public String getWsdlName(){
    return _WsdlName;
  }
  
  public String getInterfaceIDName(){
    return _interfaceIDName;
  }

  /**
   * Called by <code>CATBLUIWACEditor</code> to parse a WSDL document file.
   * @return Document the DOM document
   */
  public Document parse() {
    
    // Clears the messages and operations of an earlier parse; _listOfActionName is not cleared
    // here.
    _listOfMessage.removeAllElements();
    _listOfOperation.removeAllElements();
    
    Document iDoc = null;
    
    DocumentBuilder db = null;

    try {
      // Step 2: get a DocumentBuilder from the DocumentBuilderFactory.
      db = _dbf.newDocumentBuilder();
      iDoc = null;
    } catch (ParserConfigurationException pce) { 
      CATBLUITrace.getInstance().traceError("Parser configuration exception");
      return null;
    }

    // Step 3: parse the input file.
    try {
      // A missing or unreadable file arrives as an IOException, is traced, and gives null; the
      // finally block closes the stream even when parsing fails.
      FileInputStream inputOPFile = new FileInputStream(_filename);
      try {
        iDoc = db.parse(inputOPFile);
      } finally {
        inputOPFile.close();
      }
    } catch (SAXException se) {
      CATBLUITrace.getInstance().traceError(
        new StringBuffer().append("Caught a SAXException while parsing file = ").append(_filename).toString());
      return null;
    } catch (IOException ioe) {
      CATBLUITrace.getInstance().traceError(new StringBuffer().append("Caught an IOException while parsing file = ").append(_filename).toString());
      return null;
    }
      
    // Step 4: record messages, operations and namespaces
    buildGraph(iDoc);

    // Step 5: return the Document object.
    return iDoc;
  }

  /**
   * Recursive walk that fills the message, operation and namespace tables. A binding element is
   * neither recorded nor descended into, so operation elements inside a binding are not added next
   * to those found elsewhere. Attribute nodes of other elements are visited as well but record
   * nothing. The definitions branch sets youcanGoDowner back to true, so the walk always descends
   * from definitions.
   */
  private void buildGraph(Node iNode) {
    // need to explore children unless the parent is 
    // the binding node
    boolean youcanGoDowner = true;
    
    switch (iNode.getNodeType()) {
      
      case Node.ELEMENT_NODE :
      
      if (!((Element) iNode).getTagName().equals("binding")){      
        buildElementNode((Element) iNode);
  
        NamedNodeMap mapNode = iNode.getAttributes();
  
        for (int i = 0; i < mapNode.getLength(); i++) {
          buildGraph(mapNode.item(i));
        }
      }
      else {
        youcanGoDowner = false;
      }
      
      // Only prefixed declarations are kept, because a default xmlns attribute has no colon.
      // Example: xmlns:tns="urn:x" stores tns mapped to urn:x.
      if (((Element) iNode).getTagName().equals("definitions")){
        youcanGoDowner = true;
        _interfaceIDName = ((Element) iNode).getAttribute("name");

        NamedNodeMap mapNode = ((Element)iNode).getAttributes();
        for (int i = 0; i < mapNode.getLength(); i++) {
          Node oneNode = mapNode.item(i);
          String namespaceId = oneNode.getNodeName();
          if(namespaceId.indexOf("xmlns:") == 0){
            // 6 is the length of "xmlns:", so the key is the bare prefix.
            _namespaces.put(namespaceId.substring(6,namespaceId.length()),oneNode.getNodeValue());
          }
        }
      }
      else if (((Element) iNode).getTagName().equals("import")){
          String location = ((Element) iNode).getAttribute("location");
          // Only imports whose location ends in .xsd or .XSD set the schema search path; other
          // imports are walked like any other element.
          if (location.endsWith(".xsd") || location.endsWith(".XSD")) {
            if ( monitor != null ){
              monitor.subTask(new StringBuffer().append(CATVBTMsg.get("Progress.Parsing.WSDL.ResolvingImport")).append(" ").append(location).toString());
            }
            // Hands over the directory list built in the constructor; the location attribute
            // itself is only used in the progress message.
            Replica.setSchemaLocation(_XsdLocationPath);
          }
      }
      
      break;
      
      default :
      
      break;
    }

    if (youcanGoDowner) {
    
      Node child = iNode.getFirstChild();
  
      while (child != null) {
        buildGraph(child);
        child = child.getNextSibling();
      }
    }
    
  }

  /**
   * Records elements by their tag name as written, so a prefixed tag such as wsdl:message does not
   * match "message".
   */
  private void buildElementNode(Element iNode) {
    if ( monitor != null )
      monitor.subTask(CATVBTMsg.get("Progress.Parsing.WSDL.Loading"));
    String type = iNode.getTagName();	
    
    if (type.equals("message")) {
      _listOfMessage.addElement(iNode);
	    return ;
    }
    
    // One name is stored per operation element, in the same order, with duplicates kept.
    if (type.equals("operation")) {
    	_listOfOperation.addElement(iNode);
	    _listOfActionName.addElement(iNode.getAttribute("name"));
	    return ;
    }
  }


  /**
   * Returns the vector of action name
   * @return Vector
   */
  public Vector getListOfActionName(){
	  return _listOfActionName;
  }
  
  /**
   * Returns the web action corresponding to the operation name
   * @param iName String the operation Name
   */
  public CATBLUIWebAction getWebActionByName(String iName, CATBLUIBehavior iBehavior, boolean isServerWebAction) {
    if ( monitor != null )
      monitor.subTask(new StringBuffer().append(CATVBTMsg.get("Progress.Parsing.WSDL.RetrievingAction")).append(iName).toString());

    CATBLUIWebAction action = new CATBLUIWebAction(iName, iBehavior, isServerWebAction);
    // An operation name that is not found still yields an action, with empty input and output
    // lists.
    if (_listOfOperation != null) {
    	Vector _listOfInputs = new Vector();
    	Vector _listOfOutputs = new Vector();
      fillListOfMessages( iName, _listOfInputs, _listOfOutputs);
      fillActionArguments(action, _listOfInputs, _listOfOutputs);

      // The interface ID is the definitions name captured by parse, so it is null if parse has not
      // run.
      action.setPortInterfaceID(_interfaceIDName);
      action.setServiceKey(_serviceIDName);
      action.setWsdlName(getWsdlName());
      return action;
    } 
    return null;
  }

  /**
   * Fills the input and output arguments of the action from the operation of the same name
   * @param action the action to fill
   */
  public void fillActionArgument(CATBLUIAction action) {
	  // Does the same lookup as getWebActionByName on an existing action, keyed by its own name,
	  // and does not set the interface, service or WSDL name.
	  Vector _listOfInputs = new Vector();
	  Vector _listOfOutputs = new Vector();
      fillListOfMessages( action.getName(), _listOfInputs, _listOfOutputs);
      fillActionArguments(action, _listOfInputs, _listOfOutputs);
  }
  
  /**
   * Fills the input and output message lists
   * with the input and output elements of the operation in the document.
   *
   * @param iName String: operation name
   * @param inputMessage Vector of input
   * @param outputMessage Vector of output
   */
  private void fillListOfMessages(String iName, Vector inputMessage, Vector outputMessage) {
    // Takes the first operation whose name attribute matches. operation is reset to null on each
    // miss, so it ends null when no name matches.
    Element operation = null;
    for (Enumeration elems = _listOfOperation.elements() ; elems.hasMoreElements() ;) {
      operation = (Element) elems.nextElement();
      String name = operation.getAttribute("name");
      if (name.equals(iName)) {break;}
      operation = null;
    } 
    if (operation != null) {
      // Only direct element children are examined; text and comment nodes between them are
      // skipped.
      for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()){
      
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          if (((Element )child).getTagName().equals("input")) {
            inputMessage.add(child);
          }
          else if (((Element )child).getTagName().equals("output")){
            outputMessage.add(child);
          } 
        }
      }
    } 
  }

  /**
   * Builds the inputs and then the outputs, numbering them with one counter. Example: inputs a, b
   * and outputs b, r give IDs a=0, b=1, b=2, r=3, and both b arguments are marked as holders
   * because their names match.
   */
  private void fillActionArguments(CATBLUIAction action,Vector inputMessages,Vector outputMessages){
  
    Vector currentVector = new Vector();
    Enumeration elems = inputMessages.elements();
    while (elems.hasMoreElements()) {
      Node inputNode = (Node)elems.nextElement();
      currentVector.addAll(buildArguments(((Element) inputNode).getAttribute("message"),action));
    }
    
    // Assign numbers to the inputs
    int cpt = 0;
    for (Enumeration e = currentVector.elements() ; e.hasMoreElements() ;) {
      ((CATBLUIArg)e.nextElement()).setObjectID(cpt++);
    } 
    action.setInputArgList(currentVector);
    // Kept for the holder check below, after currentVector is replaced by the output list.
    Vector inputArgs = currentVector;

    currentVector = new Vector();
    elems = outputMessages.elements();
    while (elems.hasMoreElements()) {
      Node outputNode = (Node)elems.nextElement();
      currentVector.addAll(buildArguments(((Element) outputNode).getAttribute("message"),action));
    }

    // Assign numbers to the outputs
    for (Enumeration e = currentVector.elements() ; e.hasMoreElements() ;) {
      CATBLUIArg arg = (CATBLUIArg)e.nextElement();
      arg.setObjectID(cpt++);

      // Holder state is set on the output argument and on the first input with the same name.
      if (listContainsArg(inputArgs,arg)){
        arg.setIsHolderState(true);
        CATBLUIArg inputArg = getArgByName(inputArgs,arg.getName());
        inputArg.setIsHolderState(true);
      }
    } 

    action.setOutputArgList(currentVector);
  }
  
  
  /**
   * Returns the message arguments.
   * @param iTypeMsgName name of the message
   * @return Vector of the arguments of the message
   */
  private Vector buildArguments(String iTypeMsgName, CATBLUIAction action) {
    Vector aTypedMessagesList = new Vector();	

    if (_listOfMessage != null) {
      for (Enumeration elems = _listOfMessage.elements() ; elems.hasMoreElements() ;) {
        Element child = (Element) elems.nextElement();
        // A message matches when the reference equals "tns:" plus its name attribute, so name Req
        // matches "tns:Req"; the second test compares the reference with the tag name, which is
        // "message" for every element in this list.
        if ( (("tns" + ":" + child.getAttribute("name") ).equals(iTypeMsgName)) ||
             ((child.getTagName()).equals(iTypeMsgName))) {
          Node node;
          for (node = child.getFirstChild(); node != null; node = node.getNextSibling()){
            
            if (node.getNodeType() == Node.ELEMENT_NODE) {
              if (((Element )node).getTagName().equals("part")) {       
                String messageName = ((Element )node).getAttribute("name");
                String messageType = ((Element )node).getAttribute("type");
                Replica replica = null;
                // A prefixed type has its prefix resolved through _namespaces and then stripped.
                // Example: "xsd:string" becomes "string", and later "String". An unprefixed type
                // keeps its text and gets no replica.
                int index = messageType.indexOf(":");
                if (index > 0){
                  String nameSpaceID = messageType.substring(0,index);
                  String nameSpace = (String)_namespaces.get(nameSpaceID);
                  messageType = messageType.substring(index + 1,messageType.length());
                  replica = (Replica)_xsdImports.get(nameSpace);
                  if (replica != null){
                    // A cached replica that has no name is given the name "Replica" before use.
                    if (replica.getName() == null){
                      replica.setName("Replica");
                    }
                  }
                  else{
                    replica = CATBLUIUtil.generateReplica(messageType, messageName);
                  }
                }

                // Only the first letter is capitalised, for types starting with "string": "string"
                // becomes "String" and "stringArray" becomes "StringArray".
                if (messageType.startsWith("string")){
                  messageType = "S" + messageType.substring(1);
                }
                CATBLUIArg arg = new CATBLUIArg(messageName, messageType,action);
                arg.setReplica(replica);
                aTypedMessagesList.add(arg);
              }
            }
          }
        } 
      }
    } 
    return aTypedMessagesList;
  }

  /**
   * Compares arguments by name only, not by type.
   */
  private boolean listContainsArg(Vector list, CATBLUIArg arg){
    for (Enumeration e = list.elements() ; e.hasMoreElements() ;) {
      CATBLUIArg listArg = (CATBLUIArg)e.nextElement();
      if (listArg.getName().equals(arg.getName())){
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the first argument with that name, or null; fillActionArguments calls it only after
   * listContainsArg found a match, so the result there is not null.
   */
  private CATBLUIArg getArgByName(Vector list, String argName){
    for (Enumeration e = list.elements() ; e.hasMoreElements() ;) {
      CATBLUIArg listArg = (CATBLUIArg)e.nextElement();
      if (listArg.getName().equals(argName)){
        return listArg;
      }
    }
    return null;
  }
  
  /**
   * Returns the list of the actions.
   * @return Vector array of all actions.
   */
  public Vector getAllActions() {

    Vector aListOfActions = new Vector();
    return aListOfActions;
  }
  

  /**
   * Releases the file name, factory and element lists when the object is collected.
   */
  protected void finalize() {
    
    _filename = null;
    _dbf = null;
    _listOfMessage = null;
    _listOfOperation = null;
    
  }


} // Class CATBLUIWsdlParser
