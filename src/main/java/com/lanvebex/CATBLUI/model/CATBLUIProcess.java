/*
 * Models one process in a tree of editor objects. It keeps its sheets and data objects in their
 * own ordered lists, alongside the inherited child list. It writes itself and those children out
 * as XML, and it exposes four properties (name, title, main flag and style) through static
 * property descriptors. Setting the main flag updates every process of the root so that at most
 * one stays main. A process flagged as main cannot be deleted and shows an error dialog instead.
 * Selecting a process, adding a sheet or inserting one also updates the root's current process or
 * sheet and the wizard pages.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIAddChildNotification;
import com.lanvebex.CATBLUI.ui.CATBLUIWizard;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineProcess;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComboBoxPropertyDescriptor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgTextPropertyDescriptor;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUIProcess extends CATBLUIObject {
	
	/**
	 * Only the wizard and dialog values are offered in the style combo; the style property reports
	 * index 0 for wizard and 1 for any other type.
	 */
	public static String WIZARD_PROCESS     = "wizard";
	public static String DIALOG_PROCESS     = "dialog";
	public static String ERROR_PROCESS      = "error";  

	/**
	 * New processes start as wizard processes and not as the main one.
	 */
	private String _processType     = WIZARD_PROCESS;
	private boolean _isMain 		= false;
	
	/**
	 * Sheets and data objects are tracked here as well as in the inherited child list, and
	 * writeAsXML, getSheet and onSelect read only these lists.
	 */
	private Vector _listOfSheet = new Vector();
	private CATBLUISheet _currentSheet = null;
	private Vector _listOfDataObject = new Vector();

	//Property Descriptor
	private static Vector propertyDescriptors = null;
	/**
	 * Property labels are resolved once, when the class loads, through CATVBTMsg.
	 */
	private static final String xGENERAL = CATVBTMsg.get("Property.category.general");
	private static final String xTITLE = CATVBTMsg.get("Property.general.title");
	private static final String xNAME = CATVBTMsg.get("Property.general.name");
	private static final String xMAIN = CATVBTMsg.get("Property.general.isMainProcess");
	private static final String xSTYLE = CATVBTMsg.get("Property.Process.style");
	
	private static final String NAME = "Process";  
	/**
	 * Gives property ids such as "CATBLUI.Process.title"; the getter and setter compare against
	 * the same strings.
	 */
	private static final String PREFIX = "CATBLUI."+NAME+".";

	public CATBLUIProcess(String name, CATBLUIObject parent) {
		super(name,parent);
	}
	
	public void setIsMain (boolean isMain) {
		_isMain = isMain;
	}
	
	public boolean isMain () {
		return _isMain;
	}
	
	public Enumeration getListOfSheet () {
		return _listOfSheet.elements();
	}
	
	/**
	 * Matches on getNameWithID rather than getName and returns the first match, or null when none
	 * matches.
	 */
	public CATBLUISheet getSheet (String name) {
		Enumeration enumSheet = this.getListOfSheet();
		while (enumSheet.hasMoreElements()) {
			CATBLUISheet sheet = (CATBLUISheet)enumSheet.nextElement();
			if (sheet.getNameWithID().equals(name)) return sheet;
		}
		return null;		
	}
	
	/**
	 * A null object or a missing parent adds nothing at all; the sheet and data lists are filled
	 * only when the parent is a CATBLUIRoot, but super.addChild still runs for any other parent.
	 */
	public void addChild(CATBLUIObject object) {
		if (object == null) return;
		CATBLUIObject parent = this.getParentObject();
		if (parent == null) return;
		if (parent instanceof CATBLUIRoot && object instanceof CATBLUISheet) {
			// A newly added sheet also becomes the root's current sheet.
			_listOfSheet.addElement((CATBLUISheet)object);
			((CATBLUIRoot)parent).setCurrentSheet((CATBLUISheet)object);
		} else
		if (parent instanceof CATBLUIRoot && object instanceof CATBLUIData) {
			_listOfDataObject.add(object);
		}
		super.addChild(object);
	}
	
	public void removeChild(CATBLUIObject object) {
		if (object instanceof CATBLUISheet) _listOfSheet.removeElement(object);
		else if (object instanceof CATBLUIData) _listOfDataObject.remove(object);
		super.removeChild(object);
	}
	
	/*******************************************************************************
	 * getAdapter
	 ******************************************************************************/
	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class) {
			// A new outline adapter is built on each call.
			return new CATBLUIOutlineProcess (this);
		} else {
			return super.getAdapter(adapter);
		}
	}  

	
	public String writeAsXML () {
		StringBuffer sb = new StringBuffer();

		String isMainStr = "false";
		if (this.isMain()) isMainStr = "true";

		// The main flag is written as the literal text true or false.
		sb.append("<Process name=\""+this.getName()+"\" main=\""+isMainStr+"\" type = \""+this.getProcessType()+"\">\n");

		// Export data first
		Vector listOfData = this.getListOfDataObject();
		// Data objects are written before sheets, so the output order is always data first, then
		// sheets in list order.
		if (listOfData != null) {
			Enumeration enumData = listOfData.elements();
			while (enumData.hasMoreElements()) {
				CATBLUIData data = (CATBLUIData)enumData.nextElement();
				sb.append(data.writeAsXML());
			}
		}
		Enumeration enumSheet = this.getListOfSheet();
		while (enumSheet.hasMoreElements()) {
			CATBLUIObject child = (CATBLUIObject)enumSheet.nextElement();
			sb.append(child.writeAsXML());
		}
		sb.append("</Process>\n");
		return sb.toString();
	}

	public String getProcessType() {
		return _processType;
	}

	public void setProcessType(String processType) {
		_processType = processType;
	}

	public int getImageNumber () { return 11; }

	/**
	 * onDelete
	 */
	public void onDelete() {
		// Only a non-main process is deleted, children first, then itself through super.onDelete.
		if (!this.isMain()) {
			// remove all sheet; a copy, since each child leaves the list
			Enumeration enumChild = new Vector(this.getChild()).elements();
			while (enumChild.hasMoreElements()) {
				CATBLUIObject child = (CATBLUIObject)enumChild.nextElement();
				child.onDelete();
			}
			super.onDelete ();
		} else {
			onError();
		}
	}

	private void onError () {
		String title = CATVBTMsg.get("Process.Error.Title");
		String errorMessage =  CATVBTMsg.get("Process.Error.Recommandations");
		String detailMessage = CATVBTMsg.get("Process.Error.Reasons");
		// The status uses NAME ("Process") as its plugin id and 1 as its code.
		Status status = new Status(IStatus.ERROR, NAME, 1, detailMessage, null);
		int style =  IStatus.ERROR; 
		// The dialog is opened with no parent shell.
		ErrorDialog error = new ErrorDialog(null,title,errorMessage,status,style);
		error.open();
	}



	/*********************************************************************
	 * 
	 *    Control Property Framework
	 * 
	 ********************************************************************/
	
   
    static {
		//Property Descriptor
		propertyDescriptors = new Vector ();
    	
		// A plain PropertyDescriptor has no cell editor, so the name shows as read-only in the
		// property sheet.
		PropertyDescriptor name = new org.eclipse.ui.views.properties.PropertyDescriptor(PREFIX+"name",xNAME);
    	name.setCategory(xGENERAL);
    	propertyDescriptors.addElement(name);
    
		PropertyDescriptor title = new XMLDlgTextPropertyDescriptor (PREFIX+"title",xTITLE);
		title.setCategory(xGENERAL);
		propertyDescriptors.addElement(title);
		
		// Index 0 is "true", which matches getControlPropertyValue returning 0 for a main process.
		String booleanElements[] = {"true", "false"};
		XMLDlgComboBoxPropertyDescriptor isMain = new XMLDlgComboBoxPropertyDescriptor (PREFIX+"isMainProcess",xMAIN,booleanElements);
		isMain.setLabelProvider(new BooleanLabelProvider());
		isMain.setCategory(xGENERAL);
		propertyDescriptors.addElement(isMain);
		
		String styleElements[] = {WIZARD_PROCESS, DIALOG_PROCESS};
		XMLDlgComboBoxPropertyDescriptor style = new XMLDlgComboBoxPropertyDescriptor (PREFIX+"style",xSTYLE,styleElements);
		style.setLabelProvider(new ComboBoxLabelProvider(styleElements));
		style.setCategory(xGENERAL);
		propertyDescriptors.addElement(style);
	}

    /**
	 * LIFECYCLE : getControlPropertyDescriptors 
	 */
    public IPropertyDescriptor [] getControlPropertyDescriptors ()  {
    	// Each call returns a new array, but the descriptor objects are shared by all processes.
    	IPropertyDescriptor[] properties = new IPropertyDescriptor[propertyDescriptors.size()];
    	propertyDescriptors.copyInto(properties);
        return properties;
    }
	
	
	/**
	 * LIFECYCLE : getControlPropertyValue
	 */
	public Object getControlPropertyValue ( String id) {
		
		// Any id not listed below returns null.
		if (id.equals(PREFIX+"name")) {

			return getName();
			
		} else if (id.equals(PREFIX+"title")) {
			
			// The title is not a field: it lives in the root's NLS table under the key built by
			// getTileNlsPropertieName, and the root must be a CATBLUIRoot for this cast to hold.
			return ((CATBLUIRoot)this.getRootObject()).getNls().getValue(this.getTileNlsPropertieName());
			
		} else if (id.equals(PREFIX+"isMainProcess")) {
			
			if (this.isMain()) {
				return new Integer(0);
			} else {
				return new Integer(1);
			}
			
		} else if (id.equals(PREFIX+"style")) {
			
			if (this.getProcessType().equals(CATBLUIProcess.WIZARD_PROCESS)) {
				return new Integer(0);
			} else {
				return new Integer(1);
			}
	
		}
		
		return null;

	}


//	 LIFECYCLE : setControlPropertyValue
	public void setControlSpecificPropertyValue (String id, Object value) {
   
		 // Only title, main flag and style are handled here; the name descriptor is read-only.
		 if (id.equals(PREFIX+"title")) {	     
		     ((CATBLUIRoot)this.getRootObject()).getNls().setValue(this.getTileNlsPropertieName(), (String)value);
		 }
		 else if (id.equals(PREFIX+"isMainProcess")) {	 
				// Only one process can be the main one
				boolean isMain = ((Integer)value).intValue() == 0;
				// Example with processes A, B and C when B is set to not main (value 1): A gets
				// true and sets otherMainSet, B gets false, and C gets false, so A becomes main.
				// Setting B to main (value 0) clears A and C instead.
				int numberOfProcess = 0;
				boolean otherMainSet = false;
				Enumeration enumProcess = ((CATBLUIRoot)this.getRootObject()).getListOfProcess();
				while (enumProcess.hasMoreElements()) {
					numberOfProcess = numberOfProcess + 1;
					CATBLUIProcess process = (CATBLUIProcess)enumProcess.nextElement();
					if (process == this) {
						process.setIsMain(isMain);
					} else {
						process.setIsMain(!isMain && !otherMainSet);
						if (!isMain) otherMainSet = true;
					}
				}
				// A lone process is always forced back to main, even when the user chose false.
				if (numberOfProcess < 2) setIsMain(true);
		 }		 
		 else if (id.equals(PREFIX+"style")) {		 
		 		// Any choice other than 0 selects the dialog style.
		 		int choice = ((Integer)value).intValue();
		 		if (choice == 0)
		 		this.setProcessType(CATBLUIProcess.WIZARD_PROCESS);
		 		else
		 		this.setProcessType(CATBLUIProcess.DIALOG_PROCESS);
		 }

	}
	
	/**
	 * A process named "P1" keeps its title under "P1.Title", so renaming it changes the lookup
	 * key.
	 */
	private String getTileNlsPropertieName () {
		return this.getName()+".Title";
	}

	/**
      *
      * LIFECYCLE : on Select
      *
      */
	public void onSelect() {
		// Selection makes this the root's current process and its first sheet the current sheet;
		// with no sheets, the current sheet is left unchanged.
		CATBLUIObject parent = this.getParentObject();
		if (parent == null) return;
		if (parent instanceof CATBLUIRoot) {
			CATBLUIRoot root = (CATBLUIRoot)parent;
			root.setCurrentProcess(this);
			Enumeration enumSheet = this.getListOfSheet();
			if (enumSheet.hasMoreElements()) {
				CATBLUISheet sheet = (CATBLUISheet)enumSheet.nextElement();
				root.setCurrentSheet(sheet);
			}
		}
	}

	public int getNumberOfSheet() {
		if (_listOfSheet != null) return (_listOfSheet.size());
		return 0;
	}

	/**
	 * The same position is used for both the child list and the sheet list; an existing entry is
	 * removed first, so the position counts from the list after that removal.
	 */
	public void insertSheet(CATBLUISheet newSheet, int position) {
		//Change List of Child
		if (_listOfChild.contains(newSheet)) _listOfChild.remove(newSheet);
		_listOfChild.insertElementAt(newSheet, position);
		//Change List of Sheet
		if (_listOfSheet.contains(newSheet)) _listOfSheet.remove(newSheet);
		_listOfSheet.insertElementAt(newSheet, position);
		//Update current Sheet
		_currentSheet = newSheet;
		//Change the XMLDlg View
		CATBLUIObject rootObject = this.getRootObject();
		if (rootObject != null && rootObject instanceof CATBLUIRoot) {
			CATBLUIRoot root = (CATBLUIRoot)rootObject;
			//Compute rebaseId of the sheet
			int rebaseId = position;
			Enumeration enumProcess = root.getListOfProcess();
			while (enumProcess.hasMoreElements()) {
				CATBLUIProcess process = (CATBLUIProcess)enumProcess.nextElement();
				if (process == this) break;
				rebaseId = rebaseId + process.getNumberOfSheet();
			}
			((CATBLUIWizard)root.getXMLDlgControl()).insertPage(newSheet, rebaseId);
		}
		//Notify 
		this.dispatch(new CATBLUIAddChildNotification(this,newSheet));
	}

	public Vector getListOfDataObject() {
		return _listOfDataObject;
	}
	
	public boolean isTheLastSheet (CATBLUISheet target) {
		if (_listOfSheet != null) {
			if (_listOfSheet.size() > 0) {
				// The last sheet is compared with equals, and an empty list returns false.
				if (_listOfSheet.elementAt(_listOfSheet.size()-1).equals(target))  {
					return true;
				} else return false;
			} else return false;
		} else return false;
	}

}
