// Stand-in for the maker's CATVBTPluginUtilities: install folder of the plug-in, project and
// prerequisite workspace folders, and the folders holding data-type XSDs.
package com.lanvebex.catvbtjbase;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class CATVBTPluginUtilities
{
	public static final String PLUGIN_ID = "com.lanvebex.uibuilder";

	/** Folder, under a framework, of the data-type XSDs. */
	public static final String XSD_FOLDER = "CNext/resources/xsd";

	/** The install folder of the plug-in, as a file: URL ending in '/'. */
	public static URL getServerInstallationPath() throws CoreException
	{
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		if (bundle == null)
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Bundle " + PLUGIN_ID + " is not installed"));
		try
		{
			URL url = FileLocator.toFileURL(bundle.getEntry("/"));
			String text = url.toString();
			if (!text.endsWith("/"))
				url = new URL(text + "/");
			return url;
		}
		catch (IOException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Cannot locate the install folder of " + PLUGIN_ID, e));
		}
	}

	/**
	 * The workspace folder of the project followed by those of its prerequisite workspaces (the
	 * projects it references), as OS paths. Callers append the platform folder (e.g. "intel_a").
	 */
	public static String[] getWspAndPrerequisites(IProject iProject, String iPlatform)
	{
		List<String> folders = new ArrayList<>();
		if (iProject == null)
			return new String[0];
		for (IProject project : withReferences(iProject))
			addLocation(folders, project);
		return folders.toArray(new String[0]);
	}

	/** The project followed by the projects it references. */
	static List<IProject> withReferences(IProject iProject)
	{
		List<IProject> projects = new ArrayList<>();
		projects.add(iProject);
		try
		{
			for (IProject ref : iProject.getReferencedProjects())
				projects.add(ref);
		}
		catch (CoreException e)
		{
			// a closed or missing project has no references
		}
		return projects;
	}

	private static void addLocation(List<String> ioFolders, IProject iProject)
	{
		IPath location = iProject.getLocation();
		if (location != null && !ioFolders.contains(location.toOSString()))
			ioFolders.add(location.toOSString());
	}

	/** The project's folder as an OS path, or null when it has none. */
	public static String getProjectPath(IProject iProject)
	{
		if (iProject == null || iProject.getLocation() == null)
			return null;
		return iProject.getLocation().toOSString();
	}

	/**
	 * The ';'-separated folders where data-type XSDs live: CNext/resources/xsd of each framework
	 * (top folder) of the project and of the projects it references. Each folder ends with the
	 * file separator.
	 */
	public static String getXSDLocationPath(IProject iProject)
	{
		StringBuilder path = new StringBuilder();
		if (iProject == null)
			return "";
		for (IProject project : withReferences(iProject))
		{
			if (!project.isAccessible() || project.getLocation() == null)
				continue;
			try
			{
				for (IResource member : project.members())
				{
					if (member.getType() != IResource.FOLDER)
						continue;
					IPath xsd = member.getLocation().append(XSD_FOLDER);
					if (xsd.toFile().isDirectory())
					{
						if (path.length() > 0)
							path.append(';');
						path.append(xsd.addTrailingSeparator().toOSString());
					}
				}
			}
			catch (CoreException e)
			{
				// skip a project whose members cannot be read
			}
		}
		return path.toString();
	}
}
