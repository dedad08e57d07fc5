/*
 * Models one library service. The constructor derives class names from the host in the provider
 * URI. The first getServiceOperations call loads the port interface through the current project's
 * class loader, wraps each public method as an operation and looks up the locator method. The
 * operation list and LocatorMethod stay empty or null until that build runs, and it runs at most
 * once per instance.
 */
package com.lanvebex.CATBLUI.ws.model;

import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catvbtjbase.CATVBTClassLoader;
import com.lanvebex.catvbtjbase.exception.CATVBTInvalidPrerequisitesException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CATBLUIWebService {

  protected String serviceKey = null;
  protected String presentationName = null;

  /**
   * Parent web services library
   */
  protected CATBLUIWebServiceLibrary parentLibrary = null;

  /**
   * List of contained operations
   */

  protected List serviceOperations = null;

  /**
   * The interface of the WebService, defined in the URI of the provider
   */
  protected String PortInterfaceID = null;
  
  /**
   * The Service interface of the WebService as defined in the WSDL file
   */
  protected String ServiceInterfaceID = null;
  
  /**
   * Name of the locator method returning the port interface
   */
  protected String LocatorMethod = null;

  /**
   * Indicates whether the library has been built or not
   */
  protected boolean built = false;

  public CATBLUIWebService(CATBLUIWebServiceLibrary parentLibrary, String serviceKey,
      String webServiceInterface, String webServiceBinderInterface, String URI, String presentationName) throws UnsupportedOperationException {
    super();
    this.parentLibrary = parentLibrary;

    this.PortInterfaceID = this.extractInterfaceIDFromURI(URI, webServiceInterface);
    if (PortInterfaceID == null) {
      throw new UnsupportedOperationException(new StringBuffer().append("Invalid URI Format for WSDL:").append(
          URI).toString());
    }
    if (webServiceBinderInterface != null){
      this.ServiceInterfaceID = this.extractInterfaceIDFromURI(URI, webServiceBinderInterface);
      if (ServiceInterfaceID == null){
        throw new UnsupportedOperationException(new StringBuffer().append("Invalid URI Format for WSDL:").append(
            URI).toString());
      }
    }

    this.serviceOperations = new ArrayList();

    this.serviceKey = serviceKey;
    this.presentationName = presentationName;
    this.built = false;
  }

  public String getLocatorMethod() {
    return this.LocatorMethod;
  }
  
  private String extractInterfaceIDFromURI(String URI, String webServiceInterface) {
    String result = null;
    int httpIndex = URI.indexOf("http://");
    int firstSlashIndex = URI.indexOf("/", httpIndex + 8);
        if ((httpIndex != -1) && (firstSlashIndex != -1) && (httpIndex <= firstSlashIndex - 8)) {
          String packageName = URI.substring(httpIndex + 7, firstSlashIndex);
          int lastDotIndex = packageName.lastIndexOf('.');
          String path = packageName.substring(lastDotIndex + 1);
          // dotIndex sits just before the current dot. Each pass appends the segment back to the
          // previous dot, and the loop stops once lastIndexOf returns -1.
          int dotIndex = lastDotIndex - 1;

          while (dotIndex >= 0) {
            lastDotIndex = packageName.lastIndexOf('.', dotIndex);
            path = path.concat(".").concat(packageName.substring(lastDotIndex + 1, dotIndex + 1));
            dotIndex = lastDotIndex - 1;
          }
          result = new StringBuffer().append(path).append(".").append(webServiceInterface).toString();
        }
    return result;
  }

  /**
   * built is set even when buildForClass only prints a loading failure, so a failed build is not
   * retried and the operation list may stay partial or empty.
   */
  public void buildWebServiceOperations() {
    if (!this.built) {
      if (this.PortInterfaceID != null) {
        this.buildForClass(this.PortInterfaceID);
        this.built = true;
      }
    }
    else {
      // Already built - No additional processing
    }
  }

  /**
   * @param webServiceInterfaceID
   */
  private void buildForClass(String webServiceInterfaceID) {

    Class serviceClass = null;
    try {
      // Classes are loaded through the class loader of the editor's current project.
      CATVBTClassLoader catvbtClassLoader = CATVBTClassLoader.getClassLoader(CATBLUIUtil.getEditor()
          .getCurrentProject());
      try {
        serviceClass = catvbtClassLoader.loadClass(webServiceInterfaceID);
        Method[] methods = serviceClass.getMethods();
        for (int methodI = 0; methodI < methods.length; methodI++) {
          String operationName = methods[methodI].getName();
          CATBLUIWebServiceOperation operation = new CATBLUIWebServiceOperation(this, operationName);
          operation.setReturnType(new CATBLUIWebServiceOperationType(methods[methodI].getReturnType()));
          Class[] paramTypes = methods[methodI].getParameterTypes();
          for (int paramTypeI = 0; paramTypeI < paramTypes.length; paramTypeI++) {
            operation.addParam(new CATBLUIWebServiceOperationType(paramTypes[paramTypeI]));
          }
          this.addServiceOperation(operation);
        }
        
        // Retrieve the WebService Connection Method
        // Load the class which extends javax.xml.rpc.Service
        Class serviceClassLocator = catvbtClassLoader.loadClass(new StringBuffer().append(this.ServiceInterfaceID).append("Locator").toString());
        // Retrieve all the public methods from the class (locate, newInstance, ...)
        Method[] locatorClassMethods = serviceClassLocator.getMethods();
        
        // The locator class name is ServiceInterfaceID plus "Locator", for example
        // "c.b.a.SvcLocator". found is true while the search is still going. The loop walks the
        // locator's public methods from the end and keeps the name of the first zero-argument
        // method whose return type is named exactly PortInterfaceID. With no match, LocatorMethod
        // stays null.
        boolean found = true;
        for (int methodI = locatorClassMethods.length - 1; (found == true && methodI >= 0); methodI--){
          if (locatorClassMethods[methodI].getParameterTypes().length == 0){
            if (locatorClassMethods[methodI].getReturnType().getName().equals(this.PortInterfaceID)){
              found = false;
              // Retrieve the method name (as defined in the WSDL, corresponding to the Proxy method to connect to the WS)
              this.LocatorMethod = locatorClassMethods[methodI].getName();
           }
          }
        }

      }
      catch (ClassNotFoundException e) {
        // When the locator class is missing, the operations added before it are kept and the error
        // is only printed.
        e.printStackTrace();
      }
    }
    catch (CATVBTInvalidPrerequisitesException e) {
      e.printStackTrace();
    }
  }

  /**
   * @return the serviceKey
   */
  public String getServiceKey() {
    return this.serviceKey;
  }

  /**
   * @return the port interface ID
   */
  public String getPortInterfaceId() {
    return this.PortInterfaceID;
  }
  
  /**
   * @return the service interface ID
   */
  public String getServiceInterfaceId() {
    return this.ServiceInterfaceID;
  }

  /**
   * @return the parentLibrary
   */
  public CATBLUIWebServiceLibrary getParentLibrary() {
    return this.parentLibrary;
  }

  /**
   * @return the serviceOperations
   */
  public List getServiceOperations() {
    // The build runs on the first request. The field itself is returned, so changes made by
    // callers alter this service's operations.
    if (!this.built){
      try {
        this.buildWebServiceOperations();
      }
      catch (UnsupportedOperationException e) {
        e.printStackTrace();
      }
    }
    return this.serviceOperations;
  }
  
  public void addServiceOperation(CATBLUIWebServiceOperation webServiceOperation){
    this.serviceOperations.add(webServiceOperation);
  }

  public String toString(){
    return this.presentationName;
  }
}
