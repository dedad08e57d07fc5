/*
 * Wraps a parameter or return class and renders it as its simple name, keeping any array brackets.
 */
package com.lanvebex.CATBLUI.ws.model;

public class CATBLUIWebServiceOperationType {
  
  private boolean array = false;
  private Class param = null;

  public CATBLUIWebServiceOperationType(Class paramType) {
    super();
    this.param = paramType;
    if (paramType.isArray()){
      this.array = true;
    }
  }
  
  public boolean isArray(){
    return this.array;
  }
  
  /**
   * Strips everything up to the last dot, so "java.lang.String" gives "String". For arrays it
   * recurses on the component type and appends "[]", so String[][] gives "String[][]".
   */
  private String getClassName(){
    String result = null;
    if (!this.isArray()){
      result = this.param.getName().substring(this.param.getName().lastIndexOf(".")+1);
    }
    else {
      result = new StringBuffer().append(new CATBLUIWebServiceOperationType(this.param.getComponentType()).getClassName()).append("[]").toString();
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return this.getClassName();
  }
  
}
