package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.exception.CATBLUIDomException;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperatorList;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiQuery;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIBusiness;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIBusinessList;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIService;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIServiceList;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIServiceMethod;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.CATBLUI.ws.CATBLUIJavaProxyGenerator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class defining a panel in order to find web service
 * on a public UDDI operator site. 
 */
public abstract class CATBLUIFindWebServicePanel extends Composite
	implements SelectionListener, ISelectionChangedListener, ITreeViewerListener
{
	//
	// Instance variables
	//
	
	/** UDDI query object for managing queries on UDDI operator sites. */
	protected CATBLUIUddiQuery uddiQuery = null;
	
	/** True if the advanced mode is used for the 'search' options group. */
	protected boolean searchGroupAdvancedModeLayout = false;
		
	/** Parent dialog. */
	protected CATBLUIAddWebServiceDialog parentDialog = null;
	
	/* Widgets */
	protected Group searchGroup = null;
	protected Button checkboxUsingProxy = null;	
	protected Label labelSearch = null;
	protected Text textSearch = null;
	protected Label labelIn = null;
	protected Combo comboQueryTypes = null;
	protected Button checkboxExactMatch = null;
	protected Button checkboxCaseSensitive = null;
	protected Label labelMaxRows = null;
	protected Combo comboMaxRows = null;
	protected Label labelSort = null;
	protected Combo comboSortTypes = null;
	protected Label labelOrder = null;
	protected Combo comboOrderTypes = null;
	protected Button buttonFindWebService = null;
	protected Button buttonSwitchMode = null;
	
	/** List of UDDI operators. */
	protected CATBLUIUddiOperatorList operatorList = null;
	
	protected Group resultGroup = null;
	protected Composite compositeTree = null;	
	protected TreeViewer treeViewerResults = null;
	protected Button buttonCollapseAll = null;
	protected Button buttonAddWebService = null;
	
	//
	// Class variables
	//
	
	// Labels	
	private static final String C_USING_PROXY = "Using proxy"; 
	private static final String L_SEARCH = "Search :";
	private static final String L_IN = "in";
	private static final String L_MAX_ROWS = "Max rows :";	
	private static final String C_EXACT_MATCH = "Exact match";
	private static final String C_CASE_SENSITIVE = "Case sensitive";
	private static final String L_SORT = "Sort by";
	private static final String L_ORDER = "and order";
	private static final String B_ADVANCED_SEARCH_MODE = ">> Advanced Mode"; 
	private static final String B_SIMPLE_SEARCH_MODE = "<< Simple Mode"; 
	private static final String B_FIND = "Launch query";
	private static final String B_COLLAPSE_ALL = "Collapse all"; 
	private static final String B_ADD_WS = "Add Web Service To Library"; 
	
	// Error messages associated
	protected static final String ERROR_UDDI_QUERY_TITLE = "Query failure"; 
	protected static final String ERROR_UDDI_QUERY_MESSAGE = "Unable to proceed query";
	protected static final String ERROR_UDDI_QUERY_REASON =	"\nPossible reasons may be : \n" 
		+ "- unaccessible UDDI operator site (if you are behind a proxy you might need to select the \"Using proxy\" checkbox)\n"
		+ "- server hosting the UDDI operator down or experiencing overloading issues (try again later)";

   /** The error dialog's title displayed if the selected service has no related WSDL.  */
   private static final String       WARNING_MISSING_WSDL_TITLE                   = "Warning";
   /** The error dialog's main message displayed if the selected service has no related WSDL.  */
   private static final String       WARNING_MISSING_WSDL_MESSAGE                 = "Unable to generate Java proxy interface";
   /** The error dialog's reason displayed if the selected service has no related WSDL.  */
   private static final String       WARNING_MISSING_WSDL_REASON                  = "\nThe selected service has no related WSDL (its URL couldn't be found in the UDDI registry according to UDDI specifications)";

   /** The error dialog's title displayed if wrong parameters were found when
    * trying to add a service for which proxy classes has to be generated.  */
   private static final String       ERROR_WRONG_PARAMETERS_TITLE              = "Error";
   /** The error dialog's main message displayed if wrong parameters were found when
    * trying to add a service for which proxy classes has to be generated.  */
   private static final String       ERROR_WRONG_PARAMETERS_MESSAGE            = "Unable to generate Java proxy interface";
   /** The error dialog's reason displayed if wrong parameters were found when
    * trying to add a service for which proxy classes has to be generated.  */
   private static final String       ERROR_WRONG_PARAMETERS_REASON             = "\nAn internal error has occured";
   
   /** The error dialog's title displayed if no Web service module was found while trying to add a service for which proxy classes has to be generated.  */
   private static final String       WARNING_MISSING_WS_MODULES_TITLE             = "Warning";
   /** The error dialog's main message displayed if no Web service module was found while trying to add a service for which proxy classes has to be generated.  */
   private static final String       WARNING_MISSING_WS_MODULES_MESSAGE           = "Unable to generate Java proxy interface";
   /** The error dialog's reason displayed if no Web service module was found while trying to add a service for which proxy classes has to be generated.  */
   private static final String       WARNING_MISSING_WS_MODULES_REASON            = "\nThe current project doesn't contain at least one CAA V5 module with a \"_ws.mj\" extension.\nPlease create one in order to use it as a destination folder for generated files.";

   /** The error dialog's main title displayed if the selected service is already in the library.  */
   private static final String       ERROR_ALREADYINLIBRARY_TITLE                 = "Warning";
   /** The error dialog's main message displayed if the selected service is already in the library. */
   private static final String       ERROR_ALREADYINLIBRARY_MESSAGE               = "This service is already in library.  Do you wish to regenerate it?";

   /** The error dialog's main title displayed if the selected service has
    * no service tag in its related WSDL. */
   private static final String       ERROR_MISSING_SERVICETAG_TITLE               = "Error";
   /** The error dialog's main message displayed if the selected service has
    * no service tag in its related WSDL. */
   private static final String       ERROR_MISSING_SERVICETAG_MESSAGE             = "This service cannot be added to the library";
   /** The error dialog's main reason displayed if the selected service has
    * no service tag in its related WSDL. */
   private static final String       ERROR_MISSING_SERVICETAG_REASON              = "\nThe selected service has no service tag in its defining related WSDL";
	
	
	//
	// ContentProvider for the ResultTree
	//
	
	class CATBLUIUddiQueryTreeContentProvider implements ITreeContentProvider {
	
		private Object[] EMPTY_ARRAY = new Object[0];
		protected TreeViewer viewer;
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object element) {
			if (element instanceof CATBLUIBusiness)
				return ((CATBLUIBusiness) element).getChildren();
			if (element instanceof CATBLUIService)
				return ((CATBLUIService) element).getChildren();
			
			return EMPTY_ARRAY;
		}
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
		 */
		public Object getParent(Object element) {
			if (element instanceof CATBLUIBusiness)
				return ((CATBLUIBusiness) element).getParent();
			if (element instanceof CATBLUIService)
				return ((CATBLUIService) element).getParent();
			if (element instanceof CATBLUIServiceMethod)
				return ((CATBLUIServiceMethod) element).getParent();
			
			// Elements outside the model, such as a string root, have no parent.
			return null;
		}
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		public boolean hasChildren(Object element) {
			// Relies on getChildren never returning null; leaves and unknown elements get the
			// shared empty array.
			return getChildren(element).length > 0;
		}
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object element) {
			if (element instanceof CATBLUIBusinessList)
				return ((CATBLUIBusinessList) element).getChildren();
			if (element instanceof CATBLUIServiceList)
				return ((CATBLUIServiceList) element).getChildren();
			// A plain string input is shown as a single root node.
			if (element instanceof String)
				return new Object[] {element};
			
			return null;
		}
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
		}
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	//	
	// LabelProvider for the ResultTree
	//
	static class CATBLUIUddiQueryTreeLabelProvider extends LabelProvider {
	
		private final CATBLUIFindWebServicePanel panel;
		
		CATBLUIUddiQueryTreeLabelProvider(CATBLUIFindWebServicePanel panel)
		{
			this.panel = panel;
		}
	
		public String getText(Object element) {
			return element.toString();
		}
		
		/**
		 * Each model level has its own plugin image; any other element falls back to the base
		 * label provider's image.
		 */
		public Image getImage(Object element) {
			if (element instanceof CATBLUIBusiness)
				return CATBLUIPlugin.getDefault().getImage(29);
			if (element instanceof CATBLUIService)
				return CATBLUIPlugin.getDefault().getImage(30);
			if (element instanceof CATBLUIServiceMethod)
				return CATBLUIPlugin.getDefault().getImage(31);
			
			return super.getImage(element);	
		}
	}
	//End class LabelProvider
	
	//
	// Constructors
	//
	
	/**
	 * Creates a <code>CATBLUIFindWebServicePanel</code>.
	 * Initializes associated the operator list associated to the parent dialog.
	 * @param composite		the parent composite.
	 * @param parentDialog	the parent dialog (<code>CATBLUIAddWebServiceDialog</code>).
	 * @param style			the style.
	 */
	public CATBLUIFindWebServicePanel(Composite composite, CATBLUIAddWebServiceDialog parentDialog, int style)
	{
		super(composite, style);
		this.parentDialog = parentDialog;
		// parentDialog must not be null; the operator list is taken from it once, at construction.
		this.operatorList = parentDialog.getOperatorList();
	}
	
	//
	// Standard operations
	//
	
	/* (non-Javadoc)
	 * Initialization.
	 */
	protected void init()
	{
		// Must run before buildPanel: createSearchGroupWidgets reads the query parameters to fill
		// the combos and would fail on a null uddiQuery.
		uddiQuery = new CATBLUIUddiQuery(this.operatorList);
	}

	/* (non-Javadoc)
	 * Buils the panel's widgets and define its layout.
	 */
	protected void buildPanel()
	{
		// Composite layout and data
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		this.setLayout(formLayout);
		
		// SearchGroup
		searchGroup = new Group(this, SWT.NONE);
		searchGroup.setText("Search");
		createSearchGroupWidgets();
		
		// ResultGroup
		resultGroup = new Group(this, SWT.NONE);
		resultGroup.setText("Results");
		createResultGroupWidgets();
	}	
	
	/* (non-Javadoc)
	 * Positionnes the panel's widgets in their parent container.
	 */
	protected void layoutPanel()
	{
		// Both layouts position the same widgets; only their visibility and attachments differ,
		// chosen by the current mode flag.
		if (searchGroupAdvancedModeLayout)
			setSearchGroupAdvancedModeLayout();
		else
			setSearchGroupSimpleModeLayout();
		setResultGroupLayout();

		// New layout data and visibility take effect only once layout() is called; the groups are
		// laid out before the panel itself.
		searchGroup.layout();
		resultGroup.layout();
		this.layout();
	}
	
	/* (non-Javadoc)
	 * Buils the 'search' options group widgets.
	 */
	protected void createSearchGroupWidgets()
	{
		// Using proxy
		checkboxUsingProxy = new Button(searchGroup, SWT.CHECK);
		checkboxUsingProxy.setText(C_USING_PROXY);
		checkboxUsingProxy.addSelectionListener(this);
		
		// Search label
		labelSearch = new Label(searchGroup, SWT.NONE);
		labelSearch.setText(L_SEARCH);
		
		// Search text
		textSearch = new Text(searchGroup, SWT.SINGLE | SWT.BORDER);		

		// In label : 'in'
		labelIn = new Label(searchGroup, SWT.NONE);
		labelIn.setText(L_IN);
		
		// Query types combo
		comboQueryTypes = new Combo(searchGroup, SWT.READ_ONLY);
		comboQueryTypes.setItems(uddiQuery.getUddiQueryParams().getQueryTypeValues());
		// A programmatic select does not fire a selection event, so the default item's text is
		// pushed into the query parameters by hand to keep them in step with what the combo shows.
		comboQueryTypes.select(0);
		uddiQuery.getUddiQueryParams().setQueryType(comboQueryTypes.getText());
		comboQueryTypes.addSelectionListener(this);
		
		// Exact match checkbox
		checkboxExactMatch = new Button(searchGroup, SWT.CHECK);
		checkboxExactMatch.setText(C_EXACT_MATCH);
		// The advanced-mode widgets are created in both modes but start hidden; switching mode
		// only changes visibility and layout data.
		checkboxExactMatch.setVisible(false);
		checkboxExactMatch.addSelectionListener(this);
		
		// Case sensistive checkbox
		checkboxCaseSensitive = new Button(searchGroup, SWT.CHECK);
		checkboxCaseSensitive.setText(C_CASE_SENSITIVE);
		checkboxCaseSensitive.setVisible(false);
		checkboxCaseSensitive.addSelectionListener(this);
		
		// Max rows label : 'Max rows :'
		labelMaxRows = new Label(searchGroup, SWT.NONE);
		labelMaxRows.setText(L_MAX_ROWS);
		labelMaxRows.setVisible(false);
		
		// Max rows combo
		comboMaxRows = new Combo(searchGroup, SWT.READ_ONLY);
		comboMaxRows.setItems(uddiQuery.getUddiQueryParams().getMaxRowValues());
		comboMaxRows.select(0);
		uddiQuery.getUddiQueryParams().setMaxRows(comboMaxRows.getText());
		comboMaxRows.addSelectionListener(this);	
		comboMaxRows.setVisible(false);
		
		// Sort by label : 'Sort by'
		labelSort = new Label(searchGroup, SWT.NONE);
		labelSort.setText(L_SORT);
		labelSort.setVisible(false);
		
		// Sort types combo
		comboSortTypes = new Combo(searchGroup, SWT.READ_ONLY);
		comboSortTypes.setItems(uddiQuery.getUddiQueryParams().getSortTypes());
		comboSortTypes.select(0);
		uddiQuery.getUddiQueryParams().setSortType(comboSortTypes.getText());
		comboSortTypes.addSelectionListener(this);	
		comboSortTypes.setVisible(false);
		
		// Order label : 'and order'
		labelOrder = new Label(searchGroup, SWT.NONE);
		labelOrder.setText(L_ORDER);
		labelOrder.setVisible(false);
		
		// Order types combo
		comboOrderTypes = new Combo(searchGroup, SWT.READ_ONLY);
		comboOrderTypes.setItems(uddiQuery.getUddiQueryParams().getOrderTypes());
		comboOrderTypes.select(0);
		uddiQuery.getUddiQueryParams().setOrderType(comboOrderTypes.getText());
		comboOrderTypes.addSelectionListener(this);	
		comboOrderTypes.setVisible(false);
		
		// Find web service button
		buttonFindWebService = new Button(searchGroup, SWT.PUSH);
		buttonFindWebService.setText(B_FIND);
		buttonFindWebService.addSelectionListener(this);
		
		// Switch mode button
		buttonSwitchMode = new Button(searchGroup, SWT.PUSH);
		buttonSwitchMode.setText(B_ADVANCED_SEARCH_MODE);	
		buttonSwitchMode.addSelectionListener(this);		
	}
	
	/* (non-Javadoc)
	 * Defines the layout (in simple mode) of the 'search' options group.
	 */
	protected void setSearchGroupSimpleModeLayout()
	{
		checkboxExactMatch.setVisible(false);
		checkboxCaseSensitive.setVisible(false);
		labelMaxRows.setVisible(false);
		comboMaxRows.setVisible(false);
		labelSort.setVisible(false);
		comboSortTypes.setVisible(false);
		labelOrder.setVisible(false);
		comboOrderTypes.setVisible(false);
		
		// Composite layout and data
		FormLayout formLayout = new FormLayout();
		searchGroup.setLayout(formLayout);
		FormData searchGroupData = new FormData();
		searchGroupData.top = new FormAttachment(0, 5);
		searchGroupData.left = new FormAttachment(0, 5);
		searchGroupData.right = new FormAttachment(100, -5);
		searchGroup.setLayoutData(searchGroupData);
		
		// Widgets positions and data
		checkboxExactMatch.setLayoutData(new FormData());
		checkboxCaseSensitive.setLayoutData(new FormData());
		labelMaxRows.setLayoutData(new FormData());
		comboMaxRows.setLayoutData(new FormData());
		labelSort.setLayoutData(new FormData());
		comboSortTypes.setLayoutData(new FormData());
		labelOrder.setLayoutData(new FormData());
		comboOrderTypes.setLayoutData(new FormData());
		
		FormData buttonFindWebServiceData = new FormData();
		// The button is attached at both top and bottom, so the group's height is set by the text
		// field row plus this button row.
		buttonFindWebServiceData.top = new FormAttachment(textSearch, 5);
		buttonFindWebServiceData.left = new FormAttachment(labelSearch, 5);
		buttonFindWebServiceData.bottom = new FormAttachment(100, -5);
		buttonFindWebService.setLayoutData(buttonFindWebServiceData);
		
		FormData buttonSwitchModeData = new FormData();
		// Vertically centred on the find button and pinned to the right edge, so both buttons
		// share one row.
		buttonSwitchModeData.top = new FormAttachment(buttonFindWebService, 0, SWT.CENTER);
		buttonSwitchModeData.right =new FormAttachment(100, -5);
		buttonSwitchModeData.bottom = new FormAttachment(100, -5);
		buttonSwitchMode.setLayoutData(buttonSwitchModeData);
	}
	
	/* (non-Javadoc)
	 * Defines the layout (in advanced mode) of the 'search' options group.
	 */
	protected void setSearchGroupAdvancedModeLayout()
	{
		checkboxExactMatch.setVisible(true);
		checkboxCaseSensitive.setVisible(true);
		labelMaxRows.setVisible(true);
		comboMaxRows.setVisible(true);
		labelSort.setVisible(true);
		comboSortTypes.setVisible(true);
		labelOrder.setVisible(true);
		comboOrderTypes.setVisible(true);
			
		// Sort by label : 'Sort by'
		FormData labelSortData = new FormData();
		// Centred on the sort combo even though that combo's data is set below; FormLayout
		// resolves attachments regardless of the order they are set in.
		labelSortData.top = new FormAttachment(comboSortTypes, 0, SWT.CENTER);
		labelSortData.left = new FormAttachment(labelSearch, 5);
		labelSort.setLayoutData(labelSortData);
		
		// Sort types combo
		FormData comboSortTypesData = new FormData();
		comboSortTypesData.top = new FormAttachment(textSearch, 5);
		comboSortTypesData.left = new FormAttachment(labelSort, 5);
		comboSortTypes.setLayoutData(comboSortTypesData);
		
		// Order label : 'and order'
		FormData labelOrderData = new FormData();
		labelOrderData.top = new FormAttachment(comboSortTypes, 0, SWT.CENTER);
		labelOrderData.left = new FormAttachment(comboSortTypes, 5);
		labelOrder.setLayoutData(labelOrderData);
		
		// Order types combo
		FormData comboOrderTypesData = new FormData();
		comboOrderTypesData.top = new FormAttachment(labelOrder, 0, SWT.CENTER);
		comboOrderTypesData.left = new FormAttachment(labelOrder, 5);
		comboOrderTypes.setLayoutData(comboOrderTypesData);
		
		// Max rows label : 'Max rows :'
		FormData labelMaxRowsData = new FormData();
		labelMaxRowsData.top = new FormAttachment(comboMaxRows, 0, SWT.CENTER);
		// A negative offset from the combo's left side right-aligns the label against the combo,
		// which is pinned to the group's right edge.
		labelMaxRowsData.right = new FormAttachment(comboMaxRows, -5);
		labelMaxRows.setLayoutData(labelMaxRowsData);
		
		// Max rows combo		
		FormData comboMaxRowsData = new FormData();
		comboMaxRowsData.top = new FormAttachment(textSearch, 5);
		comboMaxRowsData.right =new FormAttachment(100, -5);
		comboMaxRows.setLayoutData(comboMaxRowsData);
		
		// Exact match checkbox
		FormData checkboxExactMatchData = new FormData();
		// In advanced mode the checkboxes form a second row under the sort combo, and the find
		// button moves below them.
		checkboxExactMatchData.top = new FormAttachment(comboSortTypes, 5);
		checkboxExactMatchData.left = new FormAttachment(labelSearch, 5);
		checkboxExactMatch.setLayoutData(checkboxExactMatchData);
		
		// Case sensitive checkbox
		FormData checkboxCaseSensitiveData = new FormData();
		checkboxCaseSensitiveData.top = new FormAttachment(checkboxExactMatch, 0, SWT.CENTER);		
		checkboxCaseSensitiveData.left = new FormAttachment(checkboxExactMatch, 5);
		checkboxCaseSensitive.setLayoutData(checkboxCaseSensitiveData);
		
		// Find web service button
		FormData buttonFindWebServiceData = new FormData();
		buttonFindWebServiceData.top = new FormAttachment(checkboxExactMatch, 5);
		buttonFindWebServiceData.left = new FormAttachment(labelSearch, 5);
		buttonFindWebServiceData.bottom = new FormAttachment(100, -5);
		buttonFindWebService.setLayoutData(buttonFindWebServiceData);
		
		// Switch mode button
		FormData buttonSwitchModeData = new FormData();
		buttonSwitchModeData.top = new FormAttachment(buttonFindWebService, 0, SWT.CENTER);		
		buttonSwitchModeData.right =new FormAttachment(100, -5);
		buttonSwitchModeData.bottom = new FormAttachment(100, -5);
		buttonSwitchMode.setLayoutData(buttonSwitchModeData);
	}
	
	/* (non-Javadoc)
	 * Buils the 'results' options group widgets.
	 */
	protected void createResultGroupWidgets()
	{
		// Composite for the UDDI query results tree
		compositeTree = new Composite(resultGroup, SWT.NONE);
		// The viewer's tree fills this composite, which is the control FormLayout actually
		// positions.
		compositeTree.setLayout(new FillLayout());
		
		// UDDI query results tree
		treeViewerResults = new TreeViewer(compositeTree, SWT.BORDER | SWT.V_SCROLL);
		treeViewerResults.setContentProvider(new CATBLUIUddiQueryTreeContentProvider());
		treeViewerResults.setLabelProvider(new CATBLUIUddiQueryTreeLabelProvider(this));
		treeViewerResults.addSelectionChangedListener(this);
		treeViewerResults.addTreeListener(this);

		// Collapse all button
		buttonCollapseAll = new Button(resultGroup, SWT.PUSH );
		buttonCollapseAll.setText(B_COLLAPSE_ALL);
		buttonCollapseAll.addSelectionListener(this);
		// Starts disabled because the tree is empty at this point.
		buttonCollapseAll.setEnabled(false);
		
		// Add web service button
		buttonAddWebService = new Button(resultGroup, SWT.PUSH );
		buttonAddWebService.setText(B_ADD_WS);
		buttonAddWebService.addSelectionListener(this);
		// Enabled only while a service is selected, see onTreeViewerResultsSelection.
		buttonAddWebService.setEnabled(false);
	}
	
	/* (non-Javadoc)
	 * Defines the layout of the 'results' options group.
	 */
	protected void setResultGroupLayout()
	{
		// Composite layout and data
		FormData resultGroupData = new FormData();
		// The search group has no bottom attachment and takes its preferred height; the result
		// group fills the space left below it.
		resultGroupData.top = new FormAttachment(searchGroup, 5);		
		resultGroupData.bottom = new FormAttachment(100, -5);		
		resultGroupData.left = new FormAttachment(0, 5);		
		resultGroupData.right = new FormAttachment(100, -5);		
		resultGroup.setLayoutData(resultGroupData);
		
		FormLayout formLayout = new FormLayout();
		resultGroup.setLayout(formLayout);
		
		// Results composite
		FormData compositeTreeData = new FormData();		
		compositeTreeData.top = new FormAttachment(0, 5);		
		compositeTreeData.left = new FormAttachment(0, 5);		
		compositeTreeData.right = new FormAttachment(100, -5);
		// The tree ends 5 pixels above the collapse button, so the buttons keep their row at the
		// bottom and the tree takes the rest of the height.
		compositeTreeData.bottom = new FormAttachment(buttonCollapseAll, -5);
		compositeTree.setLayoutData(compositeTreeData);
		
		// Collapse all button
		FormData buttonCollapseAllData = new FormData();	
		buttonCollapseAllData.left = new FormAttachment(0, 5);		
		buttonCollapseAllData.bottom = new FormAttachment(100, -5);
		buttonCollapseAll.setLayoutData(buttonCollapseAllData);
		
		// Add web service button
		FormData buttonAddWebServiceData = new FormData();	
		buttonAddWebServiceData.right = new FormAttachment(100, -5);		
		buttonAddWebServiceData.bottom = new FormAttachment(100, -5);		
		buttonAddWebService.setLayoutData(buttonAddWebServiceData);
	}
		
	//
	// Events managing
	//
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent event)
	 */
	public void widgetSelected(SelectionEvent event)
	{
		Object source = event.getSource();
		
		// Dispatch is by widget identity. Every widget registered with this listener needs a
		// branch here, and any other source is ignored.
		if (source == checkboxUsingProxy) onCheckboxUsingProxySelection();
		else if (source == comboQueryTypes) onComboQueryTypesSelection();
		else if (source == checkboxExactMatch) onCheckboxExactMatchSelection();
		else if (source == checkboxCaseSensitive) onCheckboxCaseSensitiveSelection();
		else if (source == comboMaxRows) onComboMaxRowsSelection();
		else if (source == comboSortTypes) onComboSortTypesSelection();
		else if (source == comboOrderTypes) onComboOrderTypesSelection();
		else if (source == buttonFindWebService) onButtonFindWebServiceSelection();
		else if (source == buttonSwitchMode) onButtonSwitchModeSelection();
		else if (source == buttonCollapseAll) onButtonCollapseAllSelection();
		else if (source == buttonAddWebService) onButtonAddWebServiceSelection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent event)
	 */
	public void widgetDefaultSelected(SelectionEvent event)
	{
		// Nothing to do
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(SelectionChangedEvent event)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		// Only the results tree is registered for selection changes.
		if (event.getSource() == treeViewerResults)	onTreeViewerResultsSelection(event);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeViewerListener#treeCollapsed(TreeExpansionEvent event)
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		// Nothing to do
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeViewerListener#treeExpanded(TreeExpansionEvent event)
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		Object element = event.getElement();
		// Only services load their details lazily on expansion. Businesses and service methods
		// need no query.
		if(element instanceof CATBLUIService) onTreeExpanded((CATBLUIService)element);
	}
	
	/* (non-Javadoc)
	 * Manages switch mode button selection events. 
	 */
	private void onButtonSwitchModeSelection()
	{
		// The flag is flipped before layoutPanel because layoutPanel reads it. The button text
		// always names the mode the next click switches to.
		if (searchGroupAdvancedModeLayout) {
			searchGroupAdvancedModeLayout = false;
			// Switch buttons text
			buttonSwitchMode.setText(B_ADVANCED_SEARCH_MODE);
			layoutPanel();
		}
		else {
			searchGroupAdvancedModeLayout = true;
			// Switch buttons text
			buttonSwitchMode.setText(B_SIMPLE_SEARCH_MODE);
			layoutPanel();
		}
	}
	
	/* (non-Javadoc)
	 * Manages 'using proxy' checkbox selection events. 
	 */	
	private void onCheckboxUsingProxySelection()
	{
		// Stays false in the deselect branch, which switches proxy use off.
		boolean usingProxy = false;
		
		// After the authentication dialog closes, the check is made again. Proxy use is only
		// switched on once the user is authenticated; otherwise the box is unticked, so a ticked
		// box always means the proxy is active.
		if (checkboxUsingProxy.getSelection()) {
			// Display the authentification dialog if proxy explicitly required but authentification information is missing
			if (!uddiQuery.getNetworkProxy().isAuthentificatedUser())
				new CATBLUIProxyAuthentificationDialog(this.getShell(), uddiQuery).open();
			// Procced if authentification information are available
			if (uddiQuery.getNetworkProxy().isAuthentificatedUser()) {
				CATBLUITrace.getInstance().traceInfo("Activating proxy use");
				usingProxy = true;
				uddiQuery.getNetworkProxy().setUsingProxy(usingProxy);
			}
			// Else cannot activate proxy use, uncheck the corresponding box
			else {
				CATBLUITrace.getInstance().traceInfo("Cannot activate proxy use with an unauthentificated user");
				checkboxUsingProxy.setSelection(false);
			}
		}
		// Ignore proxy when deselected
		else {
			CATBLUITrace.getInstance().traceInfo("Deactivating proxy use");
			uddiQuery.getNetworkProxy().setUsingProxy(usingProxy);
		}
	}
	
	/* (non-Javadoc)
	 * Manages query types selection events. 
	 */
	private void onComboQueryTypesSelection()
	{
		uddiQuery.getUddiQueryParams().setQueryType(comboQueryTypes.getText());
	}
	
	/* (non-Javadoc)
	 * Manages 'exact match' checkbox selection events. 
	 */
	private void onCheckboxExactMatchSelection()
	{
		uddiQuery.getUddiQueryParams().setExactMatch(checkboxExactMatch.getSelection());
	}
	
	/* (non-Javadoc)
	 * Manages 'case sensitive' checkbox selection events. 
	 */	
	private void onCheckboxCaseSensitiveSelection()
	{
		uddiQuery.getUddiQueryParams().setCaseSensitive(checkboxCaseSensitive.getSelection());
	}
	
	/* (non-Javadoc)
	 * Manages max rows selection events. 
	 */	
	private void onComboMaxRowsSelection()
	{
		uddiQuery.getUddiQueryParams().setMaxRows(comboMaxRows.getText());
	}
	
	/* (non-Javadoc)
	 * Manages sort types selection events. 
	 */	
	private void onComboSortTypesSelection()
	{
		uddiQuery.getUddiQueryParams().setSortType(comboSortTypes.getText());
	}
	
	/* (non-Javadoc)
	 * Manages order types selection events. 
	 */
	private void onComboOrderTypesSelection()
	{
		uddiQuery.getUddiQueryParams().setOrderType(comboOrderTypes.getText());
	}
	
	/* (non-Javadoc)
	 * Manages 'find web service' button selection events. 
	 */
	private void onButtonFindWebServiceSelection()
	{
		findWebService();
	}
	
	/* (non-Javadoc)
	 * Launches web service query on UDDI operator sites. 
	 * Is implemented by subclasses. 
	 */	
	protected abstract void findWebService();
	
	/* (non-Javadoc)
	 * Manages 'add web service' button selection events. 
	 */	
	private void onButtonAddWebServiceSelection()
	{
		addWebService();
	}
	
   /**
    * Adds the service currently selected in the query to the user library.
    * It means :
    * <ul>
    * <li>The service WSDL URL is retrieved (if necessary).</li>
    * <li>The java proxy classes are generated.</li>
    * <li>The service is added to the library.</li>
    * </ul>
    */
   protected void addWebService() {
	  // No service selected means there is nothing to add.
	  if (uddiQuery.getService() == null) {
		return;
	  }
	  final CATBLUIService service = uddiQuery.getService();
	  String serviceKey = service.getServiceKey();
	  String WSDLURL;
	  // A service without a key skips the "already in library" check and goes straight to
	  // generation. Answering no to the question leaves the library and the query untouched.
	  if ((serviceKey != null && parentDialog.getWebServiceLibraryManager().findService(serviceKey)) ) { 
		 final boolean response = MessageDialog.openQuestion(getShell(), 
				                                             ERROR_ALREADYINLIBRARY_TITLE,
				                                             ERROR_ALREADYINLIBRARY_MESSAGE
				                                            );
		 if (!response) {
			return;
		 }
	  }
	  
	  // Gets the WSDL
      if (service.getWsdlUrl() != null) {
    	  WSDLURL = service.getWsdlUrl();
      } else { // the search is done in the background using a query row
   		// The WSDL lookup reuses the same query object with the "WSDL" query type, so the query
   		// parameters no longer hold "Business names" or "Service names". The next search sets the
   		// type again from the combo box.
   		uddiQuery.getUddiQueryParams().setQueryType("WSDL");
	    uddiQuery.setService(service); 
    	try {
		  new ProgressMonitorDialog(getShell()).run(true, true, uddiQuery);
    	} catch (InvocationTargetException e) {
    	  CATBLUIErrorDialog.displayWarningDialog(getShell(),
                                                  "Query failure",
                                                  "Unable to proceed query",
                                                  "\nPossible reasons may be : \n" +
                                                  "- unaccessible UDDI operator site (if you are behind a proxy you might need to select the \"Using proxy\" checkbox)\n" +
                                                  "- server hosting the UDDI operator down or experiencing overloading issues (try again later)"
                                                 );
    	} catch (InterruptedException e) {
		}
    	// The URL is read again whatever happened above. After a failed or cancelled lookup it is
    	// still null, and the user then gets the missing WSDL warning below.
    	WSDLURL = service.getWsdlUrl();
      }
     
      // Generates the Java proxies
      if (WSDLURL != null) {   // generates the java proxies
    	 // A service not enabled for the library is reported as having no service tag in its WSDL.
    	 if (service.isEnabledForLibrary()) {
     	    final String msg = "Starting proxy generation / Current WSDL = " + service.getWsdlUrl();
     	    CATBLUITrace.getInstance().traceInfo(msg);
     	    final CATBLUIJavaProxyGenerator javaProxyGenerator = new CATBLUIJavaProxyGenerator();
     	    CATBLUIWACEditor editor = CATBLUIUtil.getEditor();
     	    String framework = null;
     	    if (editor != null) {
     	      framework = editor.getCurrentFramework();
     	    }
            // The framework and project come from the current editor and are null when no editor
            // is open.
            javaProxyGenerator.setFramework(framework);
            javaProxyGenerator.setProject(editor != null ? editor.getCurrentProject() : null);
            javaProxyGenerator.setServiceKey(service.getServiceKey());
            javaProxyGenerator.setWsdlUrl(WSDLURL);
            javaProxyGenerator.setInquiryUrl(uddiQuery.getInquiryUrl());
            javaProxyGenerator.setNetworkProxy(uddiQuery.getNetworkProxy().isUsingProxy() ? uddiQuery.getNetworkProxy() : null);
      	    // Framework is null whenever the editor is null, so testing it first keeps
      	    // editor.getCurrentProject() from being reached on a null editor. Any of the four
      	    // values missing stops the generation with the internal error warning, although the
      	    // generator has already been given the null values above.
      	    if (framework == null || editor.getCurrentProject() == null || service.getServiceKey() == null || uddiQuery.getInquiryUrl() == null) {
      	      CATBLUIErrorDialog.displayWarningDialog(getShell(), 
      		                                   	      ERROR_WRONG_PARAMETERS_TITLE,
      		                                   	      ERROR_WRONG_PARAMETERS_MESSAGE,
      		                                   	      ERROR_WRONG_PARAMETERS_REASON
      		                                   	     );
      	    } else if (!javaProxyGenerator.containsWebServiceModules()) {
              CATBLUIErrorDialog.displayWarningDialog(getShell(), 
                                                      WARNING_MISSING_WS_MODULES_TITLE,
                                                      WARNING_MISSING_WS_MODULES_MESSAGE,
                                                      WARNING_MISSING_WS_MODULES_REASON
                                                     );
      	    }
      	    else {	
      	   	  // The library entry is added only when this generation dialog reports success. A
      	   	  // failed or cancelled generation leaves the library unchanged.
      	   	  final CATBLUIProxyGenerationDialog progessDialog = new CATBLUIProxyGenerationDialog(javaProxyGenerator, getShell());
      	   	  progessDialog.open();
      	   	  if (progessDialog.isGenerationSuccessful()) {
                 try {
					parentDialog.getWebServiceLibraryManager().addExternalService(service.getBusinessKey(), 
                                                                                  service.getServiceKey(),
                                                                                  service.getPortTypeName(),
                                                                                  service.getServiceName(),
                                                                                  service.getNamespaceURI(),
                                                                                  service.getServiceExternalName());
           			} catch (CATBLUIDomException e) {
 	 	      	   	   // The error dialog receives message keys, not literal text.
 	 	      	   	   CATBLUIErrorDialog.displayNLSErrorDialog(getShell(),
 	 	      	   	    		                                    "DOMMemoryStructureError.TITLE",
 	 	      	   	    		                                    "DOMMemoryStructureError.MESSAGE",
 	 	      	   	    		                                    "DOMMemoryStructureError.REASON"
 	 	      	   	    		                                   );
           			}
      	   	  }
      	    }
         } else {
   	        CATBLUIErrorDialog.displayErrorDialog(getShell(),
        		                                  ERROR_MISSING_SERVICETAG_TITLE,
        		                                  ERROR_MISSING_SERVICETAG_MESSAGE,
        		                                  ERROR_MISSING_SERVICETAG_REASON
        		                                 );
         }
      } else {
		 CATBLUIErrorDialog.displayWarningDialog(getShell(),
	   	                                         WARNING_MISSING_WSDL_TITLE,
	   	                                         WARNING_MISSING_WSDL_MESSAGE,
	   	                                         WARNING_MISSING_WSDL_REASON
	   	                                        );
      }
   }
	
	/* (non-Javadoc)
	 * Manages collapse all button selection events. 
	 */	
	private void onButtonCollapseAllSelection()
	{
		treeViewerResults.collapseAll();
	}
	
	/* (non-Javadoc)
	 * Manages TreeViewerResults selection events. 
	 */	
	private void onTreeViewerResultsSelection(SelectionChangedEvent event)
	{
		// The tree is created without SWT.MULTI, so only the first element matters. An empty
		// selection gives null and falls into the else branch.
		Object selection = ((IStructuredSelection)event.getSelection()).getFirstElement();
		if (selection instanceof CATBLUIService) {
			CATBLUITrace.getInstance().traceInfo("Current service = " + (CATBLUIService)selection);
			uddiQuery.setService((CATBLUIService)selection);
			buttonAddWebService.setEnabled(true);
		}
		else {
			CATBLUITrace.getInstance().traceInfo("No service currently selected / Selection = " + selection);
			// Clearing the service keeps the add button and the query's current service
			// consistent: add is only possible while a service is selected.
			uddiQuery.setService(null);
			buttonAddWebService.setEnabled(false);
		}
	}	
	
	/* (non-Javadoc)
	 * Manages TreeViewerResults expansion events. 
	 */	
	private void onTreeExpanded(Object element)
	{
		// Step 1 : Find service details
		/////////////////////////////////////////////////////

		CATBLUIService service = (CATBLUIService) element;
		
		// Check if the service details have not been already found
		if(service.getWsdlUrl()!=null) {
			return;
		}
					
		// Set query type to service methods
		uddiQuery.getUddiQueryParams().setQueryType("Service methods");
		
		// Set current service
		CATBLUIService selectedService = uddiQuery.getService();
		uddiQuery.setService(service);

		// Launch the query
		try {
			// Runs the query in a forked thread with a cancel button, so the UI stays responsive;
			// a failure inside the query arrives as InvocationTargetException and a cancel as
			// InterruptedException.
			new ProgressMonitorDialog(this.getShell()).run(true, true, uddiQuery);
		}
		catch(InvocationTargetException exception) {
			// A warning is shown, and the tree is still refreshed below.
			CATBLUIErrorDialog.displayWarningDialog(this.getShell(), ERROR_UDDI_QUERY_TITLE, ERROR_UDDI_QUERY_MESSAGE, ERROR_UDDI_QUERY_REASON);
		}
		catch(InterruptedException exception) {
			// Query cancelled
		}
		uddiQuery.setService(selectedService);
		
		// Step 2 : Update tree viewer
		/////////////////////////////////////////////////////

		// Refreshes the subtree even after a failure or cancel, so the node shows whatever
		// children the service holds at this point. The viewer ignores both calls while it is
		// still reporting the expansion, so they run once it is done.
		getDisplay().asyncExec(() -> {
			treeViewerResults.setExpandedState(service, true);
			treeViewerResults.refresh(service, true);
		});
	}
	
}
