/*
 * Holds services in a Hashtable keyed by service key. Adding a service whose key already exists
 * replaces the old one, and a null key makes put throw NullPointerException.
 */
package com.lanvebex.CATBLUI.ws.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class CATBLUIWebServiceLibrary {
  
  private Hashtable services = null;
  
  public CATBLUIWebServiceLibrary(){
    this.services = new Hashtable();
  }

  public void addService(CATBLUIWebService service){
    this.services.put(service.getServiceKey(), service);
  }
  
  public void removeService(String serviceKey){
	  this.services.remove(serviceKey);
  }
  
  /**
   * Returns a new list in the table's key enumeration order, not in insertion order.
   */
  public List getServices() {
    List result = new ArrayList();
    Enumeration e = services.keys();

    // iterate through Hashtable keys Enumeration
    while (e.hasMoreElements())
    {
      String serviceKey = (String) e.nextElement();
      result.add((CATBLUIWebService) services.get(serviceKey));
    }
    return result;
  }
}
