/*
 * Creates a helper in a behavior after the user picks it from a tree dialog. The constructor reads
 * the helper list XML from the server installation into rootHelper. Execute shows that tree in a
 * checked dialog whose validator accepts exactly one Helper node. It then maps the node's text to
 * an action descriptor, gets the helper object from the model root and adds it to the parent
 * behavior. Images made by the label provider are gathered in one vector that the content provider
 * disposes when the dialog's tree is torn down.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.model.CATBLUIActionFactory;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIHelper;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * 
 * The command to create a helper
 * 
 */
public class CATBLUICreateHelperCommand extends CATBLUIAbstractCommand 
{
    /**
     * Shared between the label provider, which adds every image it creates, and the content
     * provider, which disposes and empties them.
     */
    private Vector images = new Vector();
    /**
     * These private fields are separate from the inherited protected parent and location; this
     * class's execute, undo and redo all use its own copies.
     */
    private CATBLUIBehavior parent = null;
    private Point location = null;
    private CATBLUIWACEditor wacEditor = null;
    private CATBLUIRoot root = null;
    /**
     * Stays null when the helper list file cannot be read or parsed, and the dialog then gets a
     * null input.
     */
    private CATXMLNode rootHelper = null;

    private class InnerContentProvider implements ITreeContentProvider 
    {
        public Object[] getElements(Object inputElement) 
        {
	  // Top-level elements are the root node's children, so the root itself is never shown.
	  if (inputElement instanceof CATXMLNode)
	    return (getChildren(inputElement));
	  return null;
        }

        public void dispose() 
        {
	  if (getImages() != null) 
	  {
	    Enumeration myEnum = getImages().elements();
	    while (myEnum.hasMoreElements()) 
	    {
	      Image image = (Image) myEnum.nextElement();
	      image.dispose();
	    }
	    // Emptying the vector after disposal keeps an image from being disposed twice.
	    getImages().removeAllElements();
	  }
        }

        public void inputChanged(Viewer viewer, Object oldInput,Object newInput)
        {
        }

        public Object[] getChildren(Object parentElement) 
        {
	  Object [] childElements = null;
	  if (parentElement instanceof CATXMLNode) 
	  {
            CATXMLNode node = (CATXMLNode) parentElement;
            int numberOfChildren = node.countChildren();
            if (numberOfChildren > 0) 
            {
	      // The array is sized from countChildren and filled from the enumeration, so both must
	      // agree on the number of children.
	      childElements = new Object[numberOfChildren];
	      int index = 0;
	      Enumeration myEnum = node.getChildren();
	      while (myEnum.hasMoreElements()) 
	      {
	        childElements[index] = myEnum.nextElement();
	        index++;
	      }
	      return childElements;
            }
	  }
	  // Leaf nodes and non-XML elements yield null rather than an empty array.
	  return null;
        }

        public Object getParent(Object element) 
        {
	  return null;
        }

        public boolean hasChildren(Object element) 
        {
	  boolean result = false;
	  if (element instanceof CATXMLNode) 
	  {
	    CATXMLNode node = (CATXMLNode) element;
	    if (node.countChildren() > 0)
	      result = true;
	  }
	  return result;
        }
    }

    /**
     * Declared static, so it reaches the command's image vector through the explicitly passed
     * reference.
     */
    private static class InnerLabelProvider extends LabelProvider 
    {
        private final CATBLUICreateHelperCommand outer;

        private InnerLabelProvider(CATBLUICreateHelperCommand theCommand) 
        {
	  outer = theCommand;
        }

        public String getText(Object element) 
        {
	  String result = "";
	  if (element instanceof CATXMLNode) 
	  {
	    CATXMLNode node = (CATXMLNode) element;
	    // Helper nodes are labelled with their text content, any other node with its name
	    // attribute, or an empty string when that attribute is absent.
	    if (node.getTag().equals("Helper")) {
	      result = node.getContent();
	    } else {
	      result = node.getAttr("name", "");
	    }
	    return result;
	  }
	  return result;
        }

        public Image getImage(Object element) 
        {
	  if (element instanceof CATXMLNode) 
	  {
	    CATXMLNode node = (CATXMLNode) element;
	    if (node.getTag().equals("Helper")) 
	    {
	      com.lanvebex.CATBLUI.CATBLUIPlugin thePlugin = CATBLUIPlugin.getDefault();
	      // 6 is the helper icon
	      Image image = thePlugin.getImageDescriptor(6).createImage();
	      if (outer.getImages() == null)
	        return null;
	      outer.getImages().add(image);
	      return image;
	    }
	  }
	  return null;
        }
    }

    private class InnerSelectionStatusValidator implements ISelectionStatusValidator
    {
        public InnerSelectionStatusValidator() 
        {
        }

        /**
         * Empty or null selection gives INFO, two or more items give WARNING, a single Helper node
         * gives OK, a single other XML node gives WARNING and a single non-XML object gives ERROR,
         * each with a localized message.
         */
        public IStatus validate(Object[] selection) 
        {
            IStatus status = null;
	
	    if (selection==null || (selection!=null && selection.length==0))
	      status = new Status(IStatus.INFO,"com.lanvebex.uibuilder", IStatus.ERROR,CATVBTMsg.get("HELPER.NO_SELECTION"),null);
	    else
	    {
	      if (selection.length>1)
	        status = new Status(IStatus.WARNING,"com.lanvebex.uibuilder", IStatus.ERROR,CATVBTMsg.get("HELPER.ONLY_ONE_SELECTION"),null);
	      else
	      {
	        Object firstObject = selection[0];
	        if (firstObject instanceof CATXMLNode)
	        {
	          CATXMLNode node = (CATXMLNode)firstObject;
	          if (node.getTag().equals("Helper"))
	            status = new Status(IStatus.OK,"com.lanvebex.uibuilder",IStatus.OK,CATVBTMsg.get("HELPER.CLICK_OKBUTTON"),null);
	          else
	            status = new Status(IStatus.WARNING,"com.lanvebex.uibuilder",IStatus.ERROR,CATVBTMsg.get("HELPER.NOT_HELPER"),null);
	        }
	        else
	          status = new Status(IStatus.ERROR,"com.lanvebex.uibuilder",IStatus.ERROR,CATVBTMsg.get("HELPER.SEVERE_ERROR"),null);
	      }
	    }
	    return (status);
        }
    }

    public CATBLUICreateHelperCommand(CATBLUIBehavior theParent, Point location) 
    {
        super("Create Helper");
        parent = theParent;
        this.location = location;
        wacEditor = getEditor();
        root = getRoot();
        // Executability is decided here, from editor and root as found at construction time, not
        // when execute runs.
        if (parent != null && location != null && wacEditor != null && root != null)
          setCanExecute(true);

        FileReader reader = null;
	    try {
              // The resulting path is <server installation path>resources/CATVBTServer/WACHelperList.xml.
              String arg = "resources/CATVBTServer/WACHelperList.xml";
              // The relative path is appended with no separator, so the installation path's file
              // part must end with one, e.g. /srv/app/ gives
              // /srv/app/resources/CATVBTServer/WACHelperList.xml.
              StringBuffer list = new StringBuffer(
                  CATVBTPluginUtilities.getServerInstallationPath().getFile());
              list.append(arg);
	      String filename = list.toString();
              reader = new FileReader(filename);
              rootHelper = CATXMLNode.createNode(reader);

      } catch (Exception e) {
          // Any read or parse failure is only printed; construction continues with rootHelper left
          // null.
          e.printStackTrace();
      } finally {
          // The reader is closed whether or not parsing succeeded.
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
      }
    }

    public void execute() 
    {
        InnerLabelProvider theLabelProvider = new InnerLabelProvider(this);
        InnerContentProvider contentProvider = new InnerContentProvider();
        InnerSelectionStatusValidator validator = new InnerSelectionStatusValidator();
        CheckedTreeSelectionDialog dlg = new CheckedTreeSelectionDialog(getShell(),theLabelProvider,contentProvider);
        dlg.setValidator(validator);
        dlg.setInput(rootHelper);
        dlg.setTitle("Add Helper");
        int retCode = dlg.open();

        if (retCode == Window.OK) 
        {
            Object[]  result = dlg.getResult();
            // Only OK with exactly one checked item proceeds; cancelling or any other result
            // leaves the model unchanged and the command not undoable.
            if (result!=null && (result.length == 1)) 
            {
            	if (result[0] instanceof CATXMLNode) 
            	{
            		CATXMLNode xmlnode = (CATXMLNode)result[0];
                    
            		if (xmlnode.getTag().equals("Helper")) 
            		{
                        String helperName = null;
            			CATBLUIActionFactory.SimpleActionDescriptor simpleDescriptor = null;

                        helperName = xmlnode.getContent();
                        // The Helper node's text is the helper name looked up in the editor's
                        // action factory; an unknown name ends execute without any change.
                        simpleDescriptor = wacEditor.getActionFactory().getHelperSimpleActionByName(helperName);
                        if (simpleDescriptor != null) 
                        {
                            // The helper comes from the model root, keyed by the runtime helper
                            // class and the descriptor's action name for this parent; a null
                            // result stops before anything is added.
                            CATBLUIHelper theHelper = root.getHelperByName("com.lanvebex.catjwebapplicationcomposer.catjwacruntime.CATJWACHelper",simpleDescriptor.getActionName(), parent, true);
                            if (theHelper == null) 
                              return;
                            theHelper.setLocation(location);
                            // Recording the helper as child is what later lets undo and redo
                            // remove and re-add it.
                            setChild(theHelper);
            		
                            // Update Diagram
                            parent.addChild(theHelper);
                            setCanUndo(true);
                            // Set the Editor Dirty
                            if (this.getEditor() != null)
                              this.getEditor().setDirty();
                         }
                    }
                }
        	}
        }
    }

    public void undo() 
    {
        // Removes the helper created by execute from this command's own parent.
        parent.removeChild(child);
    }

    public void redo() 
    {
        // Re-adds the same helper object without showing the dialog again.
        parent.addChild(child);
    }

    /**
     * Gives the label provider and content provider the same image vector.
     */
    public Vector getImages() 
    {
        return images;
    }
}
