// Stand-in for the maker's dialog builder: XMLDlgUserDialog, a dialog embedded in a layout from its
// own .XMLDlg file (attribute Template, else Name), with that dialog's messages and controller.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catjsystem.CATXMLNode;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Composite;

public class XMLDlgUserDialog extends XMLDlgControl implements XMLDlgContainer
{
	private XMLDlgCompositeBase model;
	private IFile file;
	private XMLDlgNls nls;
	private XMLDlgJava java;

	XMLDlgUserDialog(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
	}

	/** Reads the layout of the dialog; when its file cannot be found the dialog starts as an empty frame. */
	public void loadExternalFile()
	{
		String template = getCATNodeAttr("Template", getName());
		XMLDlgEditor editor = getTopEditor();
		IFile reference = editor == null ? null : editor.getCurrentFile();
		XMLDlgJNode root = null;
		file = null;
		XMLDlgFileFinder finder = new XMLDlgFileFinder(template.endsWith(".XMLDlg") ? template : template + ".XMLDlg");
		if (finder.findFile(2, reference))
		{
			File found = finder.getFile();
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(found.toURI());
			if (files.length > 0)
				file = files[0];
			CATXMLNode node = CATXMLNode.createNode(found);
			if (node != null)
				root = XMLDlgJNode.fromCATNode(node);
		}
		if (root == null)
		{
			root = new XMLDlgJNode("Frame");
			root.setAttr("Name", template);
		}
		XMLDlgControl control = create(root, null);
		if (control instanceof XMLDlgCompositeBase)
			model = (XMLDlgCompositeBase) control;
		else
		{
			XMLDlgJNode frame = new XMLDlgJNode("Frame");
			frame.setAttr("Name", template);
			frame.children.add(root);
			model = (XMLDlgCompositeBase) create(frame, null);
		}
		model.embeddingParent = this;
		model.setDocument(this);
		for (XMLDlgCompositeBase up = getRoot(); up != null; up = up.embeddingParent == null ? null : up.embeddingParent.getRoot())
			if (up.propertyPage != null)
			{
				model.setPropertyPage(up.propertyPage);
				break;
			}
		nls = null;
		java = null;
	}

	/** The layout of the dialog. */
	public XMLDlgCompositeBase getModel()
	{
		return model;
	}

	/** The .XMLDlg file of the dialog (null when not in the workspace). */
	public IFile getCurrentFile()
	{
		return file;
	}

	/** The messages <Template>.CATNls of the dialog. */
	public XMLDlgNls getNls()
	{
		if (nls == null)
		{
			nls = new XMLDlgNls(this);
			nls.loadNls(getCATNodeAttr("Template", getName()) + ".CATNls");
		}
		return nls;
	}

	/** The controller class named by the Controller attribute of the dialog's layout. */
	public XMLDlgJava getJava()
	{
		if (java == null)
		{
			java = new XMLDlgJava(this);
			java.loadJava(model == null ? "" : model.getCATNodeAttr("Controller", ""));
		}
		return java;
	}

	public void beginModification()
	{
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			editor.beginModification();
	}

	public void endModification()
	{
		XMLDlgEditor editor = getTopEditor();
		if (editor != null)
			editor.endModification();
	}

	public Object[] getChildren(Object object)
	{
		return model == null ? new Object[0] : new Object[] { model };
	}

	public void render(Composite parentComposite)
	{
		if (model == null)
			return;
		model.render(parentComposite);
		controlWidget = model.getSWTControl();
	}
}
