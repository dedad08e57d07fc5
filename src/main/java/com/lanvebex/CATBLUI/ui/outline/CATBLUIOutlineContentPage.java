package com.lanvebex.CATBLUI.ui.outline;

import com.lanvebex.CATBLUI.event.CATBLUIAddBehaviorNotification;
import com.lanvebex.CATBLUI.event.CATBLUIDeleteNotification;
import com.lanvebex.CATBLUI.event.CATBLUIEditNotification;
import com.lanvebex.CATBLUI.event.CATBLUINewActionClickNotification;
import com.lanvebex.CATBLUI.event.CATBLUIProcessCreatedNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveChildNotification;
import com.lanvebex.CATBLUI.model.CATBLUINotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.actions.CATBLUICreateActionClickAction;
import com.lanvebex.CATBLUI.ui.actions.CATBLUICreatePageAction;
import com.lanvebex.CATBLUI.ui.actions.CATBLUICreateProcessAction;
import com.lanvebex.CATBLUI.ui.actions.CATBLUIDeleteAction;
import com.lanvebex.CATBLUI.ui.actions.CATBLUIDisplayPropertiesAction;
import com.lanvebex.CATBLUI.ui.actions.CATBLUIResetPublishAction;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCompositeBase;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJavaRenameNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgPublishNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgResetPublishNotification;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizardAddPageNotification;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/** 
 * Main controller class of the outline.
 */
public class CATBLUIOutlineContentPage extends ContentOutlinePage implements 
    IAdaptable, IWorkbenchAdapter, CATVBTINotificationSubscriber
{
  /**
   * The context menu and the selection list are static, so every outline page shares one menu and
   * one selection.
   */
  protected static  MenuManager    menuManager   = new MenuManager("CATBLUIObject");
  protected static  Vector         _selection; 
  protected         CATBLUIRoot    root;           // root node of the tree
  protected         CATBLUIWACEditor wacEditor = null;
  
  /**
   * Runs once per class load; menu items appear in the context menu in the order they are added
   * here.
   */
  static 
  {
    menuManager.add(new CATBLUICreateProcessAction());
    menuManager.add(new CATBLUICreateActionClickAction());
    menuManager.add(new CATBLUICreatePageAction());
    
    menuManager.add(new CATBLUIResetPublishAction());
    
    menuManager.add(new CATBLUIDeleteAction());
    menuManager.add(new CATBLUIDisplayPropertiesAction());
    
    _selection = new Vector();
  }

  /** 
   * Description of the tree control in the outline viewer,
   * its context menu, and its listeners such as selection listener
   *
   * @param root the main model element. The tree control is built
   *         according to that root element.
   * @param wacEditor the editor whose active page follows the selection
   */
  public CATBLUIOutlineContentPage( CATBLUIRoot root , CATBLUIWACEditor wacEditor )
  {
    super();
    
    this.root = root;
    this.wacEditor = wacEditor;
    
    // Subscribing here routes model changes of the root to receiveNotification, which rebuilds the
    // tree.
    root.getDispatcher().addSubscriber(this);
  }
  
  /** 
   * This method is used by XMLDialog objects to subscribe to this editor not only for
   * its notifications, but for those of the XMLDialog objects as well.
   */
  public void subscribe( XMLDlgCompositeBase XMLDlgObject )
  {
    // Notifications from the given XMLDialog object then reach receiveNotification and pass
    // through the same filter as model notifications.
    XMLDlgObject.getDispatcher().addSubscriber(this);
  }

  /** 
   * SWT event processing; place a listener on the tree control
   */
  public void createControl( Composite parent )
  {
    super.createControl(parent);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.lanvebex.CATBLUI.content_outline_page_context");
    
	  // The page itself is the viewer input; its getChildren returns the single root, which
	  // becomes the only top-level node.
	  TreeViewer viewer = getTreeViewer();
	  viewer.setContentProvider(new WorkbenchContentProvider());
	  viewer.setLabelProvider(new WorkbenchLabelProvider());
	  viewer.setInput(this);

    // Must run after setInput, so that tree items exist before they are mapped to their model
    // objects.
    updateTree();
	  
    /** place context menu on the control */
	  // The shared menu belongs to one shell: one made in another shell (the Outline view shown
	  // from a minimized stack has its own) is dropped, so that a new one is made in this one.
	  Menu shared = menuManager.getMenu();
	  if ( shared != null && !shared.isDisposed() && shared.getShell() != viewer.getTree().getShell() )
	    shared.dispose();
	  viewer.getTree().setMenu(menuManager.createContextMenu(viewer.getTree()));
	  // The shared menu outlives this tree: it is taken off before the tree is disposed, since a
	  // control disposes its menu with it.
	  viewer.getTree().addDisposeListener(new DisposeListener()
    {
      public void widgetDisposed( DisposeEvent event )
      {
        ((Tree) event.widget).setMenu(null);
      }
    });
	  
	  /** add listener so that double-click dispatches an edit notification
	   *  for the first selected object
	   */
	  viewer.getTree().addSelectionListener(new SelectionAdapter()
    {
      // Default selection (double-click or Enter in SWT) edits only the first stored object; with
      // an empty selection nothing is dispatched.
      public void widgetDefaultSelected( SelectionEvent event )
      {
        if (!_selection.isEmpty())
        {
          CATBLUIObject selected = (CATBLUIObject)_selection.elementAt(0);
        
          /** dispatch the notification to edit the widget */
          selected.dispatch(new CATBLUIEditNotification(selected));
        }
      }
    });
    
    initDragAndDrop();
  }
  
  
  /**
   * Drag and drop support; currently nothing is set up.
   */
  private void initDragAndDrop()
  {
	} 
	
  
  /** 
   * Update the tree after changes in the model, like adding 
   * a new node.
   */
  public void updateTree()
  {
	  TreeViewer viewer = getTreeViewer();
	  
	  // Before createControl there is no viewer, and a page the Outline view replaced stays
	  // subscribed with a disposed tree, so notifications then are ignored.
	  if ( viewer == null || viewer.getControl().isDisposed() )
	  {
	    return;
	  }
    viewer.refresh();
    
    // expandAll makes the viewer create items for every node, so the walk below reaches nested
    // nodes and not only top-level ones.
    viewer.expandAll();
    
    Tree tree = viewer.getTree();
    
    if( tree == null )
    {
      return;
    }
    
    TreeItem[] items = tree.getItems();
    
    for( int i = 0; i < items.length; i++ )
    {
      mapControl(items[i]);
    }
  }

  /**
   * @param item a TreeItem instance. 
   * This method is a recursive one that goes through every child
   * of the given control and maps those controls to their model.
   */
  protected void mapControl( TreeItem item )
  {
    // Items whose data is not a CATBLUIObject, or has no outline object, are skipped, but their
    // children are still visited.
    Object itemData = item.getData();
    
    if( itemData != null && itemData instanceof CATBLUIObject )
    {
      CATBLUIOutlineObject object = ((CATBLUIObject) itemData).getOutlineObject();
      
      if ( object != null )
      {
        object.mapTreeItem(item);
      }
    }
    
    TreeItem[] children = item.getItems();
    
    for( int i = 0; i < children.length; i++ )
    {
      mapControl(children[i]);
    } 
  }
  
 
	/**
   * Set the focus on the selected object.
   */
  protected void setOutlineFocus( CATBLUIObject selection )
  {
    // The viewer is used without a null check, so call this only after createControl; the tree
    // item is known only once updateTree has mapped it.
    TreeViewer viewer = getTreeViewer();
    
    if( selection != null )
    {
      TreeItem[] tis = new TreeItem[1];
      CATBLUIOutlineObject object = selection.getOutlineObject();
      
      if ( object == null )
      {
        return;
      }
      
      tis[0] = object.getTreeItem();
      
      /** Set the nodes highlighted in the tree when a node is selected
       *  in the viewer. */
      viewer.getTree().setSelection(tis);
		
    }
    else
    {
      viewer.getTree().deselectAll();
    }
  }
  
  /** 
   * StructuredViewer.  SelectionChangedEvent event.
   * 
   * Selection events.  Used to add a model node selected to 
   * the _selection member.
   */
  public void selectionChanged( SelectionChangedEvent event )
  {
    // Passes the selection on to the page's listeners, among them the Properties view.
    super.selectionChanged(event);

    /** Get the seleted object(s) of the event (the event reflects the selection) */
    Object[] selection = ((StructuredSelection)event.getSelection()).toArray();
    // Assumes a StructuredSelection. The shared list is cleared on every event, so it holds only
    // the latest selection.
    _selection.removeAllElements();

    /** Store the selected model objects */
    for (int i = 0; i < selection.length; i++)
    {
      if( selection[i] instanceof CATBLUIObject )
      {
        _selection.add(selection[i]);

        /** Let the object react to its selection */
        ((CATBLUIObject)selection[i]).onSelect();
              
        // With several objects selected, the last process, sheet or notification decides the
        // active editor page; other CATBLUIObjects leave it unchanged.
        if (selection[i] instanceof CATBLUIProcess)
          wacEditor.setActivePage(CATBLUIWACEditor.LAYOUT_EDITOR);
              
        if (selection[i] instanceof CATBLUISheet)
          wacEditor.setActivePage(CATBLUIWACEditor.LAYOUT_EDITOR);

        // The page made current (a notification makes its behavior's page current) is drawn as
        // Next/Back draw it: at its own size, with its own action clicks.
        if (selection[i] instanceof CATBLUIProcess || selection[i] instanceof CATBLUISheet
            || selection[i] instanceof CATBLUINotification)
          wacEditor.getLayoutEditor().genLayout();
              
        if (selection[i] instanceof CATBLUINotification)
          wacEditor.setActivePage(CATBLUIWACEditor.BEHAVIOR_EDITOR);                     
      }
    }
  }

  /**
   * Returns the shared list itself, not a copy, so callers see later changes and any edit they
   * make affects every page.
   */
  public static Vector getOutlineSelection()
  {
    return _selection;
  }
  
  /************************************** interface implementation **************************/
  
  /** 
   * IAdaptable, IWorkbenchAdapter methods 
   */

  // ===============================================================
  // Platform related methods
  // ---------------------------------------------------------------
  public Object getAdapter(Class adapter)
  { 
    // Answers only for IWorkbenchAdapter, returning this page; the Class lookup is done once and
    // cached in workbenchAdapterClass.
    return adapter == (workbenchAdapterClass == null ? workbenchAdapterClass = classForName("org.eclipse.ui.model.IWorkbenchAdapter") : workbenchAdapterClass) ? this : null;
  }
  
  /**
   * The argument is ignored; the result is always a one-element array holding the root.
   */
  public Object[] getChildren(Object o)
  {
    Object[] arrayOfRoot = new Object[1];
    
    arrayOfRoot[0] = this.root;

    return arrayOfRoot;
  }

  public ImageDescriptor getImageDescriptor(Object object)
  {
    return null;
  }

  public String getLabel(Object o)
  {
    return null;
  }

  public Object getParent(Object o)
  {
    return null;
  }
  
  /**
   * Filled lazily by getAdapter; null until its first call.
   */
  static Class workbenchAdapterClass;
  
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an unchecked error, so getAdapter needs no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /** 
   * finalize method (garbage collector)
   */
  @SuppressWarnings("deprecation")
  protected void finalize()
  {
    try 
    {
      super.finalize();
    } 
    catch (Throwable t) 
    {
      // Failures of the superclass finalizer are traced and not rethrown.
      CATBLUITrace.getInstance().traceError("Caught an exception on CATBLUIOutlineContentPage.finalize()");
    }
  }

  /**
   * @param notification A notification
   * @desc This is an implementation of the CATVBTNotificationSubscriber.
   *       It filters the notification that requires an update of the
   *       CATBLUIOutlineContentPage, and then update it.
   */
  public void receiveNotification( CATVBTNotification notification )
  {
    // Only these notification types trigger a rebuild; all others are ignored. Casting to Object
    // keeps the compiler from rejecting an instanceof between types it sees as incompatible.
    if ( ((Object) notification instanceof XMLDlgPublishNotification) ||
         (notification instanceof CATBLUIAddBehaviorNotification) ||
         (notification instanceof CATBLUIProcessCreatedNotification) ||
         (notification instanceof CATBLUIRemoveChildNotification) ||
         ((Object) notification instanceof XMLDlgResetPublishNotification) ||
         (notification instanceof CATBLUIDeleteNotification) ||
         ((Object) notification instanceof XMLDlgJavaRenameNotification) ||
         (notification instanceof CATBLUINewActionClickNotification) ||
         (notification instanceof XMLDlgWizardAddPageNotification) )
    {
      updateTree();
    }
  }
}
