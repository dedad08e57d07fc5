package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.exception.CATBLUIObjectNotFoundException;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperator;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperatorList;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIBusinessList;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIServiceList;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;
import com.lanvebex.CATBLUI.util.CATBLUITrace;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Manages the content of a panel in the
 * <code>CATBLUIAddWebServiceDialog</code>. This panel let the user use an
 * external UDDI server to query and add services to the user library.
 */
public class CATBLUIFindExternalWebServicePanel extends CATBLUIFindWebServicePanel
   implements MouseTrackListener, PaintListener, ModifyListener {
   //////////////////////////////////////////////////////////////////////////////
   // DATA MEMBERS
   //////////////////////////////////////////////////////////////////////////////

   /**
    * The <code>CATBLUIUddiOperatorList</code> containing the UDDI operators
    * available to the user, including the default ones.
    */
   private CATBLUIUddiOperatorList operatorList = null;
   //---------------------------------------------------------------
   // CONSTANTS
   //---------------------------------------------------------------
   /** The "UDDI Operator : " label.  */
   private static final String       L_UDDI_OPERATOR                = "UDDI Operator :";
   /** The "Add new operator" button.  */
   private static final String       B_ADD_OPERATOR                 = "Add new operator";
   /** The "Edit selected operator" button.  */
   private static final String       B_EDIT_OPERATOR                = "Edit selected operator";
   /** The "Remove selected operator" button.  */
   private static final String       B_REMOVE_OPERATOR              = "Remove selected operator";
   
   /** The error message displayed in a tool tip on the "UDDI Operator : " combo box on mouse enter if an URL is missing for this UDDI Operator entry.  */
   private static final String       ERROR_URL_MESSAGE              = "URL missing for this UDDI Operator entry";
   
   /** The error message displayed if the selected query returned no result.  */
   private static final String       EMPTY_RESULT_MESSAGE           = "The selected query returned no result";

   /** The error dialog's title displayed if the selected operator couldn't be edited.  */
   private static final String       ERROR_EDIT_PANEL_TITLE                        = "Error";
   /** The error dialog's main message displayed if the selected UDDI operator couldn't be edited.  */
   private static final String       ERROR_EDIT_PANEL_MESSAGE                      = "Cannot edit this UDDI Operator entry";
   /** The error dialog's reason displayed if the selected UDDI operator couldn't be edited.  */
   private static final String       ERROR_EDIT_PANEL_REASON                       = "\nThe selected operator couldn't be found";

   //---------------------------------------------------------------
   // LABELS
   //---------------------------------------------------------------
   /** The "UDDI Operator : " label.  */
   private Label labelUddiOperator                 = null;
   
   //---------------------------------------------------------------
   // COMBO BOXES
   //---------------------------------------------------------------
   /** The combo box enabling the user to select a UDDI Operator.  */
   private Combo comboUddiOperators                = null;
   
   //---------------------------------------------------------------
   // BUTTONS
   //---------------------------------------------------------------
   //-------------------------------------------------
   // Search group
   //-------------------------------------------------
   /** The button enabling the user to add a new UDDI Operator entry.  */
   private Button buttonAddUddiOperator            = null;
   /** The button enabling the user to edit the selected UDDI Operator entry.  */
   private Button buttonEditUddiOperator           = null;
   /** The button enabling the user to remove the selected UDDI Operator entry.  */
   private Button buttonRemoveUddiOperator         = null;


   //////////////////////////////////////////////////////////////////////////////
   // CONSTRUCTOR
   //////////////////////////////////////////////////////////////////////////////

   /**
    * Constructs a new <code>CATBLUIFindExternalWebServicePanel</code> with the
    * specified parent, parent dialog and style.
    *
    * @param parent
    *           The parent component of the
    *           <code>CATBLUIFindExternalWebServicePanel</code>.
    * @param parentDialog
    *           The <code>CATBLUIAddWebServiceDialog</code> containing the
    *           current <code>CATBLUIFindExternalWebServicePanel</code>.
    * @param style
    *           The style of the <code>CATBLUIFindExternalWebServicePanel</code>.
    */
   public CATBLUIFindExternalWebServicePanel(final Composite parent, final CATBLUIAddWebServiceDialog parentDialog, final int style) {
      super(parent, parentDialog, style);
      // init() must run before buildPanel(), because the combo box is filled from operatorList
      // while the widgets are created.
      init();
      buildPanel();
      layoutPanel();
   }

   /**
    * Initializes the data members.
    */
   @Override
   protected void init() {
      super.init();
      // The operator list is shared with the query object, so operators added, edited or removed
      // through this panel are the ones the query resolves names against.
      operatorList = this.uddiQuery.getUddiOperatorList();
   }

   //////////////////////////////////////////////////////////////////////////////
   // WIDGETS
   //////////////////////////////////////////////////////////////////////////////

   /**
    * Creates all widgets of the "Search" group.
    */
   @Override
   protected void createSearchGroupWidgets() {
      //-------------------------------------------------
      // Completes the search.group layout
      //-------------------------------------------------     
      super.createSearchGroupWidgets();      
      labelUddiOperator = new Label(this.searchGroup, SWT.NONE);
      labelUddiOperator.setText(L_UDDI_OPERATOR);
      
      comboUddiOperators = new Combo(this.searchGroup, SWT.READ_ONLY);
      // The first operator is selected and its inquiry URL applied at once, so a search run
      // without touching the combo box already targets a server.
      comboUddiOperators.setItems(operatorList.getUddiOperatorNames());
      comboUddiOperators.select(0);
      this.uddiQuery.setInquiryURLByUddiOperatorName(comboUddiOperators.getText());
      comboUddiOperators.addSelectionListener(this);
      comboUddiOperators.addPaintListener(this);
      comboUddiOperators.addMouseTrackListener(this);
      comboUddiOperators.addModifyListener(this);
      
      buttonAddUddiOperator = new Button(this.searchGroup, SWT.PUSH);
      buttonAddUddiOperator.setText(B_ADD_OPERATOR);
      buttonAddUddiOperator.addSelectionListener(this);
      
      buttonEditUddiOperator = new Button(this.searchGroup, SWT.PUSH);
      buttonEditUddiOperator.setText(B_EDIT_OPERATOR);
      buttonEditUddiOperator.addSelectionListener(this);

      buttonRemoveUddiOperator = new Button(this.searchGroup, SWT.PUSH);
      buttonRemoveUddiOperator.setText(B_REMOVE_OPERATOR);
      buttonRemoveUddiOperator.addSelectionListener(this);
   }

   //////////////////////////////////////////////////////////////////////////////
   // LAYOUT MANAGEMENT
   //////////////////////////////////////////////////////////////////////////////

   /**
    * Positions all widgets of the search group in the simple mode layout.
    */
   @Override
   protected void setSearchGroupSimpleModeLayout() {
      super.setSearchGroupSimpleModeLayout();
      
      // In simple mode the operator buttons are hidden and given empty layout data. This drops the
      // attachments set in advanced mode, which would otherwise still refer to their neighbours.
      buttonAddUddiOperator.setVisible(false);
      buttonEditUddiOperator.setVisible(false);
      buttonRemoveUddiOperator.setVisible(false);
   
      final FormData labelUddiOperatorData = new FormData();
      labelUddiOperatorData.top = new FormAttachment(comboUddiOperators, 0, SWT.CENTER);
      labelUddiOperatorData.left = new FormAttachment(0, 5);
      labelUddiOperator.setLayoutData(labelUddiOperatorData);
      
      final FormData comboUddiOperatorsData = new FormData();
      comboUddiOperatorsData.top = new FormAttachment(0, 5);
      comboUddiOperatorsData.left = new FormAttachment(labelUddiOperator, 5);
      // The combo box stretches between its label and the proxy checkbox, which is pinned to the
      // right edge on the combo's row.
      comboUddiOperatorsData.right = new FormAttachment(checkboxUsingProxy, -5);
      comboUddiOperators.setLayoutData(comboUddiOperatorsData);

      final FormData checkboxUsingProxyData = new FormData();
      checkboxUsingProxyData.top = new FormAttachment(comboUddiOperators, 0, SWT.CENTER);
      checkboxUsingProxyData.right = new FormAttachment(100, -5);
      checkboxUsingProxy.setLayoutData(checkboxUsingProxyData);
      
      buttonAddUddiOperator.setLayoutData(new FormData());
      buttonEditUddiOperator.setLayoutData(new FormData());
      buttonRemoveUddiOperator.setLayoutData(new FormData());
      
      final FormData labelSearchData = new FormData();
      labelSearchData.top = new FormAttachment(textSearch, 0, SWT.CENTER);
      labelSearchData.left = new FormAttachment(0, 5);
      labelSearch.setLayoutData(labelSearchData);
      
      final FormData textSearchData = new FormData();
      // In simple mode the search row sits directly under the combo box. In advanced mode it sits
      // under the button row instead.
      textSearchData.top = new FormAttachment(comboUddiOperators, 5);
      textSearchData.left = new FormAttachment(labelSearch, 5);
      textSearchData.right = new FormAttachment(labelIn, -5);
      textSearch.setLayoutData(textSearchData);
      
      final FormData labelInData = new FormData();
      labelInData.top = new FormAttachment(textSearch, 0, SWT.CENTER);
      labelInData.right = new FormAttachment(comboQueryTypes, -5);
      labelIn.setLayoutData(labelInData);
      
      final FormData comboQueryTypesData = new FormData();
      comboQueryTypesData.top = new FormAttachment(textSearch, 0, SWT.CENTER);
      comboQueryTypesData.right = new FormAttachment(100, -5);
      comboQueryTypes.setLayoutData(comboQueryTypesData);
   }

   /**
    * Positions all widgets of the search group in the advanced mode layout.
    */
   @Override
   protected void setSearchGroupAdvancedModeLayout() {
      super.setSearchGroupAdvancedModeLayout();
      
      buttonAddUddiOperator.setVisible(true);
      buttonEditUddiOperator.setVisible(true);
      buttonRemoveUddiOperator.setVisible(true);
      
      final FormData buttonAddData = new FormData();
      // The buttons are chained right to left. Remove is anchored under the combo box at the right
      // edge, Edit sits to its left, and Add sits to the left of Edit, all centred on the same
      // row.
      buttonAddData.top = new FormAttachment(buttonEditUddiOperator, 0, SWT.CENTER);
      buttonAddData.right = new FormAttachment(buttonEditUddiOperator, -5);
      buttonAddUddiOperator.setLayoutData(buttonAddData);
      
      final FormData buttonEditData = new FormData();
      buttonEditData.top = new FormAttachment(buttonRemoveUddiOperator, 0, SWT.CENTER);
      buttonEditData.right = new FormAttachment(buttonRemoveUddiOperator, -5);
      buttonEditUddiOperator.setLayoutData(buttonEditData);

      final FormData buttonRemoveData = new FormData();
      buttonRemoveData.top = new FormAttachment(comboUddiOperators, 5);
      buttonRemoveData.right = new FormAttachment(100, -5);
      buttonRemoveUddiOperator.setLayoutData(buttonRemoveData);
      
      final FormData textSearchData = new FormData();
      // The search field is placed under the operator buttons, which only occupy a row in advanced
      // mode.
      textSearchData.top = new FormAttachment(buttonAddUddiOperator, 5);
      textSearchData.left = new FormAttachment(labelSearch, 5);
      textSearchData.right = new FormAttachment(labelIn, -5);
      textSearch.setLayoutData(textSearchData);
   }
   

   //////////////////////////////////////////////////////////////////////////////
   // CALLBACKS MANAGEMENT
   //////////////////////////////////////////////////////////////////////////////

   /**
    * Is called when a widget is selected.
    *
    * @param e
    *           The <code>SelectionEvent</code> describing the selection.
    */
   @Override
   public void widgetSelected(final SelectionEvent e) {
      // The base class handles its own widgets first. This class then dispatches only the operator
      // combo box and the three operator buttons.
      super.widgetSelected(e);
      final Object source = e.getSource();
      //-------------------------------------------------
      // Search group
      //-------------------------------------------------
      if (source == comboUddiOperators) {
         onComboUddiOperatorsSelection();
      } else if (source == buttonAddUddiOperator) {
         onButtonAddUddiOperatorSelection();
      } else if (source == buttonEditUddiOperator) {
         onButtonEditUddiOperatorSelection();
      } else if (source == buttonRemoveUddiOperator) {
         onButtonRemoveUddiOperatorSelection();
      }
   }

   /**
    * Is called when a mouse enters a widget.
    * @param e The <code>MouseEvent</code> describing the mouse main event.
    */
   public void mouseEnter(final MouseEvent e) {
     if (e.getSource() == comboUddiOperators) {
        onComboUddiOperatorsMouseEnter();
     }
   }

   /**
    * Is called when a mouse exits a widget, does nothing.
    * @param e The <code>MouseEvent</code> describing the mouse main event.
    */  
   public void mouseExit(final MouseEvent e) {
   }
   
   /**
    * Is called when a mouse hovers a widget, does nothing.
    * @param e The <code>MouseEvent</code> describing the mouse main event.
    */  
   public void mouseHover(final MouseEvent e) {
   }
   
   /**
    * Is called when a paint event occurs.
    * @param e A <code>PaintEvent</code> describing the occured paint event.
    */
   public void paintControl(final PaintEvent e) {
      // Each repaint of the combo box recomputes the edit and remove button states and the inquiry
      // URL. This keeps them in step with the shown entry even when the item list is replaced from
      // code.
      if (e.getSource() == comboUddiOperators) {
         onComboUddiOperatorsChange();
      }
   }

   /**
    * Is called when the text of a widget is modified.
    * @param e the modification event.
    */
   public void modifyText(final ModifyEvent e) {
      if (e.getSource() == comboUddiOperators) {
         onComboUddiOperatorsChange();
      }
   }

   //---------------------------------------------------------------
   // PRIVATE WIDGET'S CALLBACKS
   //---------------------------------------------------------------
   
   /**
    * Private callback invoked when an user event occurs on the
    * <code>comboUddiOperators</code> or when the Operators list is changed.
    */
   private void onComboUddiOperatorsChange() {
	 // Enables / Disables the edit and remove buttons
	 final String[] defaultUddiOperatorNames = operatorList.getDefaultUddiOperatorNames();  	
  	 boolean userOperator = true;
     for (int i = 0; i < defaultUddiOperatorNames.length; i++) {
   	   // Default operators cannot be edited or removed, so both buttons are disabled when the
   	   // shown name matches any default name.
   	   if (comboUddiOperators.getText().equals(defaultUddiOperatorNames[i])) {
   	     userOperator = false;
   	   }
     }   
     // Set once: switching them on and off again on each repaint makes GTK repaint the combo box
     // again, without end, and the progress dialogs then wait for the busy event loop.
     buttonEditUddiOperator.setEnabled(userOperator);
     buttonRemoveUddiOperator.setEnabled(userOperator);
     // The inquiry URL follows the shown operator name on every change.
     this.uddiQuery.setInquiryURLByUddiOperatorName(comboUddiOperators.getText());
   }
   
   /**
    * Private callback invoked when the mouse enters the
    * <code>comboUddiOperators</code>. 
    * Displays a tool tip with the inquiry URL to the selected operator.
    */
   private void onComboUddiOperatorsMouseEnter() {
      CATBLUIUddiOperator uddiOperator = null;
      try {
         // The tooltip is recomputed on every mouse entry, so it always shows the URL of the
         // current entry. A name missing from the list gets the missing URL message.
         uddiOperator = operatorList.getUddiOperatorByName(comboUddiOperators.getText());
         comboUddiOperators.setToolTipText(uddiOperator.getInquiryUrl());
      } catch (CATBLUIObjectNotFoundException e) {
         comboUddiOperators.setToolTipText(ERROR_URL_MESSAGE);
      }
   }
   
   /**
    * Private callback invoked when an user selects and applies another UDDI
    * Operator entry in the <code>comboUddiOperators</code>.
    */
   private void onComboUddiOperatorsSelection() {
	  // Applying a selection updates only the inquiry URL. Button states are handled by the modify
	  // and paint callbacks.
	  this.uddiQuery.setInquiryURLByUddiOperatorName(comboUddiOperators.getText());
   }

   /**
    * Private callback invoked when an user clicks on the
    * <code>buttonAddUddiOperator</code>.
    */
   private void onButtonAddUddiOperatorSelection() {
      new CATBLUIEditUddiOperatorDialog(getShell(), this.operatorList).open();
      // After the dialog returns, the list is reloaded and the last entry selected, whether or not
      // an operator was added. The buttons are enabled directly because the last entry is taken to
      // be a user entry.
      comboUddiOperators.setItems(operatorList.getUddiOperatorNames());
      // Selects the last operator entry as current UDDI Operator entry
      comboUddiOperators.select(comboUddiOperators.getItemCount()-1);
  	  this.uddiQuery.setInquiryURLByUddiOperatorName(comboUddiOperators.getText());
      // Enables the edit and remove buttons
      buttonEditUddiOperator.setEnabled(true);
      buttonRemoveUddiOperator.setEnabled(true); 
   }

   /**
    * Private callback invoked when an user clicks on the
    * <code>buttonEditUddiOperator</code>.
    */
   private void onButtonEditUddiOperatorSelection() {
	  final CATBLUIUddiOperator uddiOperator;
	  try {
        uddiOperator = operatorList.getUddiOperatorByName(comboUddiOperators.getText());
        new CATBLUIEditUddiOperatorDialog(getShell(), this.operatorList, uddiOperator).open();
        // The last entry is selected after editing, whichever entry was edited.
        comboUddiOperators.setItems(operatorList.getUddiOperatorNames());
        // Selects the last operator entry as current UDDI Operator entry
        comboUddiOperators.select(comboUddiOperators.getItemCount()-1); 
        this.uddiQuery.setInquiryURLByUddiOperatorName(comboUddiOperators.getText());
     } catch (CATBLUIObjectNotFoundException e) {
        CATBLUIErrorDialog.displayWarningDialog(getShell(),
                                                ERROR_EDIT_PANEL_TITLE,
                                                ERROR_EDIT_PANEL_MESSAGE,
                                                ERROR_EDIT_PANEL_REASON
                                               );
     }
   }

   /**
    * Private callback invoked when an user clicks on the
    * <code>buttonRemoveUddiOperator</code>.
    */
   private void onButtonRemoveUddiOperatorSelection() {
      try {
        // After a removal the first entry becomes current and its URL is applied. A name not found
        // shows the same warning as a failed edit.
        operatorList.removeUddiOperator(comboUddiOperators.getText());
        comboUddiOperators.setItems(operatorList.getUddiOperatorNames());
        // Selects the first operator as now UDDI Operator entry
        comboUddiOperators.select(0);
        this.uddiQuery.setInquiryURLByUddiOperatorName(comboUddiOperators.getText());
     } catch (CATBLUIObjectNotFoundException e) {
        CATBLUIErrorDialog.displayWarningDialog(getShell(),
                                                ERROR_EDIT_PANEL_TITLE,
                                                ERROR_EDIT_PANEL_MESSAGE,
                                                ERROR_EDIT_PANEL_REASON
                                               );
     }  	
   }


   //////////////////////////////////////////////////////////////////////////////
   // UI/QUERY INTERACTIONS
   //////////////////////////////////////////////////////////////////////////////

   //---------------------------------------------------------------
   // PROTECTED QUERY INTERACTION MANAGEMENT
   //---------------------------------------------------------------
   /**
    * Searches web services in the specified UDDI registry using the value
    * from the query parameters (search text and query type).
    * Displays the results in the tree viewer.
    */
   @Override
   protected void findWebService() {
	  // Affectation de l'attribut queryType
	  if (comboQueryTypes.getText().equals("Business names")) {
		  uddiQuery.getUddiQueryParams().setQueryType("Business names");
	  } else if (comboQueryTypes.getText().equals("Service names")) {
		  uddiQuery.getUddiQueryParams().setQueryType("Service names");
	  }
	  
	  // If using proxy and not authentificated with user/pass
	  if (uddiQuery.getNetworkProxy().isUsingProxy() && !uddiQuery.getNetworkProxy().isAuthentificatedUser()) {
		  return;
	  }
	  
	  // Affectation de l'attribut searchPattern
	  String searchPattern = "%";
      if ((textSearch.getText() != null) && (!textSearch.getText().equals(""))) {
          searchPattern = textSearch.getText();
      }
      uddiQuery.getUddiQueryParams().setSearchPattern(searchPattern); 
	      
      
	  // Vide les resultats et affiche la barre de progression
      if (treeViewerResults.getSelection() != null) {
       treeViewerResults.setSelection(null);
      }
      if (treeViewerResults.getInput() != null) {
       treeViewerResults.remove(treeViewerResults.getInput());
      }
      treeViewerResults.setInput(null);
      treeViewerResults.refresh();
      buttonCollapseAll.setEnabled(false);
      try {
    	 ProgressMonitorDialog progress = new ProgressMonitorDialog(getShell());
         // The query runs in a forked, cancellable thread. Failures thrown by the query come back
         // wrapped in InvocationTargetException, and a cancel arrives as InterruptedException.
         progress.run(true, true, uddiQuery);
         // The result list is chosen from the query type stored in the parameters, which was set
         // above from the combo box.
         if (uddiQuery.getUddiQueryParams().getQueryType().equals("Business names")) {
            final CATBLUIBusinessList businessList = uddiQuery.getBusinessList();
      	    // An empty result list is replaced by a plain message as tree input, and collapse
      	    // stays disabled because there is nothing to collapse.
      	    if (businessList.getBusinesses().isEmpty()) {
      		  treeViewerResults.setInput(EMPTY_RESULT_MESSAGE);
      	    } else {
      		  treeViewerResults.setInput(businessList);
      		  buttonCollapseAll.setEnabled(true);
      	    }
         } else if(uddiQuery.getUddiQueryParams().getQueryType().equals("Service names")) {
            final CATBLUIServiceList serviceList = uddiQuery.getServiceList();
      	    if (serviceList.getServices().isEmpty()) {
      		  treeViewerResults.setInput(EMPTY_RESULT_MESSAGE);
      	    } else {
          	  treeViewerResults.setInput(serviceList);
          	  buttonCollapseAll.setEnabled(true);
      	    }
         }
      } catch (InvocationTargetException e) {
     	 CATBLUIErrorDialog.displayWarningDialog(getShell(),
     	                                         "Query failure",
     	                                         "Unable to proceed query",
     	                                         "\nPossible reasons may be : \n" +
     	                                         "- unaccessible UDDI operator site (if you are behind a proxy you might need to select the \"Using proxy\" checkbox)\n" +
     	                                         "- server hosting the UDDI operator down or experiencing overloading issues (try again later)"
     	                                        );
      } catch (InterruptedException e) {
    	 // Cancel pressed by user
     	 treeViewerResults.setInput("Query cancelled"); 
      }
   }

}
