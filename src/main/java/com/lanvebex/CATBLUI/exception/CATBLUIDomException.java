/*
 * Checked exception, created either bare or with a detail message string.
 */
package com.lanvebex.CATBLUI.exception;

public class CATBLUIDomException extends Exception {
	public CATBLUIDomException(){
		super();
	}
	
	public CATBLUIDomException(String s){
		super(s);
	}
}
