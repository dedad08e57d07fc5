// Stand-in for the maker's CATBLUIDefineDataTypeDialog: defines a data type (a name and typed
// attributes) and writes it as <Name>.xsd into <FW>/CNext/resources/xsd of the project.
package com.lanvebex.catvbtjbase;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Replica;

public class CATBLUIDefineDataTypeDialog extends Dialog
{
	private static final String NAME_PATTERN = "[A-Za-z_][A-Za-z0-9_]*";
	private static final AttributeType[] TYPES = { AttributeType.String, AttributeType.Integer, AttributeType.Boolean,
			AttributeType.Double, AttributeType.Float };

	private final IProject _project;
	private String _framework;
	private Text _name;
	private Table _attributes;
	private Text _attributeName;
	private Combo _attributeType;
	private Button _multiple;
	private Label _status;

	public CATBLUIDefineDataTypeDialog(Shell iShell, IProject iProject)
	{
		super(iShell);
		_project = iProject;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** The framework whose XSD folder receives the type (XSDs are kept per framework, not per module). */
	public void setCurrentFwModule(String iFramework, String iModule)
	{
		_framework = iFramework;
	}

	protected void configureShell(Shell iShell)
	{
		super.configureShell(iShell);
		iShell.setText("Define Data Type");
	}

	protected Control createDialogArea(Composite iParent)
	{
		Composite area = (Composite) super.createDialogArea(iParent);
		Composite top = new Composite(area, SWT.NONE);
		top.setLayout(new GridLayout(2, false));
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(top, SWT.NONE).setText("Type name:");
		_name = new Text(top, SWT.SINGLE | SWT.BORDER);
		_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group group = new Group(area, SWT.NONE);
		group.setText("Attributes");
		group.setLayout(new GridLayout(5, false));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		_attributes = new Table(group, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		_attributes.setHeaderVisible(true);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.horizontalSpan = 5;
		tableData.heightHint = 150;
		_attributes.setLayoutData(tableData);
		for (String title : new String[] { "Name", "Type", "Multiple" })
		{
			TableColumn column = new TableColumn(_attributes, SWT.LEFT);
			column.setText(title);
			column.setWidth(120);
		}
		_attributeName = new Text(group, SWT.SINGLE | SWT.BORDER);
		_attributeName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_attributeType = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		for (AttributeType type : TYPES)
			_attributeType.add(type.getName());
		_attributeType.select(0);
		_multiple = new Button(group, SWT.CHECK);
		_multiple.setText("Multiple");
		Button add = new Button(group, SWT.PUSH);
		add.setText("Add");
		add.addListener(SWT.Selection, e -> addAttribute());
		Button remove = new Button(group, SWT.PUSH);
		remove.setText("Remove");
		remove.addListener(SWT.Selection, e -> {
			if (_attributes.getSelectionIndex() >= 0)
				_attributes.remove(_attributes.getSelectionIndex());
		});

		_status = new Label(area, SWT.WRAP);
		_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return area;
	}

	private void addAttribute()
	{
		String name = _attributeName.getText().trim();
		if (!name.matches(NAME_PATTERN))
		{
			_status.setText("An attribute name is a letter or '_' followed by letters, digits or '_'.");
			return;
		}
		for (TableItem item : _attributes.getItems())
			if (item.getText(0).equals(name))
			{
				_status.setText("The attribute " + name + " is already defined.");
				return;
			}
		TableItem item = new TableItem(_attributes, SWT.NONE);
		item.setText(new String[] { name, _attributeType.getText(), _multiple.getSelection() ? "yes" : "no" });
		_attributeName.setText("");
		_status.setText("");
	}

	protected void okPressed()
	{
		String name = _name.getText().trim();
		if (!name.matches(NAME_PATTERN))
		{
			_status.setText("A type name is a letter or '_' followed by letters, digits or '_'.");
			return;
		}
		if (_attributes.getItemCount() == 0)
		{
			_status.setText("Add at least one attribute.");
			return;
		}
		if (_project == null || _framework == null || !_project.getFolder(_framework).exists())
		{
			_status.setText("No framework to write the data type into.");
			return;
		}
		Replica replica = new Replica(name);
		ClassDef classDef = replica.createClassDef(name);
		for (TableItem item : _attributes.getItems())
		{
			AttributeDef attribute = new AttributeDef(item.getText(0), typeOf(item.getText(1)));
			attribute.setMultiValuation(item.getText(2).equals("yes"));
			classDef.getAttributes().add(attribute);
		}
		try
		{
			IFolder folder = _project.getFolder(_framework).getFolder(new Path(CATVBTPluginUtilities.XSD_FOLDER));
			createFolders(folder);
			IFile file = folder.getFile(name + ".xsd");
			ByteArrayInputStream content = new ByteArrayInputStream(replica.getXsd().getBytes(StandardCharsets.UTF_8));
			if (file.exists())
			{
				if (!MessageDialog.openQuestion(getShell(), "Define Data Type", "The data type " + name + " exists. Replace it?"))
					return;
				file.setContents(content, true, true, null);
			}
			else
				file.create(content, true, null);
		}
		catch (CoreException e)
		{
			_status.setText("Cannot write the data type: " + e.getMessage());
			return;
		}
		super.okPressed();
	}

	private static AttributeType typeOf(String iName)
	{
		for (AttributeType type : TYPES)
			if (type.getName().equals(iName))
				return type;
		return AttributeType.String;
	}

	private static void createFolders(IContainer iContainer) throws CoreException
	{
		if (iContainer.exists() || !(iContainer instanceof IFolder))
			return;
		createFolders(iContainer.getParent());
		((IFolder) iContainer).create(true, true, null);
	}
}
