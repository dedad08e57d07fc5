/*
 * Shows a 500 by 500 dialog for creating an external web service call, whose area holds a tab
 * folder with two tabs. createDialogArea takes the standard-margin composite from the base class
 * and adds the folder so that it fills the available space. It fills each tab with the composite
 * returned by createListWSTab or createFindWSTab; both are protected, so a subclass can supply its
 * own tab contents.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.ui.CATBLUIColorConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class CATBLUICreateExternalWebActionDialog extends Dialog 
{
	public CATBLUICreateExternalWebActionDialog(Shell parentShell) 
	{
		super(parentShell);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createDialogArea(Composite parent) 
	{
		// create a composite with standard margins and spacing
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(CATBLUIColorConstants.green);
		GridLayout layout=new GridLayout();
		layout.numColumns = 1;
		GridData layoutData = new GridData ();
		// FILL on both axes, together with grabbing excess space, lets the folder take the whole
		// dialog area.
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
		TabFolder folder = new TabFolder(composite,SWT.NONE);
		folder.setBackground(CATBLUIColorConstants.red);
		folder.setLayoutData(layoutData);


		// Items appear in creation order, so item0 is the first tab.
		TabItem item0 = new TabItem(folder, SWT.NULL);
		TabItem item1 = new TabItem(folder, SWT.NULL);


		item0.setText("List External WS");
		// SWT requires a tab's control to have the folder as its parent, which is why the factory
		// methods receive the folder.
		item0.setControl(createListWSTab(folder));
		item1.setText("Find External WS");
		item1.setControl(createFindWSTab(folder));

		return composite;
	}

	protected Composite createListWSTab(TabFolder tabFolder)
	{
		Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout());
		Label label = new Label(composite,SWT.NONE);
		label.setText("listWS");


		return composite;
	}
	
	protected Composite createFindWSTab(TabFolder tabFolder)
	{
		Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout());
		Label label = new Label(composite,SWT.NONE);
		label.setText("listWS");


		return composite;
	}

	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText("Create external Web Service call");
		// A fixed size replaces the size the shell would otherwise compute from its contents.
		newShell.setSize(500,500);
	}
	

}
