/*
 * Models a process of error type whose trigger object is recorded separately. On deletion it
 * deletes its children, unhooks itself from a triggering web action, and then lets the parent
 * class finish.
 */
package com.lanvebex.CATBLUI.model;

import java.util.Enumeration;

//=================================================================
// Process run on error, linked to its trigger object
//=================================================================
public class CATBLUIErrorProcess extends CATBLUIProcess {
	// ------------------------
	// data
	// ------------------------
	private CATBLUIObject trigger;

	// ==================================================================
	// constructor
	// ==================================================================
	public CATBLUIErrorProcess(String name, CATBLUIObject object) {
		super(name,object);
		setProcessType(CATBLUIProcess.ERROR_PROCESS);
	}


	// ------------------------
	// accessor
	// ------------------------
	public CATBLUIObject getTriggerObject() {
		return trigger;
	}

	public void setTriggerObject(CATBLUIObject object) {
		trigger = object;
	}

	public int getImageNumber() {
		return 11;
	}

	// ==============================================
	// onDelete
	// ==============================================
	public void onDelete() {
		// Children are deleted first; then a CATBLUIWebAction trigger has its error process set to
		// null so that it stops pointing at this deleted process; super.onDelete runs last.
		Enumeration e = getChild().elements();
		while(e.hasMoreElements()) {
			((CATBLUIObject)e.nextElement()).onDelete();
		}
		CATBLUIObject object = getTriggerObject();
		if((object!=null)&&(object instanceof CATBLUIWebAction)) {
			((CATBLUIWebAction)object).setErrorProcess(null);
		}
		super.onDelete();
	}


	// ------------------------
	// navigation
	// ------------------------
	public CATBLUISheet getSheet() {
		// Returns the first element from getListOfSheet, or null when there is none.
		if(getListOfSheet().hasMoreElements()) {
			return (CATBLUISheet)getListOfSheet().nextElement();
		}
		return null;
	}
}
