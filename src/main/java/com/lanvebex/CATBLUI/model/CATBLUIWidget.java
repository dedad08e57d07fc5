/*
 * Models a dialog widget placed on a sheet and serves it to the property sheet and outline. The
 * widget's arguments and notifications are built from its control's property and notification
 * lists when setXMLDlgControl is called, unless they already exist. Property edits go to the
 * control, bind action properties to notifications and behaviors, and ask for confirmation before
 * resetting publication or unbinding a defined notification. Notifications defined elsewhere are
 * kept in a side list and copy their behavior names onto native notifications of the same name
 * whenever the list is read. The widget's position is stored in the current behavior's widget
 * container.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;
import com.lanvebex.CATBLUI.event.CATBLUIMoveNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveChildNotification;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineWidget;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCustomWidget;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgDeleteEventNotification;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.exception.CATVBTInvalidPrerequisitesException;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUIWidget extends CATBLUIObjectWithIO implements IPropertySource {

    protected String             _widgetType                          = null;
    protected String             _longName                          = null;
    private   String    		 _fieldName                           = "";
    /**
     * Holds only defined notifications whose name matched no native notification when they were
     * added; getListOfNotification copies their behavior names onto natives created later.
     */
    private   Vector   		     _listOfExternalDefinedNotification    = new Vector();
    private   boolean            _confirmationOpen                    = false;

    public CATBLUIWidget(String objectName, String type, CATBLUIObject parentObject, boolean newObjectNeedName) {
        super(objectName, parentObject, newObjectNeedName);
        _widgetType = type;     
        // This runs after the superclass constructor, so the name and parent are already set when
        // the field name is built.
        setFieldName();
    }

    public String getWidgetType() {
        return _widgetType;
    }

    public String getLongName() {
        return _longName;
    }

    public void setLongName(String n) {
        _longName = n;
    }

    private void setFieldName() {

    	if (getRootObject() instanceof CATBLUIRoot) {
    		// The field name joins the widget name, "Page" and the sheet position: widget Ok on
    		// the sheet at position 2 gives OkPage2. The parent is cast to CATBLUISheet, and the
    		// field stays empty when the root is not a CATBLUIRoot.
    		_fieldName = getName() + "Page" + ((CATBLUIRoot)getRootObject()).getSheetPosition((CATBLUISheet)getParentObject());
    	}

    }

    public String getFieldName() {

        return _fieldName;

    }

    /**
     * This overload takes a CATBLUIWidget, so it does not replace equals(Object); calls typed as
     * Object use identity. It compares long names only.
     */
    public boolean equals(CATBLUIWidget widget) {

		return this._longName.equals(widget.getLongName());

	}

    public CATBLUIWidget getCopy() {

        // The copy shares the parent and the object ID. Arguments are rebuilt one by one and added
        // as children of the copy; notifications are copied through their own getCopy.
        CATBLUIWidget   copy = new CATBLUIWidget(new String(_name),
                new String(_widgetType),
                _parent, false);

		copy.setObjectID(this.getObjectID());

        copy._longName            = new String(this._longName);

        // Duplicate input and output arg
        Vector inputList  = new Vector();
        Vector outputList = new Vector();

        if(_listOfInputArg != null) {
            Enumeration inputEnum = _listOfInputArg.elements();
            while(inputEnum.hasMoreElements()) {
                CATBLUIWidgetArg arg  = (CATBLUIWidgetArg)inputEnum.nextElement();
                CATBLUIWidgetArg copyArg = new CATBLUIWidgetArg(arg);
                inputList.addElement(copyArg);
                copy.addChild(copyArg);
            }
        }
        copy.setInputArgList(inputList);

        if(_listOfOutputArg != null) {
            Enumeration outputEnum = _listOfOutputArg.elements();
            while(outputEnum.hasMoreElements()) {
                CATBLUIWidgetArg arg  = (CATBLUIWidgetArg)outputEnum.nextElement();
                CATBLUIWidgetArg copyArg = new CATBLUIWidgetArg(arg);
                outputList.addElement(copyArg);
                copy.addChild(copyArg);
            }
        }
        copy.setOutputArgList(outputList);

        Vector notificationlist  = new Vector();
        Enumeration notifEnum = getListOfNotification().elements();		
		while(notifEnum.hasMoreElements()) {
            CATBLUINotification notif = (CATBLUINotification)notifEnum.nextElement();
            CATBLUINotification copyNotif = notif.getCopy();
            notificationlist.addElement(copyNotif);                         

        }                
		
		copy.setListOfNotification(notificationlist);

        return copy;

    }

    protected void finalize() {
        _widgetType = null;
        _longName   = null;
        super.finalize();
    }  

	public int getImageNumber() {

		// The default image 14 is used only when no control is attached.
		int imageNumber = 14;

		XMLDlgControl wrapper = getXMLDlgControl();

		if(wrapper != null)
			imageNumber = wrapper.getImageNumber();

		return imageNumber;

	}

	public ImageDescriptor getImageDescriptor(Object object) {

		XMLDlgControl wrapper = getXMLDlgControl();

		if(wrapper != null)			
			return wrapper.getImageDescriptor(object);
		else
			return CATBLUIPlugin.getDefault().getImageDescriptor(this.getImageNumber());

	}

	public Object getParent(Object adaptableObject) {
		return getParentObject();
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {

        if (adapter == IWorkbenchAdapter.class)
			return new CATBLUIOutlineWidget(this);

		return super.getAdapter(adapter);

	}

	public void onSelect() {
		super.onSelect();
	}

    public void removeChild(CATBLUIObject child) {       
       
		// Before a notification is removed, the control is told to drop the event with the same
		// name, and the notification's behavior is deleted and reset.
		if(child instanceof CATBLUINotification) {

            CATBLUINotification notif = (CATBLUINotification)child;

            XMLDlgControl wrapper = getXMLDlgControl();

            if(wrapper != null) {               				
				String notificationName = notif.getName();
				XMLDlgDeleteEventNotification notification = new XMLDlgDeleteEventNotification(wrapper, notificationName);
				wrapper.dispatch(notification);
            }

            notif.getBehavior().onDelete();

            notif.resetBehavior();

        }       

        super.removeChild(child);
        
    } 	

	public void setXMLDlgControl(XMLDlgControl w) {

		super.setXMLDlgControl(w);

		// Arguments are built only when both lists are empty, so a widget that already has
		// arguments keeps them when its control is set again.
		if(getListOfInputArg().size() == 0 && getListOfOutputArg().size() == 0) {

			String[][] properties = null;

			if (w!=null && w instanceof XMLDlgCustomWidget) {
				try {
					properties = w.getProperties();				
				} catch (Exception exc) {
						exc.printStackTrace();
						// If a custom widget fails to list its properties, the method returns
						// here, so notifications are not built either.
						return;
				}
			}
			else {			
				// Built-in widgets are looked up by class name, e.g. type "PushButton" gives
				// "com.lanvebex.catjdialog.CATPushButton".
				properties = CATDialog.getProperties("com.lanvebex.catjdialog.CAT" + getWidgetType());			
			}				

			if(properties != null) {

				int size = properties.length;

				Vector listOfInputArg  = new Vector();
				Vector listOfOutputArg = new Vector();

				// Each property row holds a name at index 0 and a type at index 1. Input and
				// output get separate objects. A final "this" argument of dialog type is added, so
				// three properties give four inputs and four outputs.
				for(int i = 0; i < size; i++) {					
					CATBLUIWidgetArg inputArg  = new CATBLUIWidgetArg(properties[i][0], properties[i][1], this);
					CATBLUIWidgetArg outputArg = new CATBLUIWidgetArg(properties[i][0], properties[i][1], this);
					listOfInputArg.addElement(inputArg);
					listOfOutputArg.addElement(outputArg);
				}

				listOfInputArg.add(new CATBLUIWidgetArg("this", "com.lanvebex.catjdialog.CATDialog", this));
				listOfOutputArg.add(new CATBLUIWidgetArg("this", "com.lanvebex.catjdialog.CATDialog", this));

				setInputArgList(listOfInputArg);
				setOutputArgList(listOfOutputArg);

			}

		}

		if(getListOfNotification().size() == 0) {

			String[] notifications = null;

			if (w!=null && w instanceof XMLDlgCustomWidget) {
				try {
					notifications = ((XMLDlgCustomWidget)w).getNotifications();
				} catch (CATVBTInvalidPrerequisitesException exc) {
						((CATBLUIRoot)getRootObject()).setModelCurruptedState(true);
				}

			}
			else {
				notifications = CATDialog.getNotifications("com.lanvebex.catjdialog.CAT" + getWidgetType());				
			}

			if(notifications != null) {

				int nbNotification = notifications.length;

				Vector listOfNotification  = new Vector();
				CATBLUINotification notif = null;

				for(int i =0; i < nbNotification ; i++){

					notif=null;

					// Custom widget notification names are used as given, while built-in names get
					// "on" in front: a name X becomes onX.
					if (w!=null && w instanceof XMLDlgCustomWidget)
						notif = new CATBLUINotification(notifications[i], this);
					else
						notif = new CATBLUINotification("on" + notifications[i], this);					

					listOfNotification.addElement(notif);

				}

				setListOfNotification(listOfNotification);

			}

		}

	}

	public void addExternalDefinedNotification(CATBLUINotification externalDefinedNotification) {		

		if (externalDefinedNotification != null) {
		
			boolean finded = false;

			Enumeration listOfNotif = getListOfNotification().elements();
		
			while(listOfNotif.hasMoreElements()) {
		
				// The search uses getListOfNotification, so names are checked against native
				// notifications only.
				if (((CATBLUINotification)listOfNotif.nextElement()).getName().equals(externalDefinedNotification.getName()) == true) {
				
					finded = true;
					break;			
				}

			}

			if (finded == false) {
				// Undefined notifications are dropped, and so is any whose name a native already
				// has.
				if (externalDefinedNotification.isDefined()) {
					_listOfExternalDefinedNotification.add(externalDefinedNotification);
				}
			}	

		}

	}

	/**
	 * Each call writes the behavior name of the first external notification with the same name
	 * onto the matching native, so the returned list always reflects the externals.
	 */
	public Vector getListOfNotification() {

		Vector listOfNotif = super.getListOfNotification();

		Enumeration nativeNotifications = listOfNotif.elements();

		while(nativeNotifications.hasMoreElements()) {

			CATBLUINotification notification = (CATBLUINotification)nativeNotifications.nextElement();

			Enumeration externalNotifs = _listOfExternalDefinedNotification.elements();

			while(externalNotifs.hasMoreElements()) {

				CATBLUINotification external = (CATBLUINotification)externalNotifs.nextElement();

				if (external.getName().equals(notification.getName())) {

					notification.setBehaviorName(external.getBehaviorName());
					break;

				}

			}

		}

		return listOfNotif;

	}

	public Point getLocation() {
		 
		 CATBLUIObject root = getRootObject();
		 
		 // Without a root, behavior or container, the location field is returned; otherwise the
		 // position comes from the current behavior's widget container.
		 if ( root == null )
			 return location;
 
		 if ( root instanceof CATBLUIRoot) {
			 CATBLUIBehavior behavior = ((CATBLUIRoot)root).getCurrentBehavior();
 
			 if ( behavior == null )
				return location;
 
			 CATBLUIContainer container = behavior.getWidgetContainer();
 
			 if ( container == null )
				return location;
 
			 return container.getContainedObjectPosition(this);
		 }
		 
		 return location;
	}

 public void setLocation(Point location) {
	 
	 CATBLUIObject root = getRootObject();
 
	 // Without a root, or without a current behavior or container, nothing is stored and no move
	 // is dispatched. With a root that is not a CATBLUIRoot, nothing is stored but the move
	 // notification is still sent.
	 if ( root == null ) {
		 return;
	 }
 
	 if ( root instanceof CATBLUIRoot) {
		 CATBLUIBehavior behavior = ((CATBLUIRoot)root).getCurrentBehavior();
 
		 if ( behavior == null )
		 	return;
 
		 CATBLUIContainer container = behavior.getWidgetContainer();
 
		 if ( container == null )
		 	return;
 
		 container.updateContainedObjectLocation(this, location);
	 }

	 dispatch(new CATBLUIMoveNotification( this ));
	 
	 return;
}
 
	/**
	 * Messages returned by the validator attached in getPropertyDescriptors.
	 */
	public static final String	xNOTPUBLISHED			= CATVBTMsg.get("Property.general.notpublished");
	public static final String	xENTERNAME				= CATVBTMsg.get("Property.general.emptyName");
	public static final String  xNOSPACE			    = CATVBTMsg.get("Property.general.spaceforbibben");

	public IPropertyDescriptor[] getPropertyDescriptors() {

		IPropertyDescriptor[] tmpProperties = getControlPropertyDescriptors();

		for (int i = 0; i < tmpProperties.length; i++) {

			PropertyDescriptor prop = (PropertyDescriptor)tmpProperties[i];

			// Each descriptor is cast to PropertyDescriptor so a validator can be attached; only
			// action ids get one.
			if (((String)prop.getId()).startsWith("CATBLUI.Control.action.") || ((String)prop.getId()).startsWith("XMLDlg.Control.action.")) {

				prop.setValidator(new ICellEditorValidator() {

					public String isValid(Object value) {

						String	errorMsg = null;

						// Checks run in order: null asks for a name, any space is refused, empty
						// is accepted because it unbinds, and a non-empty value is refused while
						// the control's javaName is empty.
						if	(null == value)
							errorMsg = xENTERNAME;
						else if	( ((String)value).indexOf(' ') != -1)
							  errorMsg = xNOSPACE;
						else if (((String)value).length() == 0) {
							errorMsg = null;
						} else if ((value != null) && (((String)value).length() > 0) &&
								  (((String)getControlPropertyValue("XMLDlg.Control.General.String.javaName")).length() == 0)) {
							errorMsg = xNOTPUBLISHED;
						}

						return	errorMsg;
						 
					}
				});
			}
		}

		return tmpProperties;

	}

	public Object getEditableValue() {		
		return null;
	}
	
	public Object getPropertyValue(Object id) {		

		XMLDlgControl wrapper = getXMLDlgControl();

		if (wrapper != null) {
			// The control answers for every id; without a control every value reads as null.
			return wrapper.getControlPropertyValue((String)id);
		}
		else {
			return null;
		}				

	}
		
	public boolean isPropertySet(Object id) {
		return false;
	}
		
	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {		

		if (!(id instanceof String)) {			
			return;
		}

		String idString = (String)id;

		// An empty javaName asks to reset publication. If accepted, the control resets publication
		// and the widget deletes itself. If declined, the empty value is still forwarded to the
		// control below.
		if (idString.equals("XMLDlg.Control.General.String.javaName") && (value == null || ((String)value).equals(""))) {
						
			// The confirmation takes the focus from the cell editor, which applies the same value
			// again meanwhile: that apply is dropped, so one question is asked and one reset made.
			if (_confirmationOpen)
				return;

			String title = CATVBTMsg.get("ResetPublish.Confirm.Title");
			String message = CATVBTMsg.get("ResetPublish.Confirm.Msg");
			boolean result = confirm(title, message);

			if (result) {
				getXMLDlgControl().resetPublish();
				onDelete();
				return;
			}
		}
		
		// Fantom widgets never bind, and the CATBLUI.Control.action prefix does not bind either.
		boolean binds = !getWidgetType().equals("fantom") && idString.startsWith("XMLDlg.Control.action.");
		CATBLUINotification notification = null;

		if (binds) {
	
				// The notification name is the id minus the prefix: XMLDlg.Control.action.onX
				// looks up onX.
				String notificationName = idString.substring("XMLDlg.Control.action.".length());
		
				Enumeration listOfNotif = getListOfNotification().elements();
		
				while(notification == null && listOfNotif.hasMoreElements()) {
		
					CATBLUINotification next = (CATBLUINotification)listOfNotif.nextElement();
		
					if (next.getName().equals(notificationName)) {
		
						notification = next;
		
						// Unbinding a notification that is already defined needs confirmation,
						// asked before the control changes: declined, the control and the model
						// stay bound. For these ids the value must be a String. The confirmation
						// takes the focus from the cell editor, which applies the same value again
						// meanwhile: that apply is dropped, so one question is asked.
						if ((((String)value).equals("")) && (notification.isDefined())) {
		
							if (_confirmationOpen)
								return;

							String title = CATVBTMsg.get("Delete.Confirm.Title");
							String message = CATVBTMsg.get("Delete.Confirm.Msg");
							if (!confirm(title, message))
								return;
						}
					}
				}
		}

		// Never forward internal CATBLUI properties to the control

		if (!idString.startsWith("CATBLUI")) {

			// The value goes to the control before the model changes, so a declined confirmation
			// above returns before either changes.
			if(getXMLDlgControl() != null) {
				getXMLDlgControl().setControlPropertyValue(idString, value);							
			}
								
		}

		// Every accepted edit, including CATBLUI ids that are not forwarded, sends a modify
		// notification.
		dispatch(new CATBLUIModifyNotification(this));

		if (binds) {

				if (notification != null) {
					// The notification takes the new behavior name even when it is empty.
					notification.setBehaviorName((String)value);
					// An unbound notification leaves the widget's children in the outline.
					if (((String)value).equals(""))
						dispatch(new CATBLUIRemoveChildNotification(this, notification));
				}
		
				// The parent must be a CATBLUISheet; a non-empty value is registered there as a
				// behavior.
				CATBLUISheet currentSheet = (CATBLUISheet)getParentObject();
		
				if (!((String)value).equals(""))
					currentSheet.addBehavior((String)value);
		
				return;
		}
	}

	/**
	 * Asks for confirmation, taken as given when there is no window. _confirmationOpen is set while
	 * the question is open, so that setPropertyValue can drop an apply that arrives meanwhile.
	 */
	private boolean confirm(String title, String message) {

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// With no active window the question cannot be shown, so the answer is yes.
		if (window == null)
			return true;

		_confirmationOpen = true;
		boolean confirmed = MessageDialog.openConfirm(window.getShell(), title, message);
		_confirmationOpen = false;
		return confirmed;
	}

}
