/*
 * Shows the web service library as a two-level tree of services and their operations inside the
 * add-web-service dialog, where the user can remove a service or pick an operation. The
 * constructor stores the owning dialog and builds the widgets. The tree takes the dialog's library
 * as input: the inner content provider turns it into services as roots and operations as their
 * children. The panel listens to its own tree and remove button. Selecting an operation enables
 * the dialog's OK button, selecting a service enables removal, and the dialog reads the chosen
 * operation back through getSelection.
 */
package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.exception.CATBLUIDomException;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebService;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebServiceLibrary;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebServiceOperation;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CATBLUIListAvailableWebServicePanel extends Composite implements ISelectionChangedListener, ITreeViewerListener, SelectionListener
{
	private Composite compositeTreeResults = null;
	private TreeViewer treeViewerResults = null;
	private Button buttonRemoveFromLibrary = null;
	private CATBLUIAddWebServiceDialog parentDialog = null;
	
	private static final String L_TITLE = "Web Services Library : "; 
	private static final String B_REMOVE = "Remove Web Service From Library";
	
	/**
	 * Maps the library model onto the tree: the library is the input, its services are the roots,
	 * and each service's operations are its children.
	 */
	class CATBLUIWebServiceTreeContentProvider implements ITreeContentProvider
	{	
		private Object[] EMPTY_ARRAY = new Object[0];
		
		public Object[] getChildren(Object element)
		{
			// Only services have children, so operations and any other element are always leaves.
			if (element instanceof CATBLUIWebService)
			{
				return ((CATBLUIWebService)element).getServiceOperations().toArray();
			}
			return EMPTY_ARRAY;
		}

		/**
		 * Lets the viewer walk upwards from an element, from operation to service and from service
		 * to library.
		 */
		public Object getParent(Object element)
		{
			if (element instanceof CATBLUIWebService)
			{
				return ((CATBLUIWebService)element).getParentLibrary();
			}
			if (element instanceof CATBLUIWebServiceOperation)
			{
				return ((CATBLUIWebServiceOperation)element).getParentService();
			}
			return null;
		}

		/**
		 * Answers true for every service, even one with no operations, so each service shows an
		 * expand arrow that may open onto nothing.
		 */
		public boolean hasChildren(Object element)
		{
			if (element instanceof CATBLUIWebService)
			{
				return true;
			}
			return false;
		}

		/**
		 * Called with the input set by showLibrary, so the roots are the library's current
		 * services at the time of the call.
		 */
		public Object[] getElements(Object element)
		{
			if (element instanceof CATBLUIWebServiceLibrary)
			{
				return ((CATBLUIWebServiceLibrary)element).getServices().toArray();
			}
			return null;
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		
	}
	
	/**
	 * Labels each node with its toString text. Services and operations get their own images from
	 * the plugin, and any other element falls back to the LabelProvider default, which has no
	 * image.
	 */
	static class CATBLUIWebServiceTreeLabelProvider extends LabelProvider
	{
		private final CATBLUIListAvailableWebServicePanel outerPanel;

		CATBLUIWebServiceTreeLabelProvider(CATBLUIListAvailableWebServicePanel outerPanel)
		{
			this.outerPanel = outerPanel;
		}

		public String getText(Object element)
		{
			return element.toString();
		}
		
		public Image getImage(Object element)
		{
			if (element instanceof CATBLUIWebService)
			{
				return CATBLUIPlugin.getDefault().getImage(30);
			}
			if (element instanceof CATBLUIWebServiceOperation)
			{
				return CATBLUIPlugin.getDefault().getImage(31);
			}
			return super.getImage(element);
		}
	}

	/**
	 * The dialog must be stored before buildPanel runs, because buildPanel calls showLibrary,
	 * which reads the library manager from it.
	 */
	public CATBLUIListAvailableWebServicePanel(Composite parent, CATBLUIAddWebServiceDialog dialog, int style) 
	{
		super(parent, style);
		
		this.parentDialog = dialog;
		
		buildPanel();
	}

	public void buildPanel()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);
		
		Label labelTitle = new Label(this, SWT.NONE);
		labelTitle.setText(L_TITLE);
		
		compositeTreeResults = new Composite(this, SWT.NONE);
		compositeTreeResults.setLayout(new FillLayout());
		GridData gridData = new GridData(GridData.FILL_BOTH);
		compositeTreeResults.setLayoutData(gridData);
		// Without SWT.MULTI the tree allows only a single selection, which is why the selection
		// handlers look only at the first element.
		treeViewerResults = new TreeViewer(compositeTreeResults, SWT.BORDER | SWT.V_SCROLL);
		treeViewerResults.setContentProvider(new CATBLUIWebServiceTreeContentProvider());
		treeViewerResults.setLabelProvider(new CATBLUIWebServiceTreeLabelProvider(this));
		treeViewerResults.addSelectionChangedListener(this);
		treeViewerResults.addTreeListener(this);
		showLibrary();
		
		buttonRemoveFromLibrary = new Button(this, SWT.PUSH);
		buttonRemoveFromLibrary.setText(B_REMOVE);
		buttonRemoveFromLibrary.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.GRAB_HORIZONTAL));
		buttonRemoveFromLibrary.addSelectionListener(this);
		// Starts disabled and is enabled only once a service is selected in the tree.
		buttonRemoveFromLibrary.setEnabled(false);
	}
	
	/**
	 * Setting the input makes the viewer rebuild the whole tree from the library the manager holds
	 * now, so calling this again refreshes the view.
	 */
	public void showLibrary()
	{
		treeViewerResults.setInput(parentDialog.getWebServiceLibraryManager().getLibrary());
	}
	
	/**
	 * The remove button and the dialog's OK button are enabled in turn: an operation allows OK,
	 * and a service allows removal. An empty selection changes neither, so both keep their
	 * previous state.
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		IStructuredSelection select = (IStructuredSelection)treeViewerResults.getSelection();
		Object selectedElement = select.getFirstElement();
		if (selectedElement instanceof CATBLUIWebServiceOperation)
		{
			buttonRemoveFromLibrary.setEnabled(false);
			parentDialog.enableOkButton(true);
		}
		else
		{
			if (selectedElement instanceof CATBLUIWebService)
			{
				buttonRemoveFromLibrary.setEnabled(true);
				parentDialog.enableOkButton(false);
			}
		}
	}
	  
	public void treeCollapsed(TreeExpansionEvent event) {}
	  
	public void treeExpanded(TreeExpansionEvent event) {}
	
	/**
	 * Handles only the remove button, and only when a service is selected. Any other source or
	 * selection does nothing.
	 */
	public void widgetSelected(SelectionEvent event)
	{
		if (event.getSource()==buttonRemoveFromLibrary)
		{
			IStructuredSelection select = (IStructuredSelection)treeViewerResults.getSelection();
			Object selectedElement = select.getFirstElement();
			if (selectedElement instanceof CATBLUIWebService)
			{
				try
				{
					// The model is updated first. The tree node is removed only after the library
					// manager accepts the removal, so a failed removal leaves the view and the
					// library in step.
					parentDialog.getWebServiceLibraryManager().removeService(((CATBLUIWebService)selectedElement).getServiceKey());
				}
				catch (CATBLUIDomException e)
				{
					// On failure the error dialog is shown and the method returns, leaving the
					// service in the tree.
					CATBLUIErrorDialog.displayNLSErrorDialog(this.getShell(), "DOMMemoryStructureError.TITLE", "DOMMemoryStructureError.MESSAGE", "DOMMemoryStructureError.REASON");
					return;
				}
				treeViewerResults.remove(selectedElement);
			}
		}
	}
	  
	public void widgetDefaultSelected(SelectionEvent event) {}
	
	/**
	 * Returns the selected operation, or null when nothing is selected or the selection is a
	 * service, so the caller gets a value only when OK could have been enabled.
	 */
	public CATBLUIWebServiceOperation getSelection()
	{
		IStructuredSelection select = (IStructuredSelection)treeViewerResults.getSelection();
		Object selectedElement = select.getFirstElement();
		if (selectedElement instanceof CATBLUIWebServiceOperation)
		{
			return (CATBLUIWebServiceOperation)selectedElement;
		}
		return null;
	}
	
}
