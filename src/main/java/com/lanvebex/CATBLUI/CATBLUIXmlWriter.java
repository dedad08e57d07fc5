package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Saves the model as XML into a workspace file, then mirrors that file under the project's intel_a
 * folder. Workspace changes are batched through WorkspaceModifyOperation.
 */
public class CATBLUIXmlWriter extends WorkspaceModifyOperation
{
		
	CATBLUIRoot _root = null;
	
	IFile _file = null;
	
	// Constructor
	public CATBLUIXmlWriter(CATBLUIRoot xDocument)
	{
		_root = xDocument;
	}

	/**
	 * _file must already be set by save or saveAs. Failures are shown to the user through onError
	 * rather than being thrown to the caller.
	 */
	public void execute(IProgressMonitor pm) 
	{
		try
		{
			// Serializing the model as XML
			String xmlContent = _root.writeAsXML();

            //converting string into stream
		    final InputStream source = new ByteArrayInputStream( xmlContent.getBytes() );
		    // The arguments force the write even if the file is out of sync, and keep the previous
		    // contents in local history.
		    _file.setContents( source, true, true, pm );
		    
		    //Saving the file in project/intel_a/model/Place/sheetName.xml
		    //Getting Path of file to create folder structure
		    IPath pathXMLFile = _file.getFullPath();
		    
		    //path project without model/place/sheetName.xml
		    IPath projectPath = new Path(pathXMLFile.segment(0));
		    
		    //path model/place/sheetName.xml
		    IPath withoutProjectPath =pathXMLFile.removeFirstSegments(3); 
		   
		    //intel_a will hold a copy of all the saved Place/Sheet.xml files
		    IPath pathIntel = projectPath.append("intel_a");
		    
		    // Folders are created from the parent down, because a folder cannot be created before
		    // its parent exists. The exists checks let repeated saves succeed.
		    try {
		    	//Adding in workspace the intel_a folder
			    IFolder intelFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(pathIntel);
			    if (!intelFolder.exists()) {
			        intelFolder.create(true, false, null);
			    }
			    
			    //Adding in workspace the model folder
			    IPath pathPlaceFolder =  new Path(pathIntel.append(withoutProjectPath.segment(0)).toString());
			    IFolder placeFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(pathPlaceFolder);
			    if (!placeFolder.exists()) {
			    	placeFolder.create(true, false, null);
			    }
		    
			    //Adding in workspace the Place folder
			    IPath pathSheetFolder = pathPlaceFolder.append(withoutProjectPath.segment(1)); 
			    IFolder sheetFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(pathSheetFolder);
			    if (!sheetFolder.exists()) {
			    	sheetFolder.create(true, false, null);
			    }
			   
			    
		    } catch (CoreException e) {
				e.printStackTrace();
				onError();
			}
		    
		    //Adding the model/place/sheetName.xml file to workspace in intel folder
		    IPath pathXML = pathIntel.append(withoutProjectPath);
		    IFile tempFile = ResourcesPlugin.getWorkspace().getRoot().getFile(pathXML);
		    // The copy is read back from _file, so it holds exactly what was just written. An
		    // existing copy is overwritten without keeping history.
		    if (!tempFile.exists()) {
		    	InputStream input;
				try {
					input = _file.getContents();
			    	tempFile.create(input, true, null);
				} catch (CoreException e) {
					e.printStackTrace();
					onError();
				}
		    }else
		    {
		    	tempFile.setContents(_file.getContents(), true, false, null);
		    }
		 
	    
		}
		catch (Exception e)
		{
			//Failed to save Xml file
			e.printStackTrace();
			onError();
		}
	}
	
	/**
	 * Runs the save in the caller's thread without a progress dialog. It does nothing if the file
	 * cannot be found or created.
	 */
	public void save(IPath path, IProgressMonitor pm)
	{
		// Retrieving file
		_file = retrieveFile(path);
		if (_file == null) return;
		else		
			execute(pm);
	}
	
	/**
	 * Display.getCurrent() is only non-null on the UI thread, so this must be called from it.
	 */
	public void saveAs(IPath path)
	{
		// Retrieving file
		_file = retrieveFile(path);
		if (_file == null) return;

       try 
       {
          // Open the progress dialog and pass the instance of this class
    	  // as runnable    	  
          Shell shell = Display.getCurrent().getActiveShell();
          // Forks execute onto a worker thread and lets the user cancel it.
          new ProgressMonitorDialog(shell).run(true, true, this);
       } 
       catch (Exception e)
       {
          CATBLUITrace.getInstance().traceError("Caught an exception while saving file");
       }
	}
	
	/**
	 * Creates the file empty when it is absent. Returns null, after tracing, if the lookup or
	 * creation throws.
	 */
	private IFile retrieveFile(IPath path)
	{
		// Retrieving file
		IFile file = null;		
        
		try
		{
			// Retrieving file (create it if it does not exist)
			file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			if (!file.exists())
			{
				InputStream source = new ByteArrayInputStream("".getBytes());
				file.create(source, true, null);		
			}			
		}
		catch (Exception e)
		{
			CATBLUITrace.getInstance().traceError("Caught an exception while retrieving file = " + path);
			file = null;
		}
		return file;
	}
		
	protected void finalize()
	{
		CATBLUITrace.getInstance().traceInfo("CATBLUIXmlWriter.finalize() called");
		_root = null;
	}
	
	/**
	 * Dialog texts come from message keys. The status carries the reasons text with plugin id
	 * "Save" and code 1. The dialog opens on the UI thread, also when saveAs runs execute on a
	 * worker thread.
	 */
	private void onError()
	{
		String title = CATVBTMsg.get("Save.Error.Title");
	    String message = CATVBTMsg.get("Save.Error.Recommandations");
	    String exception = CATVBTMsg.get("Save.Error.Reasons");
	    Status status = new Status(IStatus.ERROR, "Save", 1, exception, null);
	    Display.getDefault().syncExec(() -> new ErrorDialog(null, title, message, status, IStatus.ERROR).open());
	}
}
