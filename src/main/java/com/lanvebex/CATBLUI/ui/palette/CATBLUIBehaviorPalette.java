package com.lanvebex.CATBLUI.ui.palette;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.event.CATBLUIAddBehaviorNotification;
import com.lanvebex.CATBLUI.event.CATBLUIAddChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUIAddContainedObjectNotification;
import com.lanvebex.CATBLUI.event.CATBLUIChangeBehaviorNotification;
import com.lanvebex.CATBLUI.event.CATBLUIChangeSheetNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveContainedObjectNotification;
import com.lanvebex.CATBLUI.event.CATBLUISelectNotification;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIBehaviorEditor;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIRequestConstants;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;

/** 
 * PaletteRoot for the BusinessLogicTree.
 * This class implements the CATVBTINotificationSubscriber interface to be
 * notified of the model changes (stored in a CATBLUIRoot instance).
 */
public class CATBLUIBehaviorPalette extends PaletteRoot implements CATVBTINotificationSubscriber {

	/**
	 * Each container is created once in the constructor; the create methods later only replace its
	 * children.
	 */
	private PaletteContainer toolsCategory = null;
	private PaletteContainer behaviorCategory = null;
	private PaletteContainer addComponentCategory = null;
	private PaletteContainer widgetCategory = null;
	private PaletteContainer sessionCategory = null;
	
	/**
	 * Both stay null when no editor is given; the palette then holds only the fixed tool and
	 * add-component entries and never subscribes to the model.
	 */
	private CATBLUIBehaviorEditor behaviorEditor = null;
	private CATBLUIRoot rootModel = null;
	
	/** Constructs a BehaviorEditor palette
	 * @param someEditor the editor containing the current palette.
	 */
	public CATBLUIBehaviorPalette (CATBLUIBehaviorEditor someEditor) {
		// Containers are added to the palette in this order, which is the order they are shown in.
		List paletteCategories = new ArrayList();
		
		// Selection of behavior (permission 1: no user modification)
		behaviorCategory = new PaletteGroup(CATVBTMsg.get("PALETTE.BEHAVIOR_CATEGORY"));
		behaviorCategory.setUserModificationPermission (1);
		paletteCategories.add(behaviorCategory);
		
		// Tools (initial state 2: pinned open)
		toolsCategory = new PaletteDrawer(CATVBTMsg.get("PALETTE.TOOLS_CATEGORY"));
		toolsCategory.setUserModificationPermission (1);
		((PaletteDrawer)toolsCategory).setInitialState(2);
		 paletteCategories.add(toolsCategory);

		 // Add component
		 addComponentCategory = new PaletteDrawer(CATVBTMsg.get("PALETTE.ADD_CATEGORY"));
		 addComponentCategory.setUserModificationPermission (1);
		 ((PaletteDrawer)addComponentCategory).setInitialState(2);
		 paletteCategories.add(addComponentCategory);
		 
		 // Widget Container
		 widgetCategory = new PaletteDrawer(CATVBTMsg.get("PALETTE.WIDGET_CATEGORY"));
		 widgetCategory.setUserModificationPermission (1);
		 ((PaletteDrawer)widgetCategory).setInitialState(2);
		 paletteCategories.add(widgetCategory);
		 
		 // Session Data Container
		 sessionCategory = new PaletteDrawer(CATVBTMsg.get("PALETTE.SESSION_DATA_CATEGORY"));
		 sessionCategory.setUserModificationPermission (1);
		 ((PaletteDrawer)sessionCategory).setInitialState(2);
		 paletteCategories.add(sessionCategory);
		 
		 // Add categories to the palette
		 addAll(paletteCategories);
		 
		 // The model must be known before the fill methods below run, since the behavior, widget
		 // and session data entries are read from it.
		 if (someEditor != null) {
		 	// Store link to editor
		 	behaviorEditor = someEditor;
		 	
		 	// Retrieve model
		 	rootModel = behaviorEditor.getRoot ();
		 		
		 	// Subscribe to model notifications
		 	if (rootModel != null) {
		 		// Subscribed here and unsubscribed only in dispose; until dispose is called, the
		 		// dispatcher keeps a reference to this palette.
		 		rootModel.getDispatcher().addSubscriber(this);
		 	}
		 }
		 	 
		 // Fill palette
		 createSelectBehaviorCategory ();
		 // The tools and add-component drawers are fixed; their methods return early once filled,
		 // so notifications only rebuild the other three.
		 createToolsCategory ();
		 createAddComponentCategory ();
		 createWidgetContainerCategory ();
		 createSessionDataContainerCategory ();
	}
	
	/** Cleans the palette
	 */
	public void dispose () {
		// Only drops the subscription; the containers and their entries are left as they are.
		if (rootModel != null) {
			rootModel.getDispatcher().removeSubscriber(this);
		}
	}
	
	/** Create the select behavior category in the BusinessLogicPalette.
	 */	
	private void createSelectBehaviorCategory () {
		// Current category entries
		List entries = behaviorCategory.getChildren();
		
		// Clear the list
		entries.clear();
		
		// Get current sheet and behavior
		CATBLUISheet currSheet = null;
		// Both stay null without a model, which leaves the behavior group empty.
		CATBLUIBehavior currBehavior = null;
		if (rootModel!= null) {
			currSheet = rootModel.getCurrentSheet ();
			currBehavior = rootModel.getCurrentBehavior ();
		}
		
		// Add each behavior of the current sheet
		Vector behaviorList = null;
		if (currSheet != null) {
			behaviorList = currSheet.getListOfBehavior ();
		}
		if (behaviorList != null) {
			Iterator iter = behaviorList.iterator();
			while (iter.hasNext()) {
				CATBLUIBehavior aBeh = (CATBLUIBehavior) iter.next();

				CATBLUIChangeBehaviorToolEntry toolEntry = null;
				
				// We must highlight current behavior
				if (currBehavior != null && (aBeh.getName() == null ? currBehavior.getName() == null : aBeh.getName().equals(currBehavior.getName()))) {						
					toolEntry = new CATBLUIChangeBehaviorToolEntry(aBeh.getName(), aBeh.getName(), CATBLUIPlugin.getDefault().getImageDescriptor (3), CATBLUIPlugin.getDefault().getImageDescriptor (3), aBeh.getName());								
				}
				else {
					toolEntry = new CATBLUIChangeBehaviorToolEntry(aBeh.getName(), aBeh.getName(), CATBLUIPlugin.getDefault().getImageDescriptor (2), CATBLUIPlugin.getDefault().getImageDescriptor (2), aBeh.getName());								
				}

				if (toolEntry != null) {
					entries.add (toolEntry);
				}
			}
		}
		
		// Update the list
		behaviorCategory.setChildren(entries);
	}
	
	/** Creates the tools category in the BusinessLogicPalette
	 */
	private void createToolsCategory() {
		// Browse entries of the parent
		List entries = toolsCategory.getChildren();
		// Guard keeps this to one fill, so a second call does not add a second selection and link
		// entry.
		if (entries.size() != 0) {
			return;
		}
		
		// Add a selection tool (default)
		ToolEntry tool = new SelectionToolEntry ();
		tool.setSmallIcon(CATBLUIPlugin.getDefault().getImageDescriptor (4));
		// This entry also becomes the palette default just below, the tool the viewer falls back
		// to when the active tool is cleared.
		entries.add (tool);

		// Set by default
		setDefaultEntry (tool);

		// Add a link tool
		entries.add (new ConnectionCreationToolEntry(CATVBTMsg.get("PALETTE.TOOLS_CATEGORY.LINK"),
												    CATVBTMsg.get("PALETTE.TOOLS_CATEGORY.LINK"),
													null,
													CATBLUIPlugin.getDefault().getImageDescriptor (5),
													CATBLUIPlugin.getDefault().getImageDescriptor (5)));

		// Update the list
		toolsCategory.setChildren(entries);

	}
	
	/** Create the add component category in the BusinessLogicPalette.
	 */	
	private void createAddComponentCategory () {
		// Current category entries
		List entries = addComponentCategory.getChildren();
		// Same one-time fill as the tools drawer.
		if (entries.size() != 0) {
			return;
		}
		
		// Add helper
		CATBLUICreationToolEntry  toolEntry = new CATBLUICreationToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.HELPER"),
																		   CATVBTMsg.get("PALETTE.ADD_CATEGORY.HELPER"),
																		   "",
																		   null,
																		   CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.HELPER),
																		   CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.HELPER),
																		   CATBLUIRequestConstants.REQ_CREATE_HELPER);
		// The last argument is the factory type given to the creation tool; these entries pass an
		// empty template and no factory.
		entries.add(toolEntry);		
				
		// User Action
		toolEntry = new CATBLUICreationToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.USER_ACTION"),
												  CATVBTMsg.get("PALETTE.ADD_CATEGORY.USER_ACTION"),
												  "",
												  null,
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.ADD_USER_ACTION),
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.ADD_USER_ACTION),
												  CATBLUIRequestConstants.REQ_CREATE_USER_ACTION);
		entries.add(toolEntry);
		
		// Web Service
		toolEntry = new CATBLUICreationToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.WEB_SERVICE"),
												  CATVBTMsg.get("PALETTE.ADD_CATEGORY.WEB_SERVICE"),
												  "",
												  null,
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.WEB_SERVICE),
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.WEB_SERVICE),
												  CATBLUIRequestConstants.REQ_CREATE_WEB_SERVICE);
		entries.add(toolEntry);
		
		// Session Data
		toolEntry = new CATBLUICreationToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.SESSION_DATA"),
												  CATVBTMsg.get("PALETTE.ADD_CATEGORY.SESSION_DATA"),
												  "",
												  null,
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.SESSION_DATA),
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.SESSION_DATA),
												  CATBLUIRequestConstants.REQ_CREATE_SESSION_DATA);
		entries.add(toolEntry);

		// Input parameter
		toolEntry = new CATBLUICreationToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.INPUT_PARAMETER"),
												  CATVBTMsg.get("PALETTE.ADD_CATEGORY.INPUT_PARAMETER"),
												  "",
												  null,
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.INPUT_PARAMETER),
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.INPUT_PARAMETER),
												  CATBLUIRequestConstants.REQ_CREATE_INPUT_PARAMETER);
		entries.add(toolEntry);
		
		// Output parameter
		toolEntry = new CATBLUICreationToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.OUTPUT_PARAMETER"),
												  CATVBTMsg.get("PALETTE.ADD_CATEGORY.OUTPUT_PARAMETER"),
												  "",
												  null,
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.OUTPUT_PARAMETER),
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.OUTPUT_PARAMETER),
												  CATBLUIRequestConstants.REQ_CREATE_OUTPUT_PARAMETER);												
		entries.add(toolEntry);

		// Define data type (opens its dialog at once, no click in the diagram)
		entries.add(new CATBLUIDialogBoxToolEntry (CATVBTMsg.get("PALETTE.ADD_CATEGORY.OBJECT_TYPE"),
												  CATVBTMsg.get("PALETTE.ADD_CATEGORY.OBJECT_TYPE"),
												  "",
												  null,
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.ADD_OBJECTTYPE),
												  CATBLUIPlugin.getDefault().getImageDescriptor (CATBLUIPlugin.ADD_OBJECTTYPE),
												  CATBLUIRequestConstants.REQ_ADD_OBJECT_TYPE));

		// Update the list
		addComponentCategory.setChildren(entries);
	}
		
	/** Updates the widget container category entries
	 */
	private void createWidgetContainerCategory () {
		// Current category entries
		List entries = widgetCategory.getChildren();
		
		// Clear the list
		entries.clear();
	
		// Get current sheet and behavior
		CATBLUISheet currSheet = null;
		CATBLUIBehavior currBehavior = null;
		if (rootModel != null) {
			currSheet = rootModel.getCurrentSheet ();
			currBehavior = rootModel.getCurrentBehavior ();
		}
		
		// Add each widget of the current sheet
		Vector widgetList  = null;
		if (currSheet != null) {
			widgetList = currSheet.getListOfWidgets ();
		}
		// Without a current behavior no widget is offered, even when the sheet has widgets.
		if ((widgetList != null) && (currBehavior != null)) {
			Iterator iter= widgetList.iterator();
			while (iter.hasNext()) {
				CATBLUIWidget aWdg = (CATBLUIWidget) iter.next();
				
				// Only widgets the current behavior does not yet contain are offered, so an added
				// widget drops out of this drawer on the next rebuild.
				if (!currBehavior.contains (aWdg)) {
					CATBLUIAdditionToolEntry  toolEntry = new CATBLUIAdditionToolEntry (aWdg.getName(),
																   aWdg.getName(),
																   "",
																   null,
																   aWdg.getImageDescriptor (null),
																   aWdg.getImageDescriptor (null),
																   CATBLUIRequestConstants.REQ_ADD_WIDGET,
																   aWdg);
					// REQ_ADD_WIDGET with the widget itself tells the addition tool what to add.
					entries.add(toolEntry);
				}
			}
		}
		
		// Update the list
		widgetCategory.setChildren(entries);
	}
	
	/** Updates the session data container category entries
	 */
	private void createSessionDataContainerCategory () {
		// Current category entries
		List entries = sessionCategory.getChildren();
		
		// Clear the list
		entries.clear();
		
		// Get current behavior and session data
		CATBLUIBehavior currBehavior = null;
		// Session data is read from the whole model, not from the current sheet as widgets are.
		Enumeration iterator = null;
		if (rootModel != null) {
			currBehavior = rootModel.getCurrentBehavior ();
			iterator = rootModel.getListOfSessionData ();
		}
		
		// Add each session data of the model
		if ((iterator != null) && (currBehavior != null)) {

			while (iterator.hasMoreElements()) {
				CATBLUISessionData aSessionData = (CATBLUISessionData) iterator.nextElement();
				// As for widgets, only session data not yet in the current behavior is offered,
				// with type 8.
				if (!currBehavior.contains (aSessionData)) {
					CATBLUIAdditionToolEntry toolEntry = new CATBLUIAdditionToolEntry(aSessionData.getName(),
																				aSessionData.getName(), 
																				"", 
																				null, 
																				aSessionData.getImageDescriptor (null),
																				aSessionData.getImageDescriptor (null),
																				CATBLUIRequestConstants.REQ_ADD_SESSION_DATA,
																				aSessionData);
				
					entries.add (toolEntry);
				}
			}
		}
					
		// Update the list
		sessionCategory.setChildren(entries);
	}
		
	/** Method called to notified the subscriber that the model has changed somehow.
	 */
	public void receiveNotification(CATVBTNotification notification) {
		
		// Every handled notification type sets this; any other notification leaves the palette
		// untouched.
		boolean reinitPalette = false;
		
		// If notification affects the palette, update it
		if (notification instanceof CATBLUIChangeBehaviorNotification) 	{
			// Update the behavior, widget and session data lists
			createSelectBehaviorCategory ();
			createWidgetContainerCategory ();
			createSessionDataContainerCategory ();
			// A new current behavior changes which widgets and session data it already contains,
			// so all three lists are rebuilt.
			reinitPalette = true;
		}
		else if (notification instanceof CATBLUIChangeSheetNotification) {
			// Update the behavior list
			createSelectBehaviorCategory ();
			createWidgetContainerCategory ();
			createSessionDataContainerCategory ();
			reinitPalette = true;			
		}
		else if (notification instanceof CATBLUISelectNotification) {
			// Update the widget list			
			createWidgetContainerCategory ();			
			// Selection only rebuilds the widget drawer.
			reinitPalette = true;						
		}
		else if (notification instanceof CATBLUIAddBehaviorNotification) {
			// Update the behavior list			
			createSelectBehaviorCategory ();			
			reinitPalette = true;									
		}
		else if (notification instanceof CATBLUIAddChildNotification) {
			// For a child of any other type nothing is rebuilt, but the viewer is still refreshed.
			CATBLUIObject newChild = ((CATBLUIAddChildNotification) notification).getChild();
			if (newChild instanceof CATBLUIBehavior) {
				// Behavior, Widget or Session Data changed
				createSelectBehaviorCategory ();
				createWidgetContainerCategory ();
				createSessionDataContainerCategory ();
			}
			else if (newChild instanceof CATBLUIWidget) {
				// Widget changed
				createWidgetContainerCategory ();
			}
			else if (newChild instanceof CATBLUISessionData) {
				// Session Data changed
				createSessionDataContainerCategory ();
			}
			reinitPalette = true;
		}	
		else if (notification instanceof CATBLUIRemoveChildNotification) {
			// Removing a behavior rebuilds all three lists; removing a widget or session data
			// rebuilds only its own drawer.
			CATBLUIObject aChild = ((CATBLUIRemoveChildNotification) notification).getChild();
			if (aChild instanceof CATBLUIBehavior) {
				// Behavior, Widget or SessionData changed
				createSelectBehaviorCategory ();
				createWidgetContainerCategory ();
				createSessionDataContainerCategory ();
			}
			else if (aChild instanceof CATBLUIWidget) {
				// Widget changed
				createWidgetContainerCategory ();
			}
			else if (aChild instanceof CATBLUISessionData) {
				// Session Data changed
				createSessionDataContainerCategory ();
			}
			reinitPalette = true;
		}			
		else if ((notification instanceof CATBLUIAddContainedObjectNotification) || (notification instanceof CATBLUIRemoveContainedObjectNotification)) {
			CATBLUIObject anObject = null;
			if (notification instanceof CATBLUIAddContainedObjectNotification) {
				anObject = ((CATBLUIAddContainedObjectNotification) notification).getNewContainedObject();	
			}				
			else {
				anObject = ((CATBLUIRemoveContainedObjectNotification) notification).getRemovedObject();
			}
			if (anObject instanceof CATBLUISessionData) {
				// Session Data changed
				createSessionDataContainerCategory ();
			}
			else if (anObject instanceof CATBLUIWidget) {
				// Widget changed
				createWidgetContainerCategory ();
			}
			// Set even when the object is neither session data nor a widget.
			reinitPalette = true;
		}		
		
		// If something has changed, need to reinit the palette.
		if (reinitPalette) {
			// Without an editor or viewer the entries are still updated; only the viewer refresh
			// is skipped.
			if (behaviorEditor == null) {
				return;
			}
			// Clearing the active tool first makes the viewer fall back to the default selection
			// tool, so no tool from a replaced entry stays active once the contents are reset.
			if (behaviorEditor.getPaletteViewer() == null) {
				return;
			}
			// Reinit palette tools
			behaviorEditor.getPaletteViewer().setActiveTool(null);
			
			// Indicate to the palette viewer that the model was updated
			// We must do this after having updated to active tool. 
			behaviorEditor.getPaletteViewer().setContents(this);
		}
	}
}
