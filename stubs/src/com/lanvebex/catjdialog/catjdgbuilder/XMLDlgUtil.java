// Stand-in for the maker's dialog builder: XMLDlgUtil, shared colours and actions of the layout
// editors, and the custom widget catalogue (the stand-in defines no custom widget).
package com.lanvebex.catjdialog.catjdgbuilder;

import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Color;

public class XMLDlgUtil
{
	public static Color backgroundButton = new Color(236, 236, 236);
	public static Color darkredColor = new Color(139, 0, 0);
	public static Color redColor = new Color(255, 0, 0);
	public static Color blackColor = new Color(0, 0, 0);

	public static IAction deleteAction = new XMLDlgAction(XMLDlgMsg.get("Action.delete", "Delete"), XMLDlgAction.DELETE, null);
	public static IAction undoAction = new XMLDlgAction(XMLDlgMsg.get("Action.undo", "Undo"), XMLDlgAction.UNDO, null);
	public static IAction redoAction = new XMLDlgAction(XMLDlgMsg.get("Action.redo", "Redo"), XMLDlgAction.REDO, null);
	public static IAction cutAction = new XMLDlgAction(XMLDlgMsg.get("Action.cut", "Cut"), XMLDlgAction.CUT, null);
	public static IAction copyAction = new XMLDlgAction(XMLDlgMsg.get("Action.copy", "Copy"), XMLDlgAction.COPY, null);
	public static IAction pasteAction = new XMLDlgAction(XMLDlgMsg.get("Action.paste", "Paste"), XMLDlgAction.PASTE, null);
	public static IAction propertyAction = new XMLDlgAction(XMLDlgMsg.get("Action.properties", "Properties"), XMLDlgAction.PROPERTY, null);

	/** One insertion per control the builder can create. */
	public static XMLDlgAction[] insertActions = insertActions("Label", "PushButton", "Editor", "CheckButton", "RadioButton", "Combo", "SelectorList", "Frame");

	/** False while models are built: no notification is sent then. */
	static boolean graphicEvents = true;
	/** The editor the shared actions act on. */
	static XMLDlgEditor activeEditor;
	/** The element copied by Cut or Copy. */
	static XMLDlgJNode clipboard;

	private static XMLDlgAction[] insertActions(String... tags)
	{
		XMLDlgAction[] actions = new XMLDlgAction[tags.length];
		for (int i = 0; i < tags.length; i++)
			actions[i] = new XMLDlgAction(XMLDlgMsg.get("Action.insert." + tags[i], tags[i]), XMLDlgAction.INSERT, tags[i]);
		return actions;
	}

	public static void setGraphicEvents(boolean on)
	{
		graphicEvents = on;
	}

	public static boolean isACustomWidget(String tag)
	{
		return false;
	}

	/** Reads the custom widgets available to the container; there are none in the stand-in. */
	public static void getCustomWidgets(XMLDlgContainer container)
	{
	}

	/** Builds the insertions of the custom widgets for the editor; there are none in the stand-in. */
	public static void computeInsertCustomAction(XMLDlgEditor editor)
	{
	}

	public static Vector getAllCustomWidgetCategories()
	{
		return new Vector();
	}

	public static Vector getCustomActionByCategory(String category)
	{
		return new Vector();
	}

	public static Vector getInsertCustomAction()
	{
		return new Vector();
	}
}
