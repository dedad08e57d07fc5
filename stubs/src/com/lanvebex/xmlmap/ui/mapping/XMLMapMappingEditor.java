// Stand-in for the maker's mapping editor (xmlmap): the Mappings page, the input and output trees
// of the current mapping side by side; "Map" links the selected nodes, "Remove" the selected link.
package com.lanvebex.xmlmap.ui.mapping;

import com.lanvebex.catvbtjbase.CATVBTNotification;
import com.lanvebex.catvbtjbase.CATVBTNotificationDispatcher;
import com.lanvebex.xmlmap.model.XMLMapWriter;
import com.lanvebex.xmlmap.model.event.XMLMapAddMappingLinkNotification;
import com.lanvebex.xmlmap.model.event.XMLMapDeleteMappingNotification;
import com.lanvebex.xmlmap.model.event.XMLMapRemoveMappingLinkNotification;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingLink;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapNode;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;

public class XMLMapMappingEditor extends EditorPart implements XMLMapRootObject.Listener
{
	private final XMLMapRootObject _root;
	private final int _style;
	private CATVBTNotificationDispatcher _dispatcher = null;
	private IFileEditorInput _file = null;
	private boolean _dirty = false;
	private XMLMapMappingObject _shown = null;

	private Label _title;
	private XMLMapTreeViewer _inputTree;
	private XMLMapTreeViewer _outputTree;
	private List _linkList;
	private Button _mapButton;
	private Button _removeButton;

	/**
	 * @param container the multi-page editor holding this page
	 * @param style SWT style of the page's composite
	 */
	public XMLMapMappingEditor(XMLMapRootObject root, MultiPageEditorPart container, int style)
	{
		_root = root;
		_style = style;
		_shown = root.getCurrentMapping();
		root.addListener(this);
	}

	/** The dispatcher receiving the notifications of this editor. */
	public void setExternalDispatcher(CATVBTNotificationDispatcher dispatcher)
	{
		_dispatcher = dispatcher;
	}

	/** The .XMLMap file written by doSave. */
	public void setXMLMapFile(IFileEditorInput file)
	{
		_file = file;
	}

	/** Shows no mapping. */
	public void showNothing()
	{
		show(null);
	}

	public void init(IEditorSite site, IEditorInput input)
	{
		setSite(site);
		setInput(input);
	}

	public void createPartControl(Composite parent)
	{
		Composite page = new Composite(parent, _style);
		page.setLayout(new GridLayout(3, false));

		_title = new Label(page, SWT.NONE);
		_title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		_inputTree = createTree(page, "Input");

		Composite center = new Composite(page, SWT.NONE);
		center.setLayout(new GridLayout(1, false));
		center.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		_mapButton = new Button(center, SWT.PUSH);
		_mapButton.setText("Map");
		_mapButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_mapButton.addListener(SWT.Selection, e -> mapSelectedNodes());
		new Label(center, SWT.NONE).setText("Links:");
		_linkList = new List(center, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listData.widthHint = 250;
		_linkList.setLayoutData(listData);
		_linkList.addListener(SWT.Selection, e -> updateButtons());
		_removeButton = new Button(center, SWT.PUSH);
		_removeButton.setText("Remove");
		_removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_removeButton.addListener(SWT.Selection, e -> removeSelectedLink());

		_outputTree = createTree(page, "Output");

		show(_shown);
	}

	private XMLMapTreeViewer createTree(Composite page, String title)
	{
		Group group = new Group(page, SWT.NONE);
		group.setText(title);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Tree tree = new Tree(group, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TreeColumn name = new TreeColumn(tree, SWT.NONE);
		name.setText("Name");
		name.setWidth(200);
		TreeColumn type = new TreeColumn(tree, SWT.NONE);
		type.setText("Type");
		type.setWidth(150);
		XMLMapTreeViewer viewer = new XMLMapTreeViewer(tree);
		viewer.setContentProvider(new XMLMapTreeContentProvider(viewer));
		viewer.setLabelProvider(new XMLMapTreeLabelProvider());
		viewer.addSelectionChangedListener(e -> updateButtons());
		return viewer;
	}

	private void show(XMLMapMappingObject mapping)
	{
		_shown = mapping;
		if (_title == null || _title.isDisposed())
			return;
		if (mapping == null)
		{
			_title.setText("No mapping selected: select a link of a behavior that needs a mapping.");
			_inputTree.setInput(null);
			_outputTree.setInput(null);
		}
		else
		{
			XMLMapNode in = mapping.getInputDefinition().getArgumentNode();
			XMLMapNode out = mapping.getOutputDefinition().getArgumentNode();
			_title.setText("Mapping " + mapping.getIdentifier() + ": " + (in != null ? in.getName() : "?") + "  ->  " + (out != null ? out.getName() : "?"));
			_inputTree.setInput(mapping.getInputDefinition().getTopNode());
			_inputTree.expandAll();
			_outputTree.setInput(mapping.getOutputDefinition().getTopNode());
			_outputTree.expandAll();
		}
		fillLinkList();
	}

	private void fillLinkList()
	{
		_linkList.removeAll();
		if (_shown != null)
		{
			Vector links = _shown.getListOfLink();
			for (int i = 0; i < links.size(); i++)
				_linkList.add(links.get(i).toString());
		}
		updateButtons();
	}

	private void updateButtons()
	{
		_mapButton.setEnabled(selectedNode(_inputTree) != null && selectedNode(_outputTree) != null);
		_removeButton.setEnabled(_shown != null && _linkList.getSelectionIndex() >= 0);
	}

	private static XMLMapNode selectedNode(XMLMapTreeViewer viewer)
	{
		Object element = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		return element instanceof XMLMapNode ? (XMLMapNode) element : null;
	}

	private void mapSelectedNodes()
	{
		XMLMapNode in = selectedNode(_inputTree);
		XMLMapNode out = selectedNode(_outputTree);
		if (_shown == null || in == null || out == null)
			return;
		Vector links = _shown.getListOfLink();
		for (int i = 0; i < links.size(); i++)
		{
			XMLMapMappingLink link = (XMLMapMappingLink) links.get(i);
			if (link.getInputPath().equals(in.getPath()) && link.getOutputPath().equals(out.getPath()))
				return;
		}
		XMLMapMappingLink link = new XMLMapMappingLink(_shown, in.getPath(), out.getPath());
		links.add(link);
		fillLinkList();
		setDirty();
		post(new XMLMapAddMappingLinkNotification(link));
	}

	private void removeSelectedLink()
	{
		int index = _linkList.getSelectionIndex();
		if (_shown == null || index < 0)
			return;
		_shown.getListOfLink().remove(index);
		fillLinkList();
		setDirty();
		post(new XMLMapRemoveMappingLinkNotification(_shown));
	}

	public void currentMappingChanged(XMLMapMappingObject mapping)
	{
		show(mapping);
	}

	public void mappingRemoved(XMLMapMappingObject mapping)
	{
		if (_shown == mapping)
			show(null);
		setDirty();
		post(new XMLMapDeleteMappingNotification(mapping));
	}

	private void post(CATVBTNotification notification)
	{
		if (_dispatcher != null)
			_dispatcher.dispatchNotification(notification);
	}

	private void setDirty()
	{
		_dirty = true;
		firePropertyChange(PROP_DIRTY);
	}

	/** Writes the .XMLMap file given by setXMLMapFile. */
	public void doSave(IProgressMonitor monitor)
	{
		if (_file == null)
			return;
		IFile file = _file.getFile();
		ByteArrayInputStream content = new ByteArrayInputStream(XMLMapWriter.write(_root).getBytes(StandardCharsets.UTF_8));
		try
		{
			if (file.exists())
				file.setContents(content, true, false, monitor);
			else
				file.create(content, true, monitor);
		}
		catch (CoreException e)
		{
			throw new IllegalStateException("Cannot write " + file.getFullPath() + ": " + e.getMessage(), e);
		}
		_dirty = false;
		firePropertyChange(PROP_DIRTY);
	}

	public void doSaveAs()
	{
	}

	public boolean isDirty()
	{
		return _dirty;
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public void setFocus()
	{
		if (_inputTree != null)
			_inputTree.getControl().setFocus();
	}

	public void dispose()
	{
		_root.removeListener(this);
		super.dispose();
	}
}
