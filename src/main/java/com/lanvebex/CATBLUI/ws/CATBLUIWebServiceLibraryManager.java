package com.lanvebex.CATBLUI.ws;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.exception.CATBLUIDomException;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebService;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebServiceLibrary;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads, edits and saves the web service library XML file of one project and mirrors the service
 * entries into an in-memory CATBLUIWebServiceLibrary. The file operations use the manager's own document,
 * so it must be created or read before a find, add or remove.
 */
public class CATBLUIWebServiceLibraryManager implements IRunnableWithProgress {

  private String webServiceLibraryFileName = "WebServiceLibrary.xml";
  private String webServiceLibraryFilePath = "ToolsData/Eclipse";
  private File webServiceLibraryFile = null;

  /**
   * DOM of this manager's own library file, used by later edits and saves.
   */
  private Document document = null;

  private String error = null;

  private CATBLUIWebServiceLibrary webServiceLibrary = null;

  private static String TAG_ROOT_ELEMENT = "services";
  private static String TAG_SERVICE_ELEMENT = "service";
  private static String TAG_SERVICE_KEY_ELEMENT = "serviceKey";
  private static String TAG_BUSINESS_KEY_ELEMENT = "businessKey";
  private static String TAG_PORTTYPE_ELEMENT = "portType";
  private static String TAG_INTERFACENAME = "InterfaceName";
  private static String TAG_SERVICEURI = "URI";
  private static String TAG_SERVICEPRESENTATION_ELEMENT = "presentation";
  private static String TAG_SERVICEPRESENTATIONNAME = "Name";

  private static String TAG_SERVICEBINDER_ELEMENT = "serviceBinder";

  private static final String WAITING_MESSAGE = "Building web services library - Please wait...";

  /**
   * Worker used by run(IProgressMonitor) so the file is read off the calling thread while the
   * monitor is polled.
   */
  private static class CATBLUIWebServiceLibraryManagerThread extends Thread {

    private final CATBLUIWebServiceLibraryManager manager;

    private CATBLUIWebServiceLibraryManagerThread(CATBLUIWebServiceLibraryManager manager) {
      this.manager = manager;
    }

    @Override
    public void run() {
      // The plugin's session is made current inside this thread before any library work runs here.
      CATSession.setCurrentSession(CATBLUIPlugin.getDefault().getSession());
      manager.readLibraryFromFile();
    }
  }

  /**
   * Public constructor. Need to specify the project holding the library file
   * 
   * @param project
   */
  public CATBLUIWebServiceLibraryManager(IProject project) {
    String fullPath = null;
    String platformPath = CATVBTPluginUtilities.getProjectPath(project);
    // E.g. project path P gives "P/ToolsData/Eclipse/WebServiceLibrary.xml".
    fullPath = new StringBuffer().append(platformPath).append("/").append(this.webServiceLibraryFilePath).append("/")
        .append(this.webServiceLibraryFileName).toString();
    CATBLUITrace.getInstance().traceInfo(
        new StringBuffer().append("Web service library file fullPath = ").append(fullPath).toString());

    // Initialize file
    this.webServiceLibraryFile = new File(fullPath);

    // A missing file is created at once with an empty root, so a later read always has a file to
    // parse.
    if (!this.webServiceLibraryFile.exists()) {
      CATBLUITrace.getInstance().traceInfo(
          new StringBuffer().append("Creating new web service library file for the current project = ")
              .append(project.getFullPath()).toString());
      this.createFileFromScratch();
    }

    // Initialize library model
    this.webServiceLibrary = new CATBLUIWebServiceLibrary();
  }

  /**
   * Creates new file from scratch
   */
  private void createFileFromScratch() {
    // Create new document and write it to the file
    try {
      // The new document holds only an empty "services" root and is written to disk right away. On
      // a parser configuration error nothing is written and the document is left as it was.
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      this.document = builder.newDocument();

      Element element = this.document.createElement(this.TAG_ROOT_ELEMENT);
      this.document.appendChild(element);
      this.document.getDocumentElement().normalize();

      // Write file
      this.saveLibraryToFile();
    }
    catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }
  }

  /**
   * The builder interacts with an XML parser, which then parses XML documents,
   * and provide the builder with document objects.
   */
  public void readLibraryFromFile() {
    // Create a builder factory
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // External general and parameter entities are switched off before the builder is created, so
    // parsing does not pull in outside content.
    try {
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      // Create the builder and parse the file
      DocumentBuilder builder = factory.newDocumentBuilder();
      String fileString = this.webServiceLibraryFile.toString();
      CATBLUITrace.getInstance().traceInfo(
          new StringBuffer().append("Web service library file = ").append(fileString).toString());
      // Replaces the document. If parsing fails, the previous document stays in place and
      // no services are added.
      this.document = builder.parse(this.webServiceLibraryFile);

      ArrayList buttons = new ArrayList();

      // Get the service elements
      NodeList nodeList = this.document.getDocumentElement().getChildNodes();
      // Only direct children of the root are visited; whitespace text nodes are among them.
      this.buildLibrary(nodeList);

    }
    catch (SAXParseException spe) {

      // Error generated by the parser
      CATBLUITrace.getInstance().traceError("\n** Parsing error" + ", line " + spe.getLineNumber() + ", uri "
          + spe.getSystemId());
      CATBLUITrace.getInstance().traceError("   " + spe.getMessage());

      // Use the contained exception, if any
      Exception x = spe;
      if (spe.getException() != null)
        x = spe.getException();
      x.printStackTrace();
      this.error = x.toString();

    }
    catch (SAXException sxe) {

      // Error generated by this application
      // (or a parser-initialization error)
      Exception x = sxe;
      if (sxe.getException() != null)
        x = sxe.getException();
      x.printStackTrace();
      this.error = x.toString();

    }
    catch (ParserConfigurationException pce) {
      // Parser with specified options can't be built
      pce.printStackTrace();
      this.error = pce.toString();
    }
    catch (IOException ioe) {
      // I/O error
      ioe.printStackTrace();
      this.error = ioe.toString();
    }
  }

  /**
   * Saves the library structure to the xml file
   * @return false when the file could not be written
   */
  public boolean saveLibraryToFile() {
    try {
      // Serializes the whole document over the file. Errors are printed and false is returned.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.transform(new DOMSource(this.document), new StreamResult(this.webServiceLibraryFile));
      return true;
    }
    catch (TransformerConfigurationException tce) {
      tce.printStackTrace();
    }
    catch (TransformerException te) {
      te.printStackTrace();
    }
    return false;
  }

  /**
   * @param nodeList
   */
  public void buildLibrary(NodeList nodeList) {

    String libraryString = new StringBuffer()
        .append("Starting building web service library / Web service count = ")
        .append(nodeList.getLength()).toString();
    CATBLUITrace.getInstance().traceInfo(libraryString);

    // Each element child of the root is treated as one service; other nodes are skipped.
    for (int serviceI = 0, l = nodeList.getLength(); serviceI < l; serviceI++) {
      if (nodeList.item(serviceI).getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      
      String serviceKey = null;
      String serviceInterface = null;
      String serviceBinderInterface = null;
      String serviceURI = null;
      String servicePresentation = null;

      String servicesData = null;

      NodeList serviceElementNodeList = nodeList.item(serviceI).getChildNodes();
      int childSize = serviceElementNodeList.getLength();
      
      // For each web service, reading the service key, the port type URI and
      // interface, the presentation name and the optional service binder
      // interface name
      for (int attI = 0; attI < childSize; attI++) {
        
        Node serviceNode = serviceElementNodeList.item(attI);
        // Children are matched by name, not position; if a tag repeats, the last one wins.
        if (serviceNode.getNodeName().equals(this.TAG_SERVICE_KEY_ELEMENT)) {
          // The serviceKey element must have a text child, otherwise this dereferences null.
          serviceKey = serviceNode.getFirstChild().getNodeValue();
        }
        else if (serviceNode.getNodeName().equals(this.TAG_PORTTYPE_ELEMENT)) {
          NamedNodeMap attributes = serviceNode.getAttributes();
          // portType must carry both URI and InterfaceName attributes; only the serviceBinder
          // attribute may be absent.
          serviceURI = attributes.getNamedItem(this.TAG_SERVICEURI).getNodeValue();
          serviceInterface = attributes.getNamedItem(this.TAG_INTERFACENAME).getNodeValue();
        }

        else if (serviceNode.getNodeName().equals(this.TAG_SERVICEPRESENTATION_ELEMENT)) {
          NamedNodeMap attributes = serviceNode.getAttributes();
          servicePresentation = attributes.getNamedItem(this.TAG_SERVICEPRESENTATIONNAME).getNodeValue();
        }

        else if (serviceNode.getNodeName().equals(this.TAG_SERVICEBINDER_ELEMENT)) {
          NamedNodeMap attributes = serviceNode.getAttributes();
          Node serviceBinderInterfaceNameAttributesNode = attributes.getNamedItem(this.TAG_INTERFACENAME);
          if (serviceBinderInterfaceNameAttributesNode != null) {
            serviceBinderInterface = serviceBinderInterfaceNameAttributesNode.getNodeValue();
          }
        }
      }

      // The constructor throws UnsupportedOperationException for a URI it cannot map. That ends
      // the loop, and services added before it stay in the library.
      CATBLUIWebService webService = new CATBLUIWebService(this.webServiceLibrary, serviceKey,
          serviceInterface, serviceBinderInterface, serviceURI, servicePresentation);

      // A repeated service key replaces the earlier entry in the library.
      this.webServiceLibrary.addService(webService);
    }
  }

  public CATBLUIWebServiceLibrary getLibrary() {
    return this.webServiceLibrary;
  }

  /**
   * Adds a new external service into the library
   * 
   * @param businessKey
   * @param serviceKey
   * @param interfaceName
   * @param serviceBinderInterfaceName
   * @param serviceURI
   * @param servicePresentationName
   * @throws CATBLUIDomException
   */
  public void addExternalService(String businessKey, String serviceKey, String interfaceName,
      String serviceBinderInterfaceName, String serviceURI, String servicePresentationName)
      throws CATBLUIDomException {
    // Adding an existing key replaces it. removeService also drops it from the model and saves, so
    // the file is written twice on a replace.
    if (this.findService(serviceKey)) {
      this.removeService(serviceKey);
    }

    // Only the DOM and the file are changed here. The in-memory library gets the new service only
    // when buildLibrary runs again.
    Element webService = this.document.createElement(this.TAG_SERVICE_ELEMENT);
    Element webserviceKeyElement = this.document.createElement(this.TAG_SERVICE_KEY_ELEMENT);
    Element webserviceBusinessKeyElement = this.document.createElement(this.TAG_BUSINESS_KEY_ELEMENT);
    Element webservicePortType = this.document.createElement(this.TAG_PORTTYPE_ELEMENT);

    webservicePortType.setAttribute(this.TAG_INTERFACENAME, interfaceName);
    webservicePortType.setAttribute(this.TAG_SERVICEURI, serviceURI);

    Element webServicePresentationName = this.document.createElement(this.TAG_SERVICEPRESENTATION_ELEMENT);
    webServicePresentationName.setAttribute(this.TAG_SERVICEPRESENTATIONNAME, servicePresentationName);

    // The serviceBinder element is always written, even with no InterfaceName attribute, which
    // buildLibrary accepts.
    Element serviceBinder = this.document.createElement(this.TAG_SERVICEBINDER_ELEMENT);
    if (serviceBinderInterfaceName != null) {
      serviceBinder.setAttribute(this.TAG_INTERFACENAME, serviceBinderInterfaceName);
    }
    this.document.getDocumentElement().appendChild(webService);
    webService.appendChild(webserviceKeyElement);
    webserviceKeyElement.appendChild(this.document.createTextNode(serviceKey));
    webService.appendChild(webserviceBusinessKeyElement);
    webserviceBusinessKeyElement.appendChild(this.document.createTextNode(businessKey));
    webService.appendChild(webservicePortType);
    webService.appendChild(webServicePresentationName);
    webService.appendChild(serviceBinder);

    // Save changes to the file
    if (!this.saveLibraryToFile()) {
      throw new CATBLUIDomException("Web service library file could not be saved");
    }
  }

  /**
   * Searches the library for the given service key
   * 
   * @param serviceKey
   * @return true if the given service key is present in the library
   */
  public boolean findService(String serviceKey) {
    boolean found = false;
    // Searches the whole document in document order and stops at the first matching key.
    NodeList nodeList = this.document.getElementsByTagName(this.TAG_SERVICE_ELEMENT);
    for (int serviceI = 0, l = nodeList.getLength(); serviceI < l; serviceI++) {

      Node serviceElement = nodeList.item(serviceI);
      NodeList serviceElementNodeList = serviceElement.getChildNodes();
      // The size is not constant (depending on information stored for each web
      // service) : need to evaluate it for each service
      int childSize = serviceElementNodeList.getLength();
      for (int attI = 0; attI < childSize; attI++) {
        Node serviceNode = serviceElementNodeList.item(attI);
        if (serviceNode.getNodeName().equals(this.TAG_SERVICE_KEY_ELEMENT)) {
          // Assumes each serviceKey element has a text child.
          String serviceKeyCandidate = serviceNode.getFirstChild().getNodeValue();
          if (serviceKeyCandidate.equals(serviceKey)) {
            found = true;
            break;
          }
        }
      }
      if (found != false) {
        break;
      }
    }
    return found;
  }

  /**
   * Removes the given service key from the xml file
   * 
   * @param serviceKey
   * @throws CATBLUIDomException
   */
  public void removeService(String serviceKey) throws CATBLUIDomException {
    // getElementsByTagName returns a live list, so removing an element shifts the later items down
    // by one.
    NodeList nodeList = this.document.getElementsByTagName(this.TAG_SERVICE_ELEMENT);
    for (int serviceI = 0, l = nodeList.getLength(); serviceI < l; serviceI++) {
      Element serviceElement = (Element) nodeList.item(serviceI);
      NodeList matchingElement = serviceElement.getElementsByTagName(this.TAG_SERVICE_KEY_ELEMENT);
      String toBeRemoved = null;
      // Each service must hold exactly one serviceKey. If the throw happens, matches removed
      // earlier stay removed in the DOM, but the model and file are not updated.
      if (matchingElement.getLength() == 1) {
        Node candidate = matchingElement.item(0);
        toBeRemoved = candidate.getFirstChild().getNodeValue();
      }
      else {
        throw new CATBLUIDomException("Invalid DOM Memory structure");
      }
      // Every service with this key is removed, not just the first.
      if (toBeRemoved.equals(serviceKey)) {
        serviceElement.getParentNode().removeChild(serviceElement);
        // Step back and shrink the bound so the element that slid into this index is not skipped.
        // For example, removing item 2 of 5 makes the old item 3 the new item 2.
        serviceI--;
        l--;
      }
    }

    // Update the web service library
    this.webServiceLibrary.removeService(serviceKey);

    // Save changes to a file
    if (!this.saveLibraryToFile()) {
      throw new CATBLUIDomException("Web service library file could not be saved");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime
   * .IProgressMonitor)
   */
  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    // A total of -1 means the amount of work is unknown.
    monitor.beginTask(this.WAITING_MESSAGE, -1);

    if (monitor != null) {
      monitor.worked(1);
    }

    CATBLUIWebServiceLibraryManagerThread t = new CATBLUIWebServiceLibraryManagerThread(this);
    t.start();

    // Polls once per second, so a cancel is noticed within about a second.
    while (t.isAlive()) {
      if (monitor.isCanceled()) {
        // The worker is interrupted but not waited for before InterruptedException is thrown.
        t.interrupt();
        t = null;
        throw new InterruptedException();
      }
      if (monitor != null) {
        monitor.worked(1);
      }
      Thread.sleep(1000);
    }
    if (this.error != null) {
      throw new InvocationTargetException(new Exception(this.error));
    }

    monitor.done();
  }

}
