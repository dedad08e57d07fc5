/*
 * A named notification node that may point to a behavior, either directly or by name. The defined
 * flag records whether a non-empty behavior name is set. isGraphicallyDefined climbs the parent
 * chain to the nearest CATBLUISheet, searches that sheet's behaviors for the name, and caches the
 * match. The image number and the outline adapter are built on these checks.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineNotification;

import java.util.Enumeration;
import java.util.Vector;

public class CATBLUINotification extends CATBLUIObject
{


	 	 private boolean _isDefined = false;
		private String _behaviorName = null;
		private CATBLUIBehavior _behav = null;
	public CATBLUINotification(String name,CATBLUIObject parent)
	{
		super(name,parent);
	}

	public CATBLUINotification getCopy()
	{
		CATBLUINotification result;
		// The copy keeps only the name and parent; the behavior, its name and the defined flag are
		// not copied.
		result = new CATBLUINotification(new String(_name),_parent);
		return result;
	}

	/**
	 * Overloads rather than overrides Object.equals, and compares names only.
	 */
	public boolean equals(CATBLUINotification l)
	{
		boolean result = false;
		
		if (_name.equals(l.getName()))
		{
			result = true;
		}		
		return result;
	}
	
	/**
	 * A null or empty name marks the notification undefined; any other name marks it defined.
	 */
	public void setBehaviorName(String name)
	{
			_behaviorName= name;
			
			if(name==null)
			{
				setDefinedType(false);
			}
			else if(name.equals(""))
				setDefinedType(false);
			else
				setDefinedType(true);
	}
	public void setDefinedType(boolean definedType)
	{
		_isDefined=definedType;
	}
	
	public boolean isDefined()
	{
		return _isDefined;
	}

	public String getBehaviorName()
	{
		if (_behaviorName == null)
			return "";
		else
			return _behaviorName;
	}
	
	public CATBLUIBehavior getBehavior()
	{
		return _behav;
	}
	
	public void setBehavior(CATBLUIBehavior behav)
	{
		_behav = behav;
		if (behav != null)
		{	setBehaviorName(_behav.getName());	}
		else
		{	setBehaviorName((String)null);	}
	}

	/**
	 * Returns false when no sheet ancestor exists. On a match it stores that behavior in _behav
	 * and stops searching.
	 */
	public boolean isGraphicallyDefined()
	{
		boolean graphicDefined = false;
		
		if (!(getBehaviorName().equals("")))
		{
			CATBLUIObject cb = this.getParentObject();
			while (!(cb instanceof CATBLUISheet))
			{
				cb = cb.getParentObject();
				if (cb == null)
					return false;
			}
			
			Vector lB = ((CATBLUISheet)cb).getListOfBehavior();
			if (lB != null)
			{
				Enumeration e = lB.elements();
				while ((e.hasMoreElements())&&(!graphicDefined))
				{
					CATBLUIBehavior sb = (CATBLUIBehavior)(e.nextElement());
					if (getBehaviorName().equals(sb.getName()))
					{
						graphicDefined = true;
						_behav = sb;
					}
				}
			}
		}
		return graphicDefined;
	}
	
	public Object getAdapter(Class adapter)
	{
		// resolved lazily on first use
		if (IWorkbenchAdapterClass == null)
		{
			// A missing class surfaces as NoClassDefFoundError from loadClass.
			IWorkbenchAdapterClass = loadClass("org.eclipse.ui.model.IWorkbenchAdapter");
		}
		if (adapter == IWorkbenchAdapterClass) {
			return (new CATBLUIOutlineNotification(this));
		}
		else 
		{
			return super.getAdapter(adapter);
		}
	}
	public void onSelect()
	{
		CATBLUIBehavior behavior = getBehavior();
		if (behavior != null)
			behavior.onSelect();		
	}
	
	/**
	 * Gives 0 when a named behavior is not found on the sheet, and 10 otherwise, including when no
	 * name is set.
	 */
	public int getImageNumber()
	{
		if((this.isDefined()) && !(this.isGraphicallyDefined()))
			return 0;
		else
			return 10;
	}
	
	public void resetBehavior()
	{
		setDefinedType(false);
		// Passing "" already clears the defined flag.
		setBehaviorName("");
		_behav = null;
	}
	
	
	static Class IWorkbenchAdapterClass;
	static Class loadClass(String name) 
	{
		try 
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	
	
}
