/*
 * Describes one operation of a web service: its name, its ordered parameter types and its return
 * type, and renders them with short type names.
 */
package com.lanvebex.CATBLUI.ws.model;

import java.util.ArrayList;
import java.util.Iterator;

public class CATBLUIWebServiceOperation {

  /**
   * The name of the operation
   */
  private String name = null;

  /**
   * The list of parameters types
   */
  private ArrayList paramTypes = null;

  /**
   * The returned object type
   */
  private CATBLUIWebServiceOperationType returnType = null;

  /**
   * The parent service for this operation
   */
  private CATBLUIWebService parentService = null;

  /**
   * @param parentService
   * @param name
   */
  public CATBLUIWebServiceOperation(CATBLUIWebService parentService, String name) {
    super();
    this.parentService = parentService;
    this.name = name;
    this.paramTypes = new ArrayList();
  }

  /**
   * @return the parentService
   */
  public CATBLUIWebService getParentService() {
    return this.parentService;
  }
  
  /**
   * @return The operation name
   */
  public String getName(){
    return this.name;
  }

  public void addParam(CATBLUIWebServiceOperationType param){
    this.paramTypes.add(param);
  }
  
  /**
   * Returns the short names in the order the parameters were added. An operation without
   * parameters yields an empty array.
   */
  public String[] getParamTypeShortNames(){
    String[] shortNames = new String[this.paramTypes.size()];
    for (int paramI = 0; paramI < shortNames.length; paramI++){
      shortNames[paramI] = this.paramTypes.get(paramI).toString();
    }
    return shortNames;
  }
  
  public void setReturnType(CATBLUIWebServiceOperationType returnType){
    this.returnType = returnType;
  }
  
  /**
   * Requires setReturnType to have been called first; otherwise returnType is null here.
   */
  public String getReturnTypeShortName(){
    return this.returnType.toString();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Builds "name(P1, P2) : R", with a comma after every parameter but the last. For example,
    // name "find" with parameters String and int[] and return type boolean gives "find(String,
    // int[]) : boolean". With no parameters the result is "find() : boolean", and an unset return
    // type prints as "null".
    String result = new StringBuffer().append(this.name).append("(").toString();
    Iterator iter = this.paramTypes.iterator();
    int paramI = 0;
    while (iter.hasNext()){
      result = new StringBuffer().append(result).append(iter.next()).toString();
      if ((paramI >= 0) && (paramI < this.paramTypes.size()-1)){
        result = new StringBuffer().append(result).append(", ").toString();
      }
      paramI++;
    }
    result = new StringBuffer().append(result).append(") : ").append(this.returnType).toString();
    return result;
  }
  
}
