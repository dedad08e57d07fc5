/*
 * Shows the web actions available to a behavior as a three-level tree: WSDL groups, then action
 * descriptors, then service implementations. The tree is built from the editor's root model and
 * its web-service manager. The selection listener records the chosen implementation leaf in
 * selectedObject. okPressed uses that leaf's descriptor to fetch a web action from the root under
 * the given behavior, sets the leaf's name as its service key, and keeps the action for
 * getWebAction. Only the constructor that takes an editor and a behavior sets the state the tree
 * and okPressed read.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.CATBLUIActionFactory.SimpleActionDescriptor;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CATBLUICreateWebActionDialog extends Dialog 
{	
    /**
     * The implementation leaf picked in the tree, or null when any other node is picked; okPressed
     * refuses to finish while it is null.
     */
    protected ServiceObject            selectedObject           = null;
    protected CATBLUIWACEditor         wacEditor                = null;
    /**
     * Behavior the web action is fetched under; null makes okPressed show the error dialog
     * instead.
     */
    private CATBLUIBehavior            parent                   = null;
    /**
     * Filled only by a successful okPressed; stays null on cancel or error.
     */
    private CATBLUIWebAction           webAction                = null;
    

    /**
     * The tree has three levels: WSDLObject groups at the top, their SimpleActionDescriptors
     * below, and one ServiceObject for each implementation of a descriptor's interface.
     */
    protected class ContentProvider implements ITreeContentProvider
    {
        /**
         * Keyed by WSDL name, which lets getParent map a descriptor back to its group through
         * getWSDLName. Entries build up over successive getElements calls, and a name seen again
         * replaces its old group.
         */
        protected Hashtable wsdlList = new Hashtable();
        

        public void dispose() 
        {
        }
        

        public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) 
        {
        }
        

        public Object[] getElements( Object element ) 
        {
            // Only a CATBLUIRoot input produces top-level nodes; any other input yields null.
            if ( element instanceof CATBLUIRoot )
            {
                CATBLUIRoot root = (CATBLUIRoot)element;
                String[] listOfWSDL = root.getListOfWSDLNames();
                for (int i=0; i<listOfWSDL.length; i++)
                {
                    Vector listOfAD = new Vector();
                    boolean isEmpty = false;
                    boolean isFirst = true;
                    // Only the first descriptor's interface is checked for implementations, and
                    // the whole WSDL group depends on it. For example, if WSDL "A" holds d1, whose
                    // interface has 0 implementations, and d2, then "A" gets no group at all, even
                    // if d2's interface has implementations.
                    Enumeration enumeration = root.getAllWebActionsDefinedInWSDL(listOfWSDL[i]);
                    while ( enumeration.hasMoreElements() )
                    {
                        SimpleActionDescriptor simpleActionDescriptor = (SimpleActionDescriptor)enumeration.nextElement();
                        if ( isFirst )
                        {
                            isFirst = false;
                            String interfaceID = simpleActionDescriptor.getInterfaceID();
                            String[] listOfImplementation = wacEditor.getWSManager().getAllImplementationForInterfaceID(interfaceID);
                            if ( listOfImplementation.length<=0 )
                            {
                                isEmpty = true;
                                // Breaking here also skips adding the first descriptor, so a
                                // dropped group never holds a partial list.
                                break;
                            }
                        }
                        listOfAD.addElement(simpleActionDescriptor);
                    }
                    // A WSDL that yields no descriptors still gets a group with an empty vector,
                    // and hasChildren reports false for that group.
                    if (!isEmpty)
                        wsdlList.put(listOfWSDL[i], new WSDLObject(listOfWSDL[i], listOfAD ));
                }
                
                Vector rep = new Vector();
                // Top-level order follows Hashtable enumeration, not the order of
                // getListOfWSDLNames.
                Enumeration enumer = wsdlList.elements();
                while ( enumer.hasMoreElements() )
                    rep.add(enumer.nextElement());
                return rep.toArray();
            }
            return null;
        }
        

        public boolean hasChildren( Object element ) 
        {
            // A WSDL group reports children only when it holds one or more descriptors.
            if ( (element instanceof WSDLObject) && (((WSDLObject)element).getListOfSimpleActionDescriptor()).size()>0 )
                return true;
            // Descriptors always show an expander, even if their interface has no implementations;
            // getChildren then returns an empty array.
            if ( element instanceof SimpleActionDescriptor)
                return true;
            return false;
        }
        

        public Object getParent( Object element ) 
        {
            if ( element instanceof SimpleActionDescriptor)
            {
                SimpleActionDescriptor simpleActionDescriptor = (SimpleActionDescriptor)element;
                // Relies on wsdlList having been filled by getElements, which happens when the
                // input is set.
                return wsdlList.get(simpleActionDescriptor.getWSDLName());
            }
            if (element instanceof ServiceObject)
                return ((ServiceObject)element).getParent();
            return null;
        }
        

        public Object[] getChildren( Object element ) 
        {
            if ( element instanceof WSDLObject )
                return (((WSDLObject)element).getListOfSimpleActionDescriptor()).toArray();
            if ( element instanceof SimpleActionDescriptor )
            {
                SimpleActionDescriptor parent = (SimpleActionDescriptor)element;
                
                String        interfaceID         = parent.getInterfaceID();
                // Implementations are fetched again on every call, so each call returns new
                // ServiceObject instances.
                String[]      listOfImplementation= wacEditor.getWSManager().getAllImplementationForInterfaceID(interfaceID);
                Vector        children            = new Vector();
                
                for ( int i=0; i<listOfImplementation.length; i++)
                    children.addElement(new ServiceObject(listOfImplementation[i], parent));
                return children.toArray();
            }
            return null;
        }

    }
    

    protected static class InnerLabelProvider extends LabelProvider
    {
        private final CATBLUICreateWebActionDialog owner;
        
        protected InnerLabelProvider( CATBLUICreateWebActionDialog owner )
        {
            super();
            this.owner = owner;
        }
        

        /**
         * Falls back to toString for any element type not handled above.
         */
        public String getText( Object element ) 
        {
            if ( element instanceof SimpleActionDescriptor )
            {
                SimpleActionDescriptor simpleActionDescriptor = (SimpleActionDescriptor)element;
                return simpleActionDescriptor.getActionName();
            }
            if ( element instanceof WSDLObject )
                return ((WSDLObject)element).getName();
            if ( element instanceof ServiceObject )
                return ((ServiceObject)element).getName();
            return element.toString();
        }
    }

    protected class InnerSelectionChangedListener implements ISelectionChangedListener
    {
        public void selectionChanged( SelectionChangedEvent event ) 
        {
            // Only the first element of a multi-selection is considered.
            Object selection = ((StructuredSelection)event.getSelection()).getFirstElement();
            // Choosing a group or a descriptor clears the choice, so OK then shows the error
            // dialog.
            if ( selection instanceof ServiceObject )
                selectedObject = (ServiceObject)selection;
            else
                selectedObject = null;
        }
    }

    /**
     * Top-level tree node: a WSDL name plus the descriptors collected for it.
     */
    protected class WSDLObject
    {
        protected String 	name    		  = null;
        protected Vector	actionDescriptors = null;
        
        public WSDLObject(String name, Vector actionDescriptors)
        {
            this.name       			= name;
            this.actionDescriptors  	= actionDescriptors;
        }
        
        public Vector getListOfSimpleActionDescriptor()
        {
            return actionDescriptors;
        }
        
        public String getName ()
        {
            return name;
        }
    }

    /**
     * Leaf node: one implementation name under the descriptor it implements; okPressed reads both
     * parts.
     */
    protected class ServiceObject
    {
        protected String name = null;
        protected SimpleActionDescriptor parent = null;
        ServiceObject(String name, SimpleActionDescriptor parent)
        {
            this.name = name;
            this.parent   = parent;
        }
        
        public String getName() 
        {
            return name;
        }
        
        public SimpleActionDescriptor getParent()
        {
            return parent;
        }
    }

    /**
     * Leaves wacEditor and parent null.
     */
    protected CATBLUICreateWebActionDialog(Shell shell) 
    {
        super(shell);
    }
    
    public CATBLUICreateWebActionDialog(Shell shell, CATBLUIWACEditor wacEditor, CATBLUIBehavior behavior) 
    {
        super(shell);
        this.wacEditor = wacEditor;
        this.parent    = behavior;
    }
    

    protected Control createDialogArea(Composite parent) 
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        
        TreeViewer treeViewer = new TreeViewer (composite);
        ContentProvider contentProvider = new ContentProvider();
        treeViewer.setContentProvider(contentProvider);
        InnerLabelProvider innerLabelProvider = new InnerLabelProvider(this);
        treeViewer.setLabelProvider(innerLabelProvider);
        
        // Setting the input makes the viewer call getElements, which fills wsdlList before any
        // getParent lookup.
        treeViewer.setInput(wacEditor.getRoot());
        treeViewer.getControl().setVisible(true);
        treeViewer.getControl().setFocus();
        treeViewer.addSelectionChangedListener(new InnerSelectionChangedListener());
        // Grabs space both ways so the tree fills the fixed 600x400 dialog.
        GridData gd = new GridData(GridData.GRAB_HORIZONTAL|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_VERTICAL|GridData.VERTICAL_ALIGN_FILL);
        treeViewer.getControl().setLayoutData(gd);
        // expandAll followed by collapseAll walks every node through the content provider once,
        // then leaves the tree shown collapsed.
        treeViewer.expandAll();
        treeViewer.collapseAll();
        return composite;
    }


    protected void okPressed() 
    {
        // If the root, the leaf or the behavior is missing, the error dialog is shown and the
        // method returns, so the dialog stays open.
        if (wacEditor.getRoot() == null || selectedObject == null || parent == null)
        {
            onError();
            return;
        }

        // The leaf's descriptor supplies the WSDL and action names; the leaf's own name, the
        // implementation, becomes the service key.
        SimpleActionDescriptor sad = selectedObject.getParent();
        webAction = wacEditor.getRoot().getWebActionByName(sad.getWSDLName(), sad.getActionName(), parent, true);
        webAction.setServiceKey(selectedObject.getName());
        
        // Closing happens only after webAction is set, so a dialog that returned OK has a result.
        super.okPressed();
    }

    protected void onError()
    {
        // All three texts come from message keys; the error dialog has no parent shell.
        String message = CATVBTMsg.get("AddWebAction.Error.Title");
        String details = CATVBTMsg.get("AddWebAction.Error.Recommandations");
        String reasons = CATVBTMsg.get("AddWebAction.Error.Reasons");
        
        Status status = new Status(IStatus.ERROR, "AddWebAction", 1, reasons, null);
        ErrorDialog dlg = new ErrorDialog(null, message, details, status, IStatus.ERROR);
        dlg.open();
    }
    

    protected void handleIdentityCardMakefileImports() 
    {
    }
    

    protected void configureShell( Shell shell ) 
    {
        super.configureShell(shell);
        shell.setText("Add WebService");
    }
    

    /**
     * Fixed initial size in pixels.
     */
    protected Point getInitialSize() 
    {
        return new Point(600,400);
    }
    
    /**
     * Null unless the dialog closed through a successful okPressed.
     */
    public CATBLUIWebAction getWebAction()
    {
		return webAction;
    }
    
}
