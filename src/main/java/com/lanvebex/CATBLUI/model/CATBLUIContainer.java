/*
 * Keeps a set of model objects inside a named container, each with a draw2d Point position, and
 * dispatches a notification from this container on each successful add or remove. Membership lives
 * in the Vector and positions in the Hashtable, and the add methods fill both together. Whether an
 * add is refused as a duplicate depends on contains, which only checks when the container's name
 * is WidgetContainer or SessionDataContainer. getContainedObject resolves a "name" or
 * "name/argument" path against the Vector, and writeAsXML serialises the current members with
 * their positions.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIAddContainedObjectNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveContainedObjectNotification;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;

//=================================================================
// Contains a list of Contained Object
//=================================================================
public class CATBLUIContainer extends CATBLUIObject {
	// ------------------------
	// data
	// ------------------------
	private int _type = NONE;
	/**
	 * Member order is add order. getContainedObjects hands out this same Vector, so callers that
	 * change it bypass the notifications and the position table.
	 */
	private Vector _listOfContainedObject = null;
	/**
	 * Maps each contained object to its Point. Both collections are updated together on add, but
	 * removeContainedObject only touches the Vector: a removed object keeps its Point, where undo
	 * puts it back, and writeAsXML skips it.
	 */
	private Hashtable containedObjects = null;

	// ------------------------
	// container types
	// ------------------------
	static public final int NONE = 0;
	/**
	 * Only INPUT, OUTPUT and INPUT_OUTPUT are matched in getContainedObject, each by equality, to
	 * choose which argument lists the second part of a path is searched in.
	 */
	static public final int INPUT = 1;
	static public final int OUTPUT = 2;
	static public final int INPUT_OUTPUT = 4;

	//========================================================
	// constructor
	//========================================================

	public CATBLUIContainer(String name,CATBLUIObject object, int type) {
		super(name,object);
		_type = type;
		_listOfContainedObject = new Vector();
		containedObjects = new Hashtable();
	}


	//========================================================
	// addContainedObject
	//========================================================

	public void addContainedObject(CATBLUIObject object, int x, int y)	{
		// Duplicates, as judged by contains, are ignored silently: no position is stored and no
		// notification goes out.
		if(!contains(object))	{
			Point p = new Point(x,y);
			_listOfContainedObject.add(object);
			containedObjects.put(object,p);
			dispatch(new CATBLUIAddContainedObjectNotification(this,object));
		}
	}

	//========================================================
	// getContainedObjectPosition
	//========================================================


	public Point getContainedObjectPosition(CATBLUIObject object) {
		// Returns the stored Point itself, so changes made by updateContainedObjectLocation show
		// through it; gives null when the object was never added.
		return (Point) containedObjects.get(object);
	}


	//========================================================
	// updateContainedObjectLocation
	//========================================================


	public void updateContainedObjectLocation(CATBLUIObject object, Point p) {
		// The object must have been added first, since a missing key gives null here; the stored
		// Point is changed in place rather than replaced, so existing holders of it see the new x
		// and y.
		Point point = (Point) containedObjects.get(object);
		point.x = p.x;
		point.y = p.y;
	}

	//========================================================
	// addContainedObject
	//========================================================

	public void addContainedObject(CATBLUIObject object)	{
		if(!contains(object))	{
			_listOfContainedObject.add(object);
			Point p= null;
			// The position is a copy of the object's current location, so later moves of the
			// object do not change the stored Point; with no location the object starts at
			// (50,50).
			if (object.getLocation()!=null)
				p= new Point(object.getLocation().x,object.getLocation().y);
			else
				p= new Point(50,50);
			containedObjects.put(object,p);
			dispatch(new CATBLUIAddContainedObjectNotification(this,object));
		}
	}


	//========================================================
	// removeContainedObject
	//========================================================

	public void removeContainedObject(CATBLUIObject object)	{
		// Widgets are removed by equality with no prior check; objects that are neither widgets
		// nor session data are ignored.
		if(object instanceof CATBLUIWidget) {
			_listOfContainedObject.remove(object);
			dispatch(new CATBLUIRemoveContainedObjectNotification(this,object));
		}
		else if (object instanceof CATBLUISessionData) {
			// Session data is removed only when some member is session data with the same name;
			// the removal itself then goes through Vector.remove, and the notification is
			// dispatched whenever the name matched.
			boolean flag = false;
			Iterator i = _listOfContainedObject.iterator();
			while(i.hasNext())	{
				CATBLUIObject o = (CATBLUIObject)i.next();
				if((o instanceof CATBLUISessionData)&&(o.getName().equals(object.getName()))) {
					flag = true;
				}
			}
			if(flag == true) {
				_listOfContainedObject.remove(object);
				dispatch(new CATBLUIRemoveContainedObjectNotification(this,object));
			}
		}
	}

	//========================================================
	// getContainedObject
	//========================================================

	public CATBLUIObject getContainedObject(String operation)	{

		// A path is split at its first slash: for "A/b/c", index is 1, name is "A" and op becomes
		// "b/c"; without a slash the whole string is the name.
		int index = operation.indexOf("/");
		String name = "";
		if(index==-1) name = operation;
		else name = operation.substring(0,index);

		Enumeration e = _listOfContainedObject.elements();
		while(e.hasMoreElements())	{
			CATBLUIObject object = (CATBLUIObject)e.nextElement();
			// Names are compared against getNameWithID, not getName. The first member whose name
			// matches ends the search: with a second part, a miss among its arguments returns null
			// without looking at later members.
			if(object.getNameWithID().equals(name))	{
				if(index==-1)	{
					return object;
				}
				else	{
					// Only objects with input/output argument lists can resolve a second part; any
					// other matching object yields null.
					if(object instanceof CATBLUIObjectWithIO)	{
						String op = operation.substring(index+1,operation.length());
						CATBLUIObjectWithIO o = (CATBLUIObjectWithIO)object;
						Vector v = null;
						// INPUT searches the input arguments, OUTPUT the output arguments, and
						// INPUT_OUTPUT searches both, inputs first.
						if(_type==INPUT) v = o.getListOfInputArg();
						else if(_type==OUTPUT) v = o.getListOfOutputArg();
						else if(_type==INPUT_OUTPUT)	{
							v = o.getListOfInputArg();
							v.addAll(o.getListOfOutputArg());
						}
						Enumeration ee = v.elements();
						while(ee.hasMoreElements())	{
							CATBLUIArg arg = (CATBLUIArg)ee.nextElement();
							if(arg.getNameWithID().equals(op))	return arg;
						}
					}
					return null;
				}
			}
		}
		return null;
	}


	//========================================================
	// getContainedObjects
	//========================================================
	public Vector getContainedObjects() {
		return _listOfContainedObject;
	}

	/**
	 * Left empty: members join and leave only through addContainedObject and
	 * removeContainedObject.
	 */
	public void addChild(CATBLUIObject object) {
	}

	public void removeChild(CATBLUIObject object) {
	}


	//========================================================
	// getType
	//========================================================

	public int getType() {
		return _type;
	}

	public int getImageNumber() {
		return 0;
	}








	public String writeAsXML() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<Container name=\""+getName()+"\" >\n");

		// Walks the position table's keys, so elements come out in Hashtable key order rather than
		// in add order.
		Enumeration e = containedObjects.keys();
		//Contained Objects
		while(e.hasMoreElements())	{

			Object o = e.nextElement();
			if(!_listOfContainedObject.contains(o)) continue;
			if(o instanceof CATBLUIWidget)	{
				CATBLUIWidget widget = (CATBLUIWidget)o;
				buffer.append("<Widget "+
						"name=\""   +widget.getName     ()+"\" "+
						"fieldName=\""+widget.getFieldName()+"\" "+
						"xPos=\""+this.getContainedObjectPosition(widget).x+"\" "+
						"yPos=\""+this.getContainedObjectPosition(widget).y+"\"/>\n");
			}
			else if(o instanceof CATBLUISessionData) {
				String type = null;
				CATBLUISessionData sd = null;
				// The two parameter subclasses are tested before the general session data case so
				// that each gets its own element name; any other session data is written as
				// SessionData.
				if(o instanceof CATBLUIInputParameter) {
					type = "InputParameter";
					sd = (CATBLUIInputParameter)o;
				}
				else if(o instanceof CATBLUIOutputParameter) {
					type = "OutputParameter";
					sd = (CATBLUIOutputParameter)o;
				}
				else {
					type = "SessionData";
					sd = (CATBLUISessionData)o;
				}
				buffer.append("<" +type+" "+
						"name=\""   +CATBLUIUtil.escapeXmlAttr(sd.getName())+"\" "+
						"type=\"" +CATBLUIUtil.escapeXmlAttr(sd.getType())+"\" "+
						"xPos=\""+this.getContainedObjectPosition(sd).x+"\" "+
						"yPos=\""+this.getContainedObjectPosition(sd).y+"\">\n");
				// The default value of the "in" argument becomes a Value child only when
				// non-empty; an empty string leaves the element with just its open and close tags.
				String value = sd.getDefaultArgumentValue("in");
				if(!value.equals("")) {
					buffer.append("<Value>"+sd.getDefaultArgumentValue("in")+"</Value>\n");
				}	  
				buffer.append("</"+type+">\n");
			}

		}
		buffer.append("</Container>\n");

		return buffer.toString();
	}





	//========================================================
	// contains
	//========================================================

	public boolean contains(CATBLUIObject object)	{
		// Widgets are checked by identity and only in a container named WidgetContainer; session
		// data is checked by name and only in one named SessionDataContainer. Every other case
		// returns false, so such containers accept repeated adds.
		if ((object instanceof CATBLUIWidget) && (_name.equals("WidgetContainer"))) {
			Iterator i = _listOfContainedObject.iterator();
			while(i.hasNext())	{
				CATBLUIWidget w = (CATBLUIWidget)i.next();
				if(w == object) return true;
			}
		}
		else if ((object instanceof CATBLUISessionData) && (_name.equals("SessionDataContainer"))) {
			Iterator i = _listOfContainedObject.iterator();
			while(i.hasNext())	{
				CATBLUISessionData sd = (CATBLUISessionData)i.next();
				if(sd.getName().equals(object.getName())) return true;
			}
		}
		return false;
	}
}
