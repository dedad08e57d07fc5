// Stand-in for the maker's dialog builder: XMLDlgFileFinder, finds a dialog file (.XMLDlg) by name
// near a reference file of the workspace.
package com.lanvebex.catjdialog.catjdgbuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class XMLDlgFileFinder
{
	private final String name;
	private File file;

	public XMLDlgFileFinder(String name)
	{
		this.name = name;
	}

	/**
	 * Looks for the file: an existing absolute path; else in the folder of the reference file;
	 * with depth 2 or more also in the dialog folders of the project (<FW>/CNext/resources/dialog
	 * of every framework, then intel_a/resources/dialog).
	 */
	public boolean findFile(int depth, IFile reference)
	{
		file = null;
		File direct = new File(name);
		if (direct.isAbsolute() && direct.isFile())
		{
			file = direct;
			return true;
		}
		if (reference == null)
			return false;
		List<IContainer> places = new ArrayList<IContainer>();
		places.add(reference.getParent());
		if (depth >= 2)
		{
			IProject project = reference.getProject();
			try
			{
				for (IResource member : project.members())
					if (member instanceof IFolder)
						places.add(((IFolder) member).getFolder(new Path("CNext/resources/dialog")));
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
			places.add(project.getFolder(new Path("intel_a/resources/dialog")));
		}
		for (IContainer place : places)
		{
			IFile candidate = place.getFile(new Path(name));
			if (candidate.exists() && candidate.getLocation() != null)
			{
				file = candidate.getLocation().toFile();
				return true;
			}
		}
		return false;
	}

	/** The file found by the last search. */
	public File getFile()
	{
		return file;
	}
}
