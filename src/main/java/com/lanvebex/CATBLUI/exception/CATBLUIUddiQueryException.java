/*
 * Checked exception with the same two constructors: bare, or with a message string.
 */
package com.lanvebex.CATBLUI.exception;

public class CATBLUIUddiQueryException extends Exception {
	public CATBLUIUddiQueryException(){
		super();
	}
	
	public CATBLUIUddiQueryException(String s){
		super(s);
	}
}
