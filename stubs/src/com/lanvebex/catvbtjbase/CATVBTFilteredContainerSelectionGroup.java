// Stand-in for the maker's CATVBTFilteredContainerSelectionGroup: a tree of the containers of a
// project (content given by the caller's provider); tells the listener when the selection changes.
package com.lanvebex.catvbtjbase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class CATVBTFilteredContainerSelectionGroup extends Composite
{
	private final Listener _listener;
	private final TreeViewer _viewer;
	private IContainer _selected;

	/**
	 * iAllowNewContainerName: typing the name of a new container is not offered here (every
	 * caller passes false); the selection is always an existing container.
	 */
	public CATVBTFilteredContainerSelectionGroup(Composite iParent, Listener iListener, boolean iAllowNewContainerName,
			String iMessage, IProject iRoot, ITreeContentProvider iContentProvider)
	{
		super(iParent, SWT.NONE);
		_listener = iListener;
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		setLayout(layout);
		if (iMessage != null)
			new Label(this, SWT.WRAP).setText(iMessage);
		_viewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 200;
		data.widthHint = 320;
		_viewer.getTree().setLayoutData(data);
		_viewer.setContentProvider(iContentProvider);
		_viewer.setLabelProvider(new WorkbenchLabelProvider());
		_viewer.setComparator(new ViewerComparator());
		_viewer.setInput(iRoot);
		_viewer.addSelectionChangedListener(event -> {
			Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
			_selected = first instanceof IContainer ? (IContainer) first : null;
			if (_listener != null)
			{
				Event e = new Event();
				e.type = SWT.Selection;
				e.widget = this;
				_listener.handleEvent(e);
			}
		});
		_viewer.addDoubleClickListener(event -> {
			Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (first != null)
				_viewer.setExpandedState(first, !_viewer.getExpandedState(first));
		});
	}

	/** The full path of the selected container, or null when none is selected. */
	public IPath getContainerFullPath()
	{
		return _selected != null ? _selected.getFullPath() : null;
	}

	/** Expands the tree down to the container and selects it. */
	public void setSelectedContainer(IContainer iContainer)
	{
		if (iContainer == null)
			return;
		List<Object> parents = new ArrayList<>();
		for (IContainer parent = iContainer.getParent(); parent != null; parent = parent.getParent())
			parents.add(0, parent);
		_viewer.setExpandedElements(parents.toArray());
		_viewer.setSelection(new StructuredSelection(iContainer), true);
	}
}
