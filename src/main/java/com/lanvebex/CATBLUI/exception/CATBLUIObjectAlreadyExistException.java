/*
 * Checked exception whose two constructors give either a null or a caller-supplied message.
 */
package com.lanvebex.CATBLUI.exception;

public class CATBLUIObjectAlreadyExistException extends Exception {
	public CATBLUIObjectAlreadyExistException(){
		super();
	}
	
	public CATBLUIObjectAlreadyExistException(String s){
		super(s);
	}
}
