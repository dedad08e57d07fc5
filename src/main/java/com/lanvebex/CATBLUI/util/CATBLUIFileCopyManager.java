package com.lanvebex.CATBLUI.util;

import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.ui.IWorkingCopyManager;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * This class makes the link between the resources of the user's project and the classes that use them internally.
 * <br>
 * <b>Role</b>: It helps the edition of internal structures by performing the operations using the SWT file editors facilities.
 * <p>
 * <b>Internal features</b> :
 * <ul type="circle">
 * <li/>The CATBLUIFileCopyManager holds the following datas :
 * <ol type="decimal">
 * <li/>A String that contains the file name that is in edition.
 * <li/>A String that stores the original content of that displayed data.
 * <li/>The resource reference.
 * </ol>
 * </ul>
 */
public class CATBLUIFileCopyManager
{
  /**
   * The target file that will be edited.
   */
  private IFile    _file        = null;

  /**
   * The name of the file (complete internal location within the Workspace resources).
   */
  private String   _filename    = null;

  /**
   * The logical Editor input.
   */
  private IEditorInput     _editorInput = null;

  /**
   * This String contains the original (previous) value stored by the file.
   */
  private String   originalContent = null;


  /** Store if we need to save modifications to RTV (in the real package) */
  private boolean _needToSaveRtv = false;


  /**
   * Loads the Source. In fact it connects the editor to the API
   */
  public void loadFile(String fileName)
  {
    // First we try to retrieve the file from the file system
    //

    // Set file name
    _filename = fileName;

    // A null or empty name skips the lookup. The editor input then keeps whatever an earlier call
    // set.
    if (_filename!=null && _filename.length()>0) {
      try {
        Path p = new Path(_filename);
        // getFileForLocation maps an absolute file-system location to a workspace file. A file
        // that does not exist is treated as not found.
        _file = ((ResourcesPlugin.getWorkspace()).getRoot()).getFileForLocation(p);

        if (!_file.exists()) {
          _file = null;
        }

        // If we got the file descriptor, we connect it to the internal editor
        if (_file!=null) {
          IWorkingCopyManager wcManager = JavaUI.getWorkingCopyManager();
          _editorInput = new FileEditorInput(_file);
          // Connecting the working copy manager gives the shared Java document provider a document
          // for this input. getDocument below relies on that.
          wcManager.connect(_editorInput);
          IDocumentProvider provider = (IDocumentProvider)JavaUI.getDocumentProvider();
          IDocument doc = provider.getDocument(_editorInput);
          IAnnotationModel annotationModel = provider.getAnnotationModel(_editorInput);
          annotationModel.connect(doc);
        }
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }
    }

    // Initialize the original content
    if (_editorInput!=null) {
      // The text read here is the baseline that saveFile compares against, so only edits made
      // after loading count as changes.
      originalContent = ((IDocumentProvider)JavaUI.getDocumentProvider()).getDocument(_editorInput).get();
    }
  }


  /**
   * Saves the modifications of the document
   */
  public void saveFile()
  {
    if (_editorInput!=null) {

      // First we check if the content has changed
      //
      IDocumentProvider provider = (IDocumentProvider)JavaUI.getDocumentProvider();
      IDocument doc = provider.getDocument(_editorInput);
      String newContent = doc.get();
      // originalContent is updated only after a successful save. A failed save is therefore retried
      // by a later call.
      if (!newContent.equals(originalContent)) {

        // Then, the new content is saved
        //
        try {
          provider.saveDocument(null, _editorInput, doc, true);
          originalContent = newContent;
          // The flag becomes true only when changed text was written without an exception.
          _needToSaveRtv = true;
        } catch (Exception e) {
          e.printStackTrace(System.out);
        }
        // Listeners are notified even when the save threw.
        provider.changed(_editorInput);
      }
    }   
  }

  
  /**
   * Saves the modifications of the document
   * @param intelCopy if true, the file is also copied into the intel_a tree
   */
  public void saveFile(boolean intelCopy) {
    // The flag is cleared first so that, after saveFile, it reflects only this call.
    _needToSaveRtv = false;

    // save real file
    saveFile();

    // intel_a version ?
    //
    if (intelCopy && _file!=null) {
    	IPath fullTrtvPath = _file.getFullPath();
    	IPath trtvPathMajor = new Path(fullTrtvPath.segment(0));
		// Example: the full path /P/a/b/Pkg/res/F.xml gives major P and minor Pkg/res/F.xml, so
		// the copy goes to /P/intel_a/Pkg/res/F.xml. In minor, segment(0) is Pkg and segment(1) is
		// res.
		IPath trtvPathMinor = fullTrtvPath.removeFirstSegments(3); // remove the first 3 segments
		
    	// intel_a directory
    	IPath intelRtvPath = trtvPathMajor.append("intel_a");	
    	// Each folder level is created in turn because a folder can only be created once its
    	// parent exists.
    	try {
    		// create intel_a/ directory if not exists
    		IFolder intelFolderRtv = ResourcesPlugin.getWorkspace().getRoot().getFolder(intelRtvPath);
    		if (!intelFolderRtv.exists())
      			intelFolderRtv.create(true, false, null);
    		
      	
      	   	// create intel_a/PackageName/ directory if not exists
    		IPath packageRtvPath = new Path(intelRtvPath.append(trtvPathMinor.segment(0)).toString());
    		intelFolderRtv = ResourcesPlugin.getWorkspace().getRoot().getFolder(packageRtvPath);
    		if (!intelFolderRtv.exists())    		
    			intelFolderRtv.create(true, false, null);    		
      		
        	// create intel_a/PackageName/resources if not exists
    		IPath resourcesRtvPath = packageRtvPath.append(trtvPathMinor.segment(1));
    		intelFolderRtv = ResourcesPlugin.getWorkspace().getRoot().getFolder(resourcesRtvPath);
    		if (!intelFolderRtv.exists())
       			intelFolderRtv.create(true, false, null);
    		
    	} catch (CoreException e1) {
    		e1.printStackTrace();
    		onError();
    	}
    	
    	
    	// create the file
    	IPath ifPath = intelRtvPath.append(trtvPathMinor);
    	IFile iff = ResourcesPlugin.getWorkspace().getRoot().getFile(ifPath);
    	
    	// A missing copy is always created from the current file contents. An existing copy is
    	// overwritten only when this call saved changed text.
    	if (!iff.exists()) {
    		try {
    			iff.create(_file.getContents(), true, null);
    		} catch (CoreException e) {
    			e.printStackTrace();
    			onError();
    		}
    	}
    	else {
      		try {
      			if (_needToSaveRtv)
      				iff.setContents(_file.getContents(), true, false, null);
      		} catch (CoreException e) {
      			e.printStackTrace();
      			onError();
      		}        		
    	}    	
    }
  }


  /**
   * The dialog has no parent shell. Its title and message come from the catalog keys below, and
   * the status carries the reasons text.
   */
  private void onError() {
    String title = CATVBTMsg.get("Save.Error.Title");
    String recommendations = CATVBTMsg.get("Save.Error.Recommandations");
    String reasons = CATVBTMsg.get("Save.Error.Reasons");
    Status status = new Status(IStatus.ERROR, "Save", 1, reasons, null);
    ErrorDialog err = new ErrorDialog(null, title, recommendations, status, IStatus.ERROR);
    err.open();    
  }


  /**
   * Updates all the contents of the give String in the SWT editor.
   *
   * @param strings The String contents.
   */
  public void updateAllFile(StringBuffer strings)
  {
    // This replaces the whole document text in the editor buffer without saving. A later saveFile
    // sees the difference from originalContent and writes it. loadFile must have set an editor
    // input first; without one there is nothing to update.
    if (_editorInput == null) return;
    IDocumentProvider provider = (IDocumentProvider)JavaUI.getDocumentProvider();
    IDocument doc = provider.getDocument(_editorInput);
    doc.set(strings.toString());
  }
}
