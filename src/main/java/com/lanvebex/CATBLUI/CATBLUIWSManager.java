/*
 * Builds lookup tables of service descriptors from XML files found under each workspace and
 * prerequisite root, then answers queries about them. initServicesList looks in each root's
 * intel_a/resources/services directory. It parses the *_service.xml files there and then the
 * *_serviceproxy.xml files, and files every parsed ServiceDescriptor under both its service ID and
 * its interface ID. getServiceNames, getAllImplementationForInterfaceID and
 * getServiceInterfaceClassname only read those two tables, so they return empty results until
 * initServicesList has run. getNeededTypes works apart from the tables: it loads an interface
 * through the project's class loader and uses reflection to list the type names of a matching
 * method.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catvbtjbase.CATVBTClassLoader;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CATBLUIWSManager {

  /**
   * Root directories returned for the project and the "intel_a" platform; each one is searched for
   * a services subdirectory.
   */
  private   String[] 	   _dialogResourcePath;
  /**
   * Maps a service ID string to a Vector of ServiceDescriptor, because several descriptor files
   * can declare the same ID.
   */
  private   Hashtable    _serviceTable;
  /**
   * Maps an interface ID string to a Vector of ServiceDescriptor in parse order;
   * getServiceInterfaceClassname reads element 0 of these lists.
   */
  private   Hashtable    _interfaceTable;
  /**
   * Set once a root holding service files has been processed; later calls to initServicesList then
   * return at once.
   */
  private boolean        _initialized       = false;
  private IProject       _proj;

  public CATBLUIWSManager(IProject project) {
    _proj = project;
    _dialogResourcePath = CATVBTPluginUtilities.getWspAndPrerequisites( project, "intel_a");
    
    _serviceTable	  = new Hashtable();
    _interfaceTable	= new Hashtable();
  }

  /**
   * Parses descriptor files and fills both tables. If no builder can be created, the error is
   * printed and the call ends with the tables untouched. A file name already parsed under an
   * earlier root is skipped, so the first root in _dialogResourcePath holding a given name wins;
   * service and proxy names are tracked in separate lists. A file that fails to parse is printed
   * and the loop moves on to the next file.
   */
  public void initServicesList() {
    if (_initialized) {
      return;
    }
    String servicesPath = null;
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    try {
      dbf = DocumentBuilderFactory.newInstance(); // Step 2: get a DocumentBuilder from the DocumentBuilderFactory.
      try {
        // service descriptors must not pull in external entities
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception fe) {
        // the parser does not support these features
      }
      db = dbf.newDocumentBuilder();
    } catch (Exception pce) { // We can have ParserConfigurationException
      pce.printStackTrace();
      return;
    }

    CATBLUITrace.getInstance().traceInfo("Number of pathes: "+new StringBuffer().append(_dialogResourcePath.length).toString());
    // Names of *_service.xml files already seen across all roots, compared by bare file name
    // rather than full path.
    Vector inspectedFiles = new Vector();
    	// Same as inspectedFiles but for *_serviceproxy.xml names, so a proxy and a service file
    	// never shadow each other.
    	Vector inspectedProxyFiles = new Vector();
    for (int i = 0; i < _dialogResourcePath.length; i++) {
      Document document = null;
      String[] listOfServices = null;
      StringBuffer path = new StringBuffer();
      // Example: a root of /ws/A gives /ws/A/intel_a/resources/services on a system whose
      // separator is '/'.
      path.append(_dialogResourcePath[i]).append(File.separatorChar).append("intel_a").append(File.separatorChar).append("resources");
      path.append(File.separatorChar).append("services");
      servicesPath = path.toString();
      CATBLUITrace.getInstance().traceInfo(new StringBuffer().append("Services path: ").append(servicesPath).toString());
      FileInputStream inputServiceDescriptorFile = null;
      File servicesDirectory = null;
      try {
        servicesDirectory = new File(servicesPath);
        if (servicesDirectory.exists() && servicesDirectory.isDirectory()) {
          // Stays null when the directory is missing, which the next check treats like an empty
          // listing.
          listOfServices = servicesDirectory.list(new ServiceFileFilter("_service.xml"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (listOfServices == null || listOfServices.length == 0) {
        CATBLUITrace.getInstance().traceInfo("No service defined");
      } else {
        CATBLUITrace.getInstance().traceInfo(new StringBuffer().append("Number of services: ").append(listOfServices.length).toString());

        for (int j = 0; j < listOfServices.length; j++) {
          String filename = listOfServices[j];
          if (!inspectedFiles.contains(filename)) {
            // The name is recorded before parsing, so a file that then fails to parse is not
            // retried from a later root.
            inspectedFiles.addElement(filename);
            CATBLUITrace.getInstance().traceInfo(new StringBuffer().append("Parsing file = ").append(filename).toString());
            try {
              inputServiceDescriptorFile = new FileInputStream(new StringBuffer().append(servicesPath).append(File.separatorChar).append(filename).toString());
              try {
                document = db.parse(inputServiceDescriptorFile);
              } finally {
                // Closes the stream whether or not parsing succeeds; a parse failure still reaches
                // the catch below and the file is skipped.
                inputServiceDescriptorFile.close();
              }

              // Walks the whole DOM for the service ID, interface ID and class names; attributes
              // absent from the file leave those fields as empty strings.
              ServiceDescriptor service = new ServiceDescriptor(document, true);

              String serviceID = service.getServiceIDName();

              // A repeated ID gets the descriptor appended to its existing list rather than
              // replacing it, so duplicates from different files sit side by side.
              if (_serviceTable.containsKey(serviceID)) {
                ((Vector) _serviceTable.get(serviceID)).add(service);
              } else {
                Vector serviceDef = new Vector();
                serviceDef.add(service);
                _serviceTable.put(serviceID, serviceDef);
              }

              String interfaceID = service.getServiceInterfaceName();

              if (_interfaceTable.containsKey(interfaceID)) {
                ((Vector) _interfaceTable.get(interfaceID)).add(service);
              } else {
                Vector serviceDef = new Vector();
                serviceDef.add(service);
                _interfaceTable.put(interfaceID, serviceDef);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // Proxy files are only looked for in a directory that also holds at least one
        // *_service.xml file, because this step sits in the else branch above.
        listOfServices = null;
        try {
          if (servicesDirectory.exists() && servicesDirectory.isDirectory()) {
            listOfServices = servicesDirectory.list(new ServiceFileFilter("_serviceproxy.xml"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (listOfServices == null || listOfServices.length == 0) {
          CATBLUITrace.getInstance().traceInfo(new StringBuffer().append("No service proxy defined").toString());
        } else {
          CATBLUITrace.getInstance().traceInfo(new StringBuffer().append("Number of service proxies = ").append(listOfServices.length).toString());

          for (int j = 0; j < listOfServices.length; j++) {
            String filename = listOfServices[j];
            if (!inspectedProxyFiles.contains(filename)) {
              inspectedProxyFiles.addElement(filename);
              CATBLUITrace.getInstance().traceInfo(new StringBuffer().append("Parsing file = ").append(filename).toString());
              try {
                inputServiceDescriptorFile = new FileInputStream(new StringBuffer().append(servicesPath).append(File.separatorChar).append(filename).toString());
                try {
                  document = db.parse(inputServiceDescriptorFile);
                } finally {
                  inputServiceDescriptorFile.close();
                }

                // Proxy descriptors go into the same two tables as ordinary ones, so a lookup
                // cannot tell them apart by table.
                ServiceDescriptor service = new ServiceDescriptor(document, true);

                String serviceID = service.getServiceIDName();

                if (_serviceTable.containsKey(serviceID)) {
                  ((Vector) _serviceTable.get(serviceID)).add(service);
                } else {
                  Vector serviceDef = new Vector();
                  serviceDef.add(service);
                  _serviceTable.put(serviceID, serviceDef);
                }

                String interfaceID = service.getServiceInterfaceName();

                if (_interfaceTable.containsKey(interfaceID)) {
                  ((Vector) _interfaceTable.get(interfaceID)).add(service);
                } else {
                  Vector serviceDef = new Vector();
                  serviceDef.add(service);
                  _interfaceTable.put(interfaceID, serviceDef);
                }
              } catch (Exception e) {
                e.printStackTrace(); 
              }
            }
          }
        } 
        // Reached only after a root with at least one service file; roots after it are still
        // scanned in this same call.
        _initialized = true;
      }
    }
  }

  /**
   * Keys of the service table; empty before initServicesList fills it.
   */
  public Enumeration getServiceNames() {
    return _serviceTable.keys();
  }

  /**
   * Returns the interface name, then the full class name of each parameter, then the return type's
   * full class name unless returnType is "void". Example: itfName "a.B" with a method foo(String)
   * returning int, args {"String"} and returnType "int" gives [a.B, java.lang.String, int].
   * Returns null when there is no class loader, the class cannot be loaded, or no method matches.
   */
  public Vector getNeededTypes(String itfName, String methodName, String[] args, String returnType) {

    Class theClass = null;
    Vector result = null;

    try {
      CATVBTClassLoader cl = CATVBTClassLoader.getClassLoader(_proj);
      if(cl == null) return null;

      theClass = cl.loadClass(itfName);   
      
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }  // end catch

    // Matching uses simple type names, so args and returnType must be given without package
    // prefixes.
    Method correctMethod = findMethod(theClass, methodName, returnType, args);

    if (correctMethod != null) {
      result = new Vector();
      result.add(itfName);
      Class[] classArg = correctMethod.getParameterTypes();
      for (int i = 0; i < classArg.length; i++) {
        result.add(classArg[i].getName());
      }
      String voidString = "void";
      if (!returnType.equals(voidString)) {
        result.add(correctMethod.getReturnType().getName());
      }
      return result;
    }
    return null;
  }

  /**
   * Scans the public methods for one with the given name and parameter count, whose simple return
   * type name equals returnType, and where each simple parameter type name equals the matching
   * args entry or that entry plus "Holder". Example: args {"Long"} matches a parameter of type
   * x.LongHolder. The loop stops at the first full match.
   */
  private Method findMethod(Class theClass, String methodName, String returnType, String[] args) {
    Method[] methods = theClass.getMethods();
    boolean ok = false;
    Method oneMethod = null;
    for (int i = 0; i < methods.length; i++) {
      oneMethod = methods[i];
      if (oneMethod.getName().equals(methodName) && ((oneMethod.getParameterTypes()).length == args.length)) {
        if (getSimpleTypeName(methods[i].getReturnType()).equals(returnType)) {
          Class[] classArg = methods[i].getParameterTypes();
          ok = true;
          for (int j = 0; j < classArg.length; j++) {
            String strName = getSimpleTypeName(classArg[j]);
            if (!strName.equals(args[j]) && !strName.equals(new StringBuffer().append(args[j]).append("Holder").toString())) {
              ok = false;
              break;
            }
          }
          if (ok == true) {
            break;
          }
        } else {
          ok = false;
        }
      }
    }
    // ok is true only when the loop broke on a full match, so oneMethod holds that match here.
    if (ok == true) {
      return oneMethod;
    }
    return null;
  }

  /**
   * Drops everything up to the last dot; with no dot, lastIndexOf gives -1 and the whole name is
   * kept. Example: java.lang.String gives String, and int stays int.
   */
  private String getSimpleTypeName(Class iClass) {
    String strName = iClass.getName();
    int index = strName.lastIndexOf(".");
    return strName.substring(index + 1, strName.length());
  }

  /**
   * Returns the service IDs registered under the interface ID in table order, one per descriptor,
   * so a repeated service ID appears more than once; an unknown interface ID gives an empty array.
   */
  public String[] getAllImplementationForInterfaceID(String iInterfaceID) {
    Vector		allImpl	= new Vector();

    Vector serviceDescrVector = (Vector)_interfaceTable.get(iInterfaceID);
    if(serviceDescrVector != null){
      for(int i=0; i < serviceDescrVector.size(); i++){
    	  allImpl.addElement(((ServiceDescriptor)serviceDescrVector.get(i)).getServiceIDName());
      }
    }

    String[] result = new String[allImpl.size()];
    
    for(int i=0; i < allImpl.size(); i++){
      result[i]= (String)allImpl.get(i);
    }
    return result;
  }


  /**
   * Return the interface classname for a service interface whose ID is given
   * @param interfaceKey    service interface ID
   * @return the classname if interfaceKey is valid, else ""
   */
  public String getServiceInterfaceClassname(String interfaceKey){
    String result = "";

    Vector serviceDescrVector = (Vector)_interfaceTable.get(interfaceKey);
    if(serviceDescrVector != null){
      // Takes the class name from the first descriptor registered for that interface, that is the
      // first file parsed for it; later descriptors for the same interface are not consulted.
      result= ((ServiceDescriptor)serviceDescrVector.get(0)).getServiceInterfaceClassName();
    }
    return result;
  }
  
  /**
   * Small class to store all informations about each services.
   */ 
  private class ServiceDescriptor {
    private String _serviceInterfaceIDName = "";
    private String _serviceIDName = "";
    private String _serviceInterfaceClassName = "";
    private String _proxyClassName = "";
    private String _implementingClass = "";
    /**
     * Set from the constructor argument and reported by isServerSideImplemented.
     */
    private boolean  _isImplementedOnServer	= false;

    public ServiceDescriptor(Document iDoc, boolean iIsOnServer) {
      _isImplementedOnServer	= iIsOnServer;
      getChildForNode(iDoc);
    }

	  public boolean isServerSideImplemented() {
		  return _isImplementedOnServer;
	  }
    
    public String getServiceInterfaceName() {
      return _serviceInterfaceIDName;
    }

    public String getServiceIDName() {
      return _serviceIDName;
    }
    
    public String getServiceInterfaceClassName() {
      return _serviceInterfaceClassName;
    }
    public String getServiceProxyClassName() {
      return _proxyClassName;
    }
    public String getImplementingClassName() {
      return _implementingClass;
    }

    /**
     * Depth-first walk: each element is handed to buildElementNode, then its attributes and
     * children are visited. Attribute nodes are not elements, so visiting them records nothing.
     * When several isd:service or isd:java elements appear, the last one in document order sets
     * the fields.
     */
    private void getChildForNode(Node iNode) {
      if (iNode.getNodeType() == Node.ELEMENT_NODE) {

        buildElementNode((Element) iNode);

        NamedNodeMap mapNode = iNode.getAttributes();
        for (int i = 0; i < mapNode.getLength(); i++) {
          getChildForNode(mapNode.item(i));
        }
      }
      Node child = iNode.getFirstChild();
      while (child != null) {
        getChildForNode(child);
        child = child.getNextSibling();
      }
    }

    /**
     * Tag names are compared literally with the isd prefix, so the same elements written under
     * another prefix are ignored.
     */
    private void buildElementNode(Element iNode) {
      String type = iNode.getTagName();
      if (type.equals("isd:service")) {
        _serviceIDName = iNode.getAttribute("id");
        _serviceInterfaceIDName = iNode.getAttribute("itf_id");

      } else if(type.equals("isd:java")) {
        _implementingClass = iNode.getAttribute("class");
        _serviceInterfaceClassName = iNode.getAttribute("itf_class");
        _proxyClassName = iNode.getAttribute("proxy_class");
      }
    }
  }

  /**
   * Accepts names ending in the given suffix; the test is case-sensitive, so "X_SERVICE.XML" is
   * not picked up for "_service.xml".
   */
  private class ServiceFileFilter implements FilenameFilter {
    private String _suffix;
    public ServiceFileFilter(String iSuffix) {
      _suffix = iSuffix;
    }

    public boolean accept(File directory, String file) {
      if (file != null && file.endsWith(_suffix)) {
        return true;
      } else {
        return false;
      }
    }
  }

}
