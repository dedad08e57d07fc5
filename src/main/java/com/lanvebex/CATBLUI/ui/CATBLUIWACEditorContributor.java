/*
 * Builds the Insert menu and the editor toolbar for a multi-page editor with layout, behavior and
 * mapping pages, and shows or hides that content as the user switches pages. setActivePage records
 * the page and rebinds the global delete, undo and redo handlers, plus cut, copy and paste on the
 * layout page. It then contributes that page's items once, guarded by the contributed flags, and
 * refreshes visibility. Both Insert menu and toolbar are split into "Layout" and "Behavior" groups
 * headed by GroupMarkers, and visibility is decided per group from the active page's type.
 * insertMenu and toolBarManager must already be set by contributeToMenu and contributeToToolBar
 * before the show methods run.
 */
package com.lanvebex.CATBLUI.ui;

import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgAction;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgMsg;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgThemeChoice;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUtil;
import com.lanvebex.xmlmap.ui.mapping.XMLMapMappingEditor;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

public class CATBLUIWACEditorContributor extends MultiPageEditorActionBarContributor {

	/**
	 * Labels come from XMLDlgMsg with an empty default; xOTHER names the submenu for custom
	 * widgets whose category is the empty string.
	 */
	private static final String xINSERT = XMLDlgMsg.get("Action.insert","");
	private static final String xOTHER = XMLDlgMsg.get("Action.insert.otherCustomWidgets","");

	protected XMLDlgThemeChoice currentThemeChoice = null;
	protected IMenuManager menuManager = null;
	protected IToolBarManager toolBarManager = null;
	protected IMenuManager insertMenu = null;
	/**
	 * These flags make each group of items get added only once, however often pages are switched.
	 */
	protected boolean isLayoutMenuContributed = false;
	protected boolean isLayoutToolBarContributed = false;
	protected boolean isBehaviorToolBarContributed = false;


	protected CATBLUIWACEditor wacEditor = null;
	protected CATBLUIBehaviorEditor behaviorEditor = null;
	protected CATBLUILayoutEditor layoutEditor = null;
	protected IEditorPart activeEditorPart = null;
	protected boolean isLayoutEditorInitialized = false;
	protected Vector behaviorEditorInsertCommands = new Vector();
	protected Vector behaviorEditorBasicCommands = new Vector();
	protected ActionRegistry registry = null;

	public CATBLUIWACEditorContributor() {
		super();
	}
	
	public void setActivePage(IEditorPart activeEditor) {
		activeEditorPart = activeEditor;

		if (activeEditor instanceof CATBLUILayoutEditor) {
			// Only the first layout page seen is kept, so later layout pages reuse its theme
			// choice.
			if (layoutEditor == null) layoutEditor = (CATBLUILayoutEditor) activeEditor;
			
			isLayoutEditorInitialized = true;

		    IActionBars actionBars = getActionBars();
		    actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), XMLDlgUtil.deleteAction);
		    actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), XMLDlgUtil.undoAction);
		    actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), XMLDlgUtil.redoAction);		
		    actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), XMLDlgUtil.cutAction);
		    actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), XMLDlgUtil.copyAction);
		    actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), XMLDlgUtil.pasteAction);
		    actionBars.updateActionBars();
		    // The first contributeToMenu call may have run before any layout page existed, which
		    // skipped the layout items; calling again now with the stored managers adds them.
		    if (!isLayoutMenuContributed) 	contributeToMenu(menuManager);
		    if (!isLayoutToolBarContributed) 	contributeToToolBar(toolBarManager);		
		} else if (activeEditor instanceof CATBLUIBehaviorEditor) {
			behaviorEditor= (CATBLUIBehaviorEditor)activeEditor;
			
			// The behavior page supplies its own ActionRegistry, and each handler is replaced only
			// when that registry has the action, so a missing one leaves the previous handler
			// bound.
			ActionRegistry registry = (ActionRegistry) behaviorEditor.getAdapter(ActionRegistry.class);
		    Object basicActions = null;
		    IActionBars actionBars = getActionBars();
		    IAction action;

		    action = registry.getAction(ActionFactory.DELETE.getId());
		    if (action != null)
		      actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), action);

		    action = registry.getAction(ActionFactory.UNDO.getId());
		    if (action != null)
		      actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), action);

		    action = registry.getAction(ActionFactory.REDO.getId());
		    if (action != null)
		      actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), action);
		    actionBars.updateActionBars();
		    if (!isBehaviorToolBarContributed) contributeToToolBar(toolBarManager);
		}
		// Visibility is refreshed on every page switch, including to pages that get no handlers,
		// such as the mapping editor.
		showActiveEditorPartMenu();
		showActiveEditorPartToolBar();
	}

	/**
	 * Add actions to the menu
	 */
	public void contributeToMenu(IMenuManager mgr) {
		// Add an insert menu
		if (insertMenu == null) {
			// The manager is stored only on the first call, when the Insert menu is created and
			// placed after the "additions" group.
			menuManager = mgr;
			insertMenu = new org.eclipse.jface.action.MenuManager(xINSERT, "insert");
			mgr.insertAfter("additions", (MenuManager) insertMenu);
			mgr.update(true);	
		}

		// Layout entries need a known layout page, so on an early call only the empty Insert menu
		// exists.
		if ((layoutEditor != null )&& (!isLayoutMenuContributed)){
			IMenuManager editMenu = mgr.findMenuUsingPath("edit");
			if (editMenu != null){
				editMenu.add(XMLDlgUtil.propertyAction);
			}	

			// The marker is the anchor every appendToGroup("Layout", ...) below needs, and
			// showActiveEditorPartMenu keys visibility on its name.
			insertMenu.add(new GroupMarker("Layout"));

			Enumeration enu = getDialogBuilderInsertWidgetActions().elements();
			while (enu.hasMoreElements())
				insertMenu.appendToGroup("Layout", (XMLDlgAction) enu.nextElement());

			
			Enumeration enumen = XMLDlgUtil.getAllCustomWidgetCategories().elements();
			while (enumen.hasMoreElements()){
				String categories = (String) enumen.nextElement();
				String displayed = categories;
				// Only the label changes for the empty category; the lookup below still uses the
				// empty string as the category key.
				if (categories.equals(""))
					displayed = xOTHER;
						
				MenuManager customCategory = new MenuManager(displayed, displayed);				 
				insertMenu.appendToGroup("Layout", customCategory);  
				// get all custom action belonging to this category
				Enumeration enumen2 = XMLDlgUtil.getCustomActionByCategory(categories).elements();
				while (enumen2.hasMoreElements())
					customCategory.add((XMLDlgAction) enumen2.nextElement());						
			}				
			insertMenu.updateAll(true);		
			isLayoutMenuContributed = true;
		}	    
	}

	public void contributeToToolBar(IToolBarManager manager) {
		toolBarManager = manager;	
		// Appending the theme choice requires a "Layout" group already in the manager, which the
		// block below creates on an earlier call made while no layout page was known.
		if ((layoutEditor != null) && (!isLayoutToolBarContributed)){
			currentThemeChoice = layoutEditor.getThemeChoice();
			if (currentThemeChoice != null)
				manager.appendToGroup("Layout", currentThemeChoice);			
			isLayoutToolBarContributed = true;			
		}
		
		// Checking find("Layout") keeps the generic insert actions from being added twice when
		// this method runs again before a layout page appears.
		if (!isLayoutToolBarContributed && manager.find("Layout") == null) {
			manager.add(new GroupMarker("Layout"));
			manager.appendToGroup("Layout", new Separator());

			Enumeration enu = getDialogBuilderInsertWidgetActions().elements();
			while (enu.hasMoreElements())
				manager.appendToGroup("Layout", (XMLDlgAction) enu.nextElement());
		}
		
		// Built once on the first call after a behavior page is known; the layout is delete, then
		// left, center and right alignment, then top, middle and bottom alignment, split by
		// separators.
		if ((behaviorEditor != null) && (!isBehaviorToolBarContributed)) {
			manager.add(new GroupMarker("Behavior"));
			manager.appendToGroup("Behavior", new Separator());
			
		    ActionRegistry registry = (ActionRegistry) behaviorEditor.getAdapter(ActionRegistry.class);
		    Object commandsGroup = null;	
			manager.appendToGroup("Behavior", new Separator());
		    IAction action;
		    
		    action = registry.getAction(ActionFactory.DELETE.getId());
		    if (action != null)
		      manager.appendToGroup("Behavior", action);

			manager.appendToGroup("Behavior", new Separator());
		    // Unlike delete, the alignment actions are appended without a null check, so the
		    // registry must hold all six.
		    manager.appendToGroup("Behavior", registry.getAction(GEFActionConstants.ALIGN_LEFT));
		    manager.appendToGroup("Behavior", registry.getAction(GEFActionConstants.ALIGN_CENTER));
		    manager.appendToGroup("Behavior", registry.getAction(GEFActionConstants.ALIGN_RIGHT));
			manager.appendToGroup("Behavior", new Separator());
		    manager.appendToGroup("Behavior", registry.getAction(GEFActionConstants.ALIGN_TOP));
		    manager.appendToGroup("Behavior", registry.getAction(GEFActionConstants.ALIGN_MIDDLE));
		    manager.appendToGroup("Behavior", registry.getAction(GEFActionConstants.ALIGN_BOTTOM));
		    
			isBehaviorToolBarContributed = true;
		}
		manager.update(true);		
	}

  /**
   * isVisible starts false and changes only at GroupMarkers, so every item takes the state of the
   * nearest marker before it and items before the first marker stay hidden. On the layout page
   * only the "Layout" group shows, and on the mapping page everything is hidden. On a page of
   * another type the value carried from earlier items is kept.
   */
  protected void showActiveEditorPartMenu() {
    IContributionItem[] items = insertMenu.getItems();
    boolean isVisible = false;

    for (int i = 0; i < items.length; i++) {
      if (items[i] instanceof GroupMarker) {
        if (activeEditorPart instanceof CATBLUILayoutEditor) {
          isVisible = ((GroupMarker)items[i]).getGroupName().equals("Layout");
        } else if (activeEditorPart instanceof XMLMapMappingEditor) {
          isVisible = false;
        } else if (activeEditorPart instanceof CATBLUIBehaviorEditor) {
          isVisible = ((GroupMarker)items[i]).getGroupName().equals("Behavior");
        }
      }

      if (isVisible)
        items[i].setVisible(true);
      else
        items[i].setVisible(false);
    }
    insertMenu.updateAll(true);
  }

  /**
   * Same marker-driven scheme for the toolbar, but the rule hides groups rather than selecting
   * one. Layout pages hide "Behavior", behavior pages hide "Layout", mapping pages hide both, and
   * any other page shows all groups. For example, on a behavior page the Layout marker sets false,
   * hiding its separator and insert actions, and the Behavior marker sets true for delete and
   * alignment.
   */
  protected void showActiveEditorPartToolBar() {
    IContributionItem[] items = toolBarManager.getItems();

    boolean isVisible = false;

	for (int i = 0; i < items.length; i++) {
		IContributionItem itemcb = items[i];
		// Items may come wrapped in SubContributionItem, so the inner item is unwrapped to read
		// its group name and set its visibility.
		if(itemcb instanceof org.eclipse.jface.action.SubContributionItem)
			itemcb = ((org.eclipse.jface.action.SubContributionItem)itemcb).getInnerItem();
      if (itemcb instanceof GroupMarker) {
        if (activeEditorPart instanceof CATBLUILayoutEditor) {
          isVisible = !((GroupMarker)itemcb).getGroupName().equals("Behavior");
        } else if (activeEditorPart instanceof XMLMapMappingEditor) {
          String groupName = ((GroupMarker)itemcb).getGroupName();
          isVisible = !(groupName.equals("Behavior") || groupName.equals("Layout"));
        } else if (activeEditorPart instanceof CATBLUIBehaviorEditor) {
          isVisible = !((GroupMarker)itemcb).getGroupName().equals("Layout");
        } else {
          isVisible = true;
        }
      }

      if (isVisible)
    	  itemcb.setVisible(true);
      else
    	  itemcb.setVisible(false);
    }
	toolBarManager.update(true);
  }

	/**
	 * Copies the shared XMLDlgUtil.insertActions array into a new Vector on each call, so callers
	 * get their own list of the same action objects.
	 */
	protected Vector getDialogBuilderInsertWidgetActions() {
		final Vector actions = new Vector();

		for (int i = 0; i < XMLDlgUtil.insertActions.length; i++)
			actions.addElement(XMLDlgUtil.insertActions[i]);

		return actions;
	}

	protected Vector getDialogBuilderInsertCustomWidgetActions() {
		return XMLDlgUtil.getInsertCustomAction();
	}

  	public void setActionRegistry(ActionRegistry actionRegistry){
  		registry = actionRegistry;
  	}
}
