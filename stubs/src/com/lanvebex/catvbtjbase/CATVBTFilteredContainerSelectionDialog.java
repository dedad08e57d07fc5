// Stand-in for the maker's CATVBTFilteredContainerSelectionDialog: chooses a container under a
// root container, the tree content given by a CATVBTModuleContentProvider; the result is its full path.
package com.lanvebex.catvbtjbase;

import java.util.Collections;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class CATVBTFilteredContainerSelectionDialog extends SelectionDialog
{
	private final IContainer _root;
	private final CATVBTModuleContentProvider _contentProvider;
	private final ViewerFilter _filter;
	private IContainer _selected;

	/**
	 * iAllowNewContainerName: typing the name of a new container is not offered here (every
	 * caller passes false). iFilter, when not null, further filters the tree.
	 */
	public CATVBTFilteredContainerSelectionDialog(Shell iShell, IContainer iRoot, CATVBTModuleContentProvider iContentProvider,
			boolean iAllowNewContainerName, ViewerFilter iFilter, String iMessage)
	{
		super(iShell);
		_root = iRoot;
		_contentProvider = iContentProvider;
		_filter = iFilter;
		setMessage(iMessage);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected Control createDialogArea(Composite iParent)
	{
		Composite area = (Composite) super.createDialogArea(iParent);
		createMessageArea(area);
		TreeViewer viewer = new TreeViewer(area, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 250;
		data.widthHint = 320;
		viewer.getTree().setLayoutData(data);
		viewer.setContentProvider(_contentProvider);
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setComparator(new ViewerComparator());
		if (_filter != null)
			viewer.addFilter(_filter);
		viewer.setInput(_root);
		viewer.addSelectionChangedListener(event -> {
			Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
			_selected = first instanceof IContainer ? (IContainer) first : null;
			if (getOkButton() != null)
				getOkButton().setEnabled(_selected != null);
		});
		viewer.addDoubleClickListener(event -> {
			if (_selected != null)
				okPressed();
		});
		return area;
	}

	protected void createButtonsForButtonBar(Composite iParent)
	{
		super.createButtonsForButtonBar(iParent);
		getOkButton().setEnabled(_selected != null);
	}

	protected void okPressed()
	{
		setResult(_selected != null ? Collections.singletonList(_selected.getFullPath()) : Collections.emptyList());
		super.okPressed();
	}
}
