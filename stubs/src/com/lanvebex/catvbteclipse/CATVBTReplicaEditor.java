// Stand-in for the maker's CATVBTReplicaEditor: chooses the data type (an XSD file of the
// project's XSD folders and one of its elements) of a Replica-typed value.
package com.lanvebex.catvbteclipse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

public class CATVBTReplicaEditor extends Dialog
{
	private final String _xsdPath;
	/** XSD file name -> file, over the project's XSD folders (first folder wins). */
	private final Map<String, File> _files = new LinkedHashMap<>();
	private Replica _replica;
	private String _typeDefFile;
	private String _typeDefElementName;
	private boolean _canceled = true;
	private Combo _fileCombo;
	private Combo _elementCombo;
	private Text _xsdText;

	public CATVBTReplicaEditor(Shell iShell, IProject iProject)
	{
		super(iShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		_xsdPath = CATVBTPluginUtilities.getXSDLocationPath(iProject);
		for (String folder : _xsdPath.split(";"))
		{
			File[] files = folder.length() > 0 ? new File(folder).listFiles() : null;
			if (files == null)
				continue;
			for (File file : files)
				if (file.isFile() && file.getName().toLowerCase().endsWith(".xsd") && !_files.containsKey(file.getName()))
					_files.put(file.getName(), file);
		}
	}

	/** The value being edited: its classes are offered until a data type file is chosen. */
	public void setReplicaToEdit(Replica iReplica)
	{
		_replica = iReplica;
	}

	protected void configureShell(Shell iShell)
	{
		super.configureShell(iShell);
		iShell.setText("Define Replica");
	}

	protected Control createDialogArea(Composite iParent)
	{
		Composite area = (Composite) super.createDialogArea(iParent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Data type file:");
		_fileCombo = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
		_fileCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		for (String name : _files.keySet())
			_fileCombo.add(name);
		new Label(area, SWT.NONE).setText("Element:");
		_elementCombo = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
		_elementCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_xsdText = new Text(area, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		data.widthHint = 450;
		data.heightHint = 250;
		_xsdText.setLayoutData(data);
		_fileCombo.addListener(SWT.Selection, e -> fileSelected());
		showReplica(_replica);
		return area;
	}

	private void fileSelected()
	{
		File file = _files.get(_fileCombo.getText());
		if (file == null)
			return;
		try
		{
			Replica.setSchemaLocation(_xsdPath);
			_replica = Replica.readFromXmlFile(file.getAbsolutePath());
			_typeDefFile = file.getName();
		}
		catch (RuntimeException e)
		{
			_replica = null;
			_typeDefFile = null;
			_xsdText.setText("Cannot read " + file.getName() + ": " + e.getMessage());
			_elementCombo.removeAll();
			return;
		}
		showReplica(_replica);
	}

	private void showReplica(Replica iReplica)
	{
		_elementCombo.removeAll();
		if (iReplica == null)
		{
			_xsdText.setText("Choose a data type file.");
			return;
		}
		List<String> names = new ArrayList<>();
		for (Object classDef : iReplica.getClasses())
			names.add(((ClassDef) classDef).getName());
		for (String name : names)
			_elementCombo.add(name);
		if (!names.isEmpty())
			_elementCombo.select(0);
		_xsdText.setText(iReplica.getXsd());
	}

	protected void okPressed()
	{
		if (_replica == null)
			return;
		_typeDefElementName = _typeDefFile != null && _elementCombo.getSelectionIndex() >= 0 ? _elementCombo.getText() : null;
		_canceled = false;
		super.okPressed();
	}

	public boolean dialogHasBeenCanceled()
	{
		return _canceled;
	}

	/** The edited value: the replica's schema text. */
	public String getValue()
	{
		return _replica != null ? _replica.getXsd() : "";
	}

	public Replica getReplica()
	{
		return _replica;
	}

	/** The XSD file the type comes from (e.g. "Person.xsd"), or null when none was chosen. */
	public String getTypeDefFile()
	{
		return _typeDefFile;
	}

	/** The element of that file the value is typed by, or null when no file was chosen. */
	public String getTypeDefElementName()
	{
		return _typeDefElementName;
	}
}
