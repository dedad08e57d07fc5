/*
 * Adds layout pages (sheets) to the model being edited. run opens the new-page dialog in a child
 * shell of the editor and disposes the shell when the dialog returns. AddLayoutPage first asks
 * getAvailableDlgFile for an unused XMLDlg file name. It then writes that file and a matching
 * CATNls file, builds a sheet for the current process, inserts it and makes it the current sheet.
 * getAvailableDlgFile starts numbering from computePageNumber, the count of sheets across all
 * processes.
 */
package com.lanvebex.CATBLUI.ui.actions;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.model.CATBLUIErrorProcess;
import com.lanvebex.CATBLUI.model.CATBLUIErrorSheet;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewPageDlg;
import com.lanvebex.CATBLUI.util.CATBLUIFileCreationInput;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCreationWizardPage;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.InputStream;
import java.util.Enumeration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 *  Class for an Action corresponding to the creation of a new page (sheet) to the rightclick
 */
public class CATBLUICreatePageAction extends Action
{
	public CATBLUICreatePageAction()
	{
		super(CATVBTMsg.get("ACTION.ADD_LAYOUTPAGE"), CATBLUIPlugin.getDefault().getImageDescriptor(17));
		setToolTipText(CATVBTMsg.get("ACTION.ADD_LAYOUTPAGE"));
	}

	public void run() {
		CATBLUIRoot root = CATBLUIUtil.getEditor().getRoot();
		// Without a loaded root there is nothing to add a page to, so no dialog opens.
		if(root == null) return;

		//Open the dialog to create a new page
		Shell shell = new Shell(CATBLUIUtil.getEditor().getSite().getShell(),
		                                  SWT.CLOSE | SWT.MIN | SWT.MAX|SWT.RESIZE|SWT.TITLE);					
		IProject project = CATBLUIUtil.getEditor().getCurrentProject();
		
		CATBLUINewPageDlg dlg = new CATBLUINewPageDlg(CATBLUIUtil.getEditor(), shell, root, project);
		dlg.open();
		shell.dispose();
	}
	/**
	 * Returns the new sheet. It returns null when there is no root, no current process, or when
	 * creating either file throws.
	 */
	public static CATBLUISheet AddLayoutPage(CATBLUIWACEditor editor, int iLayoutPageIndex)
	{
		CATBLUIRoot root = editor.getRoot();
		
		if(root == null) return null;

		IProject project = editor.getCurrentProject();
		
		// look for an available page to be created
		IFile newFile = getAvailableDlgFile(editor);
		
		// compute the default xmldlg & catnls ressources NLS keys
		String sFileNameNoExt = newFile.getName();
		// Drops the extension, so "SalesPage4.XMLDlg" gives "SalesPage4". That base name is reused
		// for the widget id, the NLS file and the sheet.
		sFileNameNoExt = sFileNameNoExt.substring(0, sFileNameNoExt.lastIndexOf("."));
		String sLCFrameID       = sFileNameNoExt;
		
		CATBLUIProcess currentProcess = root.getCurrentProcess();
		
		// With no current process nothing is written to disk; the file found above is only a name.
		if(null != currentProcess)
		{

			// create the page layout : XMLDlg ressource
			// ---------------------------------
			CATBLUIFileCreationInput xmldlgFileCreationInput = new CATBLUIFileCreationInput();
			xmldlgFileCreationInput._fileName			= sFileNameNoExt;
			xmldlgFileCreationInput._widgetName			= sLCFrameID;
			xmldlgFileCreationInput._controllerName		= "WAC";
			xmldlgFileCreationInput._controllerPath		= null;
			xmldlgFileCreationInput._userSpecified		= false;
			xmldlgFileCreationInput._newFile			= true;
			xmldlgFileCreationInput._widgetType			= "Frame";						    
		    
			// initialize layout page
			InputStream in	  = XMLDlgCreationWizardPage.getDlgInitialContents(xmldlgFileCreationInput);
			InputStream inNLS = XMLDlgCreationWizardPage.getNlsInitialContents(xmldlgFileCreationInput);

		    // A failure in this block is shown in an error dialog and printed, and no sheet is
		    // built or inserted.
		    try 
		    {
				// The XMLDlg file is created before the NLS file. If the second create fails, the
				// first file stays on disk while the method returns null.
				newFile.create(in, true, null);
				newFile.refreshLocal(IResource.DEPTH_INFINITE, null);

				// create the N.L.S. version for the layout page xmldlg
				// -----------------------------------------------------
				// compute the file location
				IPath nlsPath = newFile.getFullPath();
				// Goes two folders above the XMLDlg file, into a sibling msgcatalog folder. For
				// example, /P/a/b/c/SalesPage4.XMLDlg gives /P/a/b/msgcatalog/SalesPage4.CATNls.
				nlsPath = nlsPath.removeLastSegments(2);
					
			    nlsPath = nlsPath.append("msgcatalog");
			    nlsPath = nlsPath.append(sFileNameNoExt + ".CATNls");
				
				// IPath to IFile in project
				IFile nlsFile = project.getFile(nlsPath.removeFirstSegments(1));
				nlsFile.create(inNLS, true, null);
				nlsFile.refreshLocal(IResource.DEPTH_INFINITE, null);
		    }
		    catch(Exception e) 
		    {
				String sTitle = CATVBTMsg.get("NewFileError.Title");
				String sMessage = "";
				String sError = e.getMessage(); 
				Status er = new Status(IStatus.ERROR,"CreationFile)",1,sError,null);
				new ErrorDialog(null,sTitle, sMessage, er,IStatus.ERROR).open();
		    	e.printStackTrace();
		    	return null;
		    }			
	
			CATBLUISheet sheet;
			Object dlgCtrl = null;
			
			// An error process gets an error sheet. Both kinds use the base file name for their
			// first two arguments.
			if(currentProcess instanceof CATBLUIErrorProcess) 
			{
				sheet = new CATBLUIErrorSheet(sFileNameNoExt, sFileNameNoExt, currentProcess, false);
			}
			else 
			{
				sheet = new CATBLUISheet(sFileNameNoExt, sFileNameNoExt, currentProcess, false);
			}
			// The page goes in at the caller's index; CATBLUICreateProcessAction passes 0.
			currentProcess.insertSheet(sheet, iLayoutPageIndex);
			
			root.setCurrentSheet(sheet);
			return sheet;
		}
		return null;		

	}
	/**
	 * Counts sheets across every process. A process whose sheet enumeration is null counts as
	 * zero.
	 */
	private static int computePageNumber(CATBLUIWACEditor editor)
	{
		// count the existing pages of all processes
		CATBLUIRoot root = editor.getRoot();
	
		if(root == null) return 0;

		
		Enumeration processes = root.getListOfProcess();
		
		int i = 0;
		while(processes.hasMoreElements())
		{
			CATBLUIProcess process = (CATBLUIProcess)processes.nextElement();
			
			Enumeration sheets = process.getListOfSheet();
			while( (sheets != null) && sheets.hasMoreElements()) 
			{
				sheets.nextElement();
				i++;
			}
		}	
		return i;		
	}
	private static IFile getAvailableDlgFile(CATBLUIWACEditor editor)
	{
		// look for an available page to be created
		CATBLUIRoot root = editor.getRoot();
		IProject project = editor.getCurrentProject();
	
		IFile newFile = null;		
		// The file name is dropped and only the last four folder segments are kept. This folder
		// path is then resolved relative to the project.
		IPath file = new Path(root.getInputFile());
        file = file.removeLastSegments(1);
        file = file.removeFirstSegments(file.segmentCount() - 4);
	    
	    int pageNumber = computePageNumber(editor);
		boolean bCreate = true;
	    while(bCreate) 
		{
			// Numbering starts one past the total sheet count. With root name "Sales" and 3
			// sheets, it tries SalesPage4.XMLDlg; if that exists, it drops the segment and tries
			// SalesPage5.
			pageNumber++;
			
			file = file.append(root.getName() + "Page" + pageNumber + ".XMLDlg");
			
			newFile = (IFile) project.getFile(file);
			
			// The loop stops at the first name whose file does not exist yet, and that file is
			// returned.
			bCreate = newFile.exists();
			
			if(true == bCreate)
		        file = file.removeLastSegments(1);
		}		
	    
	    return newFile;
	}
}
