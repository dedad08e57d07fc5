// Stand-in for the maker's dialog builder: XMLDlgCreationWizardPage, creates a new dialog: its layout
// (.XMLDlg, one top control), its messages (msgcatalog/<name>.CATNls) and, on request, its controller.
package com.lanvebex.catjdialog.catjdgbuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardContainer;

public class XMLDlgCreationWizardPage
{
	/** The layout: <?xml?> then <Type Name="widget" Controller="controller class"/>. */
	public static InputStream getDlgInitialContents(XMLDlgFileCreationInput input)
	{
		return dlgContents(input, controllerClass(input));
	}

	private static InputStream dlgContents(XMLDlgFileCreationInput input, String controller)
	{
		XMLDlgJNode top = new XMLDlgJNode(input._widgetType == null || input._widgetType.length() == 0 ? "Frame" : input._widgetType);
		top.setAttr("Name", input._widgetName);
		top.setAttr("Controller", controller);
		String text = "<?xml version=\"1.0\"?>\r\n" + top.toXML();
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The messages: a comment line naming the dialog. */
	public static InputStream getNlsInitialContents(XMLDlgFileCreationInput input)
	{
		String text = "// Messages of the dialog " + input._widgetName + "\n";
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The qualified controller class: package of the controller folder (after "src") and simple name; the name as given without a folder. */
	private static String controllerClass(XMLDlgFileCreationInput input)
	{
		String name = input._controllerName == null ? "" : input._controllerName;
		if (input._controllerPath == null || name.length() == 0)
			return name;
		String pkg = packageOf(input._controllerPath);
		String simple = name.substring(name.lastIndexOf('.') + 1);
		return pkg.length() == 0 ? simple : pkg + "." + simple;
	}

	private static String packageOf(IPath folder)
	{
		StringBuilder pkg = new StringBuilder();
		boolean inSource = false;
		for (String segment : folder.segments())
		{
			if (inSource)
				pkg.append(pkg.length() > 0 ? "." : "").append(segment);
			else if (segment.equals("src"))
				inSource = true;
		}
		return pkg.toString();
	}

	public static void createNewDlg(XMLDlgFileCreationInput input, IWizardContainer container, IProgressMonitor monitor)
	{
		createNewDlg(input, container, monitor, true);
	}

	/**
	 * Creates the files (and missing folders) directly: it runs inside the caller's workspace
	 * operation. With withController the layout names the class in the controller folder, created
	 * when missing; without, it names the controller as given (e.g. the WAC runtime).
	 */
	public static void createNewDlg(XMLDlgFileCreationInput input, IWizardContainer container, IProgressMonitor monitor, boolean withController)
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String fileName = input._fileName.endsWith(".XMLDlg") ? input._fileName : input._fileName + ".XMLDlg";
		String baseName = fileName.substring(0, fileName.length() - ".XMLDlg".length());
		try
		{
			if (monitor != null)
				monitor.subTask(fileName);
			IFile dlg = root.getFile(input._fileCreationPath.append(fileName));
			write(dlg, withController ? getDlgInitialContents(input) : dlgContents(input, input._controllerName == null ? "" : input._controllerName));

			IFile nls = root.getFile(input._fileCreationPath.removeLastSegments(1).append("msgcatalog").append(baseName + ".CATNls"));
			if (!nls.exists())
				write(nls, getNlsInitialContents(input));

			if (withController && input._controllerPath != null && input._controllerName != null && input._controllerName.length() > 0)
			{
				String simple = input._controllerName.substring(input._controllerName.lastIndexOf('.') + 1);
				IFile java = root.getFile(input._controllerPath.append(simple + ".java"));
				if (!java.exists())
				{
					String pkg = packageOf(input._controllerPath);
					String text = (pkg.length() > 0 ? "package " + pkg + ";\n\n" : "")
							+ "import com.lanvebex.catjdialog.*;\n\npublic class " + simple + " extends CATUserDialog\n{\n}\n";
					write(java, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
				}
			}
		}
		catch (CoreException e)
		{
			e.printStackTrace();
			MessageDialog.openError(container == null ? null : container.getShell(), fileName, e.getMessage());
		}
	}

	private static void write(IFile file, InputStream contents) throws CoreException
	{
		if (file.exists())
			file.setContents(contents, true, false, null);
		else
		{
			XMLDlgJava.createFolders(file.getParent(), null);
			file.create(contents, true, null);
		}
	}
}
