/*
 * Lets the user pick an undefined notification from a tree of the current sheet and create a
 * behavior named after it. The content provider shows the current sheet as the only top node.
 * Under it are sheets and widgets, plus notifications that report isDefined() false, and all other
 * children are filtered out. The label provider takes images from each object's workbench adapter
 * and caches them. On OK the dialog closes first. Then the chosen notification's behavior name is
 * set to its own name, and a behavior of that name is added to the sheet when the name is
 * non-empty.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.CATBLUINotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CATBLUINewBehaviorDlg extends Dialog {

	/**
	 * The notification chosen in the tree, or null when another kind of node is chosen.
	 */
	CATBLUINotification 			_selection = null;
	CATBLUIWACEditor				_editor    = null;

	public CATBLUINewBehaviorDlg(Shell shell, CATBLUIWACEditor iEditor) 
    {
		super(shell);
		_editor = iEditor;
    }

	protected Control createDialogArea(Composite parent) 
	{
      Composite composite = (Composite) super.createDialogArea(parent);
      
	  	TreeViewer treeViewer = new TreeViewer (composite);
		ContentProvider contentProvider = new ContentProvider();
		treeViewer.setContentProvider(contentProvider);
		InnerLabelProvider innerLabelProvider = new InnerLabelProvider(this);
		treeViewer.setLabelProvider(innerLabelProvider);
		treeViewer.setInput(_editor.getRoot());
		treeViewer.getControl().setVisible(true);
		treeViewer.getControl().setFocus();
		treeViewer.addSelectionChangedListener( new InnerSelectionChangedListener());
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL|GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_VERTICAL|GridData.VERTICAL_ALIGN_FILL);
		treeViewer.getControl().setLayoutData(gd);
        // expandAll followed by collapseAll walks every node once, then leaves the tree shown
        // collapsed.
        treeViewer.expandAll();
        treeViewer.collapseAll();
      
      return composite;
    }
	 
	protected Point getInitialSize() 
	{
		return new Point(600,400);
	}
	protected void configureShell( Shell shell ) 
	{
		super.configureShell(shell);
		shell.setText("Add Behavior");
	}

	protected void okPressed() 
    {   
		// The dialog closes before the model is changed; the early returns below only skip the
		// update and never keep the dialog open.
		super.okPressed();
		
		CATBLUIRoot root = _editor.getRoot();
		if ( root == null )
			return;

		CATBLUISheet sheet = root.getCurrentSheet();
		if ( sheet == null || _selection == null )
			return;
			
		_selection.setBehaviorName(_selection.getName());
		// An empty name still sets the behavior name to "" but adds no behavior to the sheet.
		if (!_selection.getName().equals(""))
			sheet.addBehavior(_selection.getName());
		
		
    }

	protected class InnerSelectionChangedListener
	implements
		ISelectionChangedListener
	{
		public void selectionChanged( SelectionChangedEvent event ) 
		{
			Object selection = ((StructuredSelection)event.getSelection()).getFirstElement();
			// Sheets and widgets are not notifications, so choosing one clears the choice and OK
			// changes nothing.
			if ( selection instanceof CATBLUINotification )
				_selection = (CATBLUINotification)selection;
			else
				_selection = null;
		}
	}    

	protected static class InnerLabelProvider extends LabelProvider
	{
		private final CATBLUINewBehaviorDlg owner;	
		/**
		 * Image cache keyed by ImageDescriptor, so each descriptor yields one image shared by
		 * every node that uses it.
		 */
		private final Hashtable images = new Hashtable();
		protected InnerLabelProvider( CATBLUINewBehaviorDlg owner )
		{
			super();
			this.owner = owner;
		}

		/**
		 * Frees every cached image; JFace calls this when the viewer is disposed.
		 */
		public void dispose()
		{
			for (Enumeration e = images.elements(); e.hasMoreElements();)
				((Image)e.nextElement()).dispose();
			images.clear();
			super.dispose();
		}
		
		public String getText( Object element ) 
		{
			// Assumes every tree element is a CATBLUIObject.
			return ((CATBLUIObject)element).getName();
		}
		public Image getImage( Object element ) 
		{
			// The workbench adapter class is looked up by name once and cached in a static field.
			// Each image is created once per descriptor and disposed with this provider.
			CATBLUIOutlineObject add = (CATBLUIOutlineObject)((CATBLUIObject)element).getAdapter(workbenchAdapterClass!=null?workbenchAdapterClass:(workbenchAdapterClass = loadClass("org.eclipse.ui.model.IWorkbenchAdapter")));
			if ( add != null )
			{
				// A node whose adapter gives no descriptor, or no adapter at all, gets no image.
				ImageDescriptor	id = add.getImageDescriptor(null);
				if ( id != null )
				{
					Image image = (Image)images.get(id);
					if ( image == null )
					{
						image = id.createImage();
						// A null result from createImage is not cached, so the next call tries
						// again.
						if ( image != null )
							images.put(id, image);
					}
					return image;
				}
			}
			return null;
		}
	}
		
	protected class ContentProvider implements ITreeContentProvider
	{
		public void dispose() 
		{					
		}

		public boolean isDeleted(Object element)
		{
			return false;
		}
        

		public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) 
		{
		}
        

		/**
		 * The current sheet is the only top-level node; any input other than a root yields null.
		 */
		public Object[] getElements( Object element ) 
		{
			Vector rep = new Vector();
			if ( element instanceof CATBLUIRoot )
			{
				CATBLUIRoot root = (CATBLUIRoot)element;
				rep.addElement(root.getCurrentSheet());
				return rep.toArray();
			}
			return null;
		}
        

		public boolean hasChildren( Object element ) 
		{
			// Any non-null child vector counts, even an empty one or one whose entries are all
			// filtered out, so such a node can show an expander with nothing under it.
			return ((CATBLUIObject)element).getChild() ==null?false:true;
		}
        

		public Object getParent( Object element ) 
		{
			return ((CATBLUIObject)element).getParentObject();
		}
        

		public Object[] getChildren( Object element ) 
		{
			// Children go through the same filter as every other level.
			return purifyList(((CATBLUIObject)element).getChild()).toArray();
		}
		
		/**
		 * Keeps sheets, widgets and not-yet-defined notifications in their original order and
		 * drops everything else; a null list gives an empty vector.
		 */
		protected Vector purifyList( Vector list )
		{
			Vector rep = new Vector();
			
			if ( list != null )
			{
				for (Enumeration e = list.elements();e.hasMoreElements();)
				{
					CATBLUIObject obj	= 	(CATBLUIObject)e.nextElement();
					if (obj instanceof CATBLUISheet || obj instanceof CATBLUIWidget)
					{
						rep.addElement(obj);
					}
					else if ( obj instanceof CATBLUINotification && !((CATBLUINotification)obj).isDefined())
					{
						rep.addElement(obj);
					}
				}
			}
			return rep;
		}
	}
    /**
     * Filled on first use by getImage and shared by every provider instance.
     */
    static Class workbenchAdapterClass = null;
    static Class loadClass(String className)
    {
        try
        {
             return Class.forName(className);
        }
        catch ( java.lang.ClassNotFoundException e )
        {
             // An IWorkbenchAdapter missing at run time surfaces as an Error carrying the original
             // message, not a checked exception.
             throw new NoClassDefFoundError(e.getMessage());
        }
    }
    

  }
