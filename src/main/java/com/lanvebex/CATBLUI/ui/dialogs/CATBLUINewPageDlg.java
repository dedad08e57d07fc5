/*
 * Asks whether a new page goes before or after the current sheet of the current process, then adds
 * the layout page at that index through the create-page action. The current sheet's index is
 * computed while the dialog area is built, and OK only adds one to it when After is chosen. With
 * no current process no choice is shown and the page is added at index 0.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.actions.CATBLUICreatePageAction;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Enumeration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog for the creation of a page.
 */
public class CATBLUINewPageDlg extends Dialog
{
    private Button 		rdBeforePagePosition;
    private Button 		rdAfterPagePosition;
	private CATBLUIWACEditor	editor = null;
    private CATBLUIRoot			root = null;
    private IProject	project;

    /**
     * Insert index passed to AddLayoutPage, reset to 0 whenever the dialog area is built.
     */
    private int			sheetPos = 0;

    public CATBLUINewPageDlg ( CATBLUIWACEditor editor, Shell shell, CATBLUIRoot model, IProject proj )
    {
        super ( shell );
        root	= model;
		project = proj;
		this.editor = editor;
    }

    protected Control createDialogArea ( Composite parent )
    {
        Composite parentDialog = (Composite)super.createDialogArea(parent);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        parentDialog.setLayout (gridLayout);

		sheetPos = 0;
		// Left null when there is no current process, which tells okPressed that no position
		// choice was offered.
		rdAfterPagePosition = null;
		CATBLUIProcess currentProcess = null;

		currentProcess = root.getCurrentProcess();

		if (currentProcess != null)
		{
			CATBLUISheet currentSheet = root.getCurrentSheet();
			Enumeration Ct = currentProcess.getListOfSheet ();

			// Counts the sheets before the current one: for A, B, C with B current it stops at 1,
			// and a current sheet missing from the list leaves the sheet count.
			while (Ct.hasMoreElements() && (currentSheet != Ct.nextElement()))
				sheetPos++;

			Group 	groupPos = new Group(parentDialog, SWT.NONE);
			groupPos.setLayout(new GridLayout());

			GridData	layoutData = new GridData(GridData.FILL_HORIZONTAL);
			layoutData.horizontalSpan = 2;
			groupPos.setLayoutData(layoutData);
			groupPos.setText(CATVBTMsg.get("Page.Insert.Title"));

			rdBeforePagePosition = new Button(groupPos, SWT.RADIO);
			rdBeforePagePosition.setText(CATVBTMsg.get("Page.InsertBefore"));
			
			rdBeforePagePosition.setSelection(true);

			rdAfterPagePosition = new Button(groupPos, SWT.RADIO);
			rdAfterPagePosition.setText(CATVBTMsg.get("Page.InsertAfter"));

			return parentDialog;
		}
		else
		{
			return parentDialog;
		}
    }

    protected void okPressed ()
    {
	
    	// Choosing After moves the index past the current sheet, so B in A, B, C gives 2.
    	if ( rdAfterPagePosition != null && rdAfterPagePosition.getSelection() )	sheetPos++;

		// The page is added before the dialog closes.
		CATBLUICreatePageAction.AddLayoutPage(this.editor,sheetPos);

    	super.okPressed ();
    }
}
