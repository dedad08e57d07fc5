// Stand-in for the maker's dialog runtime: CATDialog, the base of the dialog widget classes
// (com.lanvebex.catjdialog.CAT<tag>, built with (parent, name)). A widget's properties are its
// get/set pairs, its notifications its get<Event>Notification methods.
package com.lanvebex.catjdialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CATDialog
{
	private String title = "";

	public CATDialog(CATDialog parent, String name)
	{
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/** {name, type} of each property of the widget class, by name; null when the class is unknown. */
	public static String[][] getProperties(String className)
	{
		Class<?> widget = widgetClass(className);
		if (widget == null)
			return null;
		TreeMap<String, String> properties = new TreeMap<String, String>();
		for (Method getter : widget.getMethods())
		{
			String name = getter.getName();
			if (!name.startsWith("get") || name.length() == 3 || getter.getParameterCount() != 0 || Modifier.isStatic(getter.getModifiers()))
				continue;
			try
			{
				widget.getMethod("set" + name.substring(3), getter.getReturnType());
				properties.put(name.substring(3), getter.getReturnType().getSimpleName());
			}
			catch (NoSuchMethodException e)
			{
				// read-only: not a property
			}
		}
		String[][] result = new String[properties.size()][];
		int i = 0;
		for (String name : properties.keySet())
			result[i++] = new String[] { name, properties.get(name) };
		return result;
	}

	/** The events (without "on") the widget class notifies, by name; null when the class is unknown. */
	public static String[] getNotifications(String className)
	{
		Class<?> widget = widgetClass(className);
		if (widget == null)
			return null;
		List<String> events = new ArrayList<String>();
		for (Method method : widget.getMethods())
		{
			String name = method.getName();
			if (name.startsWith("get") && name.endsWith("Notification") && name.length() > 15 && method.getParameterCount() == 0)
				events.add(name.substring(3, name.length() - "Notification".length()));
		}
		events.sort(null);
		return events.toArray(new String[events.size()]);
	}

	private static Class<?> widgetClass(String className)
	{
		try
		{
			Class<?> widget = Class.forName(className);
			return CATDialog.class.isAssignableFrom(widget) ? widget : null;
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}
}
