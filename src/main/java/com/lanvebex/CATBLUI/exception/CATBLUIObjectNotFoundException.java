/*
 * Checked exception; the no-argument form leaves getMessage() null, the other keeps s.
 */
package com.lanvebex.CATBLUI.exception;

public class CATBLUIObjectNotFoundException extends Exception {
	public CATBLUIObjectNotFoundException(){
		super();
	}
	
	public CATBLUIObjectNotFoundException(String s){
		super(s);
	}
}
