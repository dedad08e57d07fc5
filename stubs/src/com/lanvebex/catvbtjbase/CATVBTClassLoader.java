// Stand-in for the maker's CATVBTClassLoader: loads the classes of a project's JDT Java project
// (output folders, libraries, referenced projects) and maps classes to jars, modules, frameworks.
package com.lanvebex.catvbtjbase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

import com.lanvebex.catvbtjbase.exception.CATVBTInvalidPrerequisitesException;

public class CATVBTClassLoader extends ClassLoader
{
	private static final String JRE_CONTAINER = "org.eclipse.jdt.launching.JRE_CONTAINER";

	/** Source folders (workspace paths) of the project and of the projects it requires. */
	private final List<IPath> _sourceFolders = new ArrayList<>();
	/** Compiled class folders (the runtime view). */
	private final List<File> _outputs = new ArrayList<>();
	/** Library jars or class folders of the build path. */
	private final List<File> _libraries = new ArrayList<>();
	private final Map<File, ZipFile> _zips = new HashMap<>();

	private CATVBTClassLoader()
	{
		super(ClassLoader.getPlatformClassLoader());
	}

	/** A class loader over the classes compiled in the project's Java project and its build path. */
	public static CATVBTClassLoader getClassLoader(IProject iProject) throws CATVBTInvalidPrerequisitesException
	{
		if (iProject == null || !iProject.isAccessible())
			throw new CATVBTInvalidPrerequisitesException("No open project");
		IJavaProject javaProject = JavaCore.create(iProject);
		if (javaProject == null || !javaProject.exists())
			throw new CATVBTInvalidPrerequisitesException("Project " + iProject.getName() + " is not a Java project");
		CATVBTClassLoader loader = new CATVBTClassLoader();
		try
		{
			loader.collect(javaProject, new HashSet<>());
		}
		catch (JavaModelException e)
		{
			throw new CATVBTInvalidPrerequisitesException("Cannot resolve the build path of " + iProject.getName(), e);
		}
		return loader;
	}

	private void collect(IJavaProject iProject, Set<String> ioVisited) throws JavaModelException
	{
		if (!ioVisited.add(iProject.getElementName()))
			return;
		addFile(_outputs, toFile(iProject.getOutputLocation()));
		for (IClasspathEntry raw : iProject.getRawClasspath())
		{
			if (raw.getEntryKind() == IClasspathEntry.CPE_CONTAINER)
			{
				if (raw.getPath().segment(0).equals(JRE_CONTAINER))
					continue;
				IClasspathContainer container = JavaCore.getClasspathContainer(raw.getPath(), iProject);
				if (container != null)
					for (IClasspathEntry entry : container.getClasspathEntries())
						addEntry(entry, ioVisited);
			}
			else if (raw.getEntryKind() == IClasspathEntry.CPE_VARIABLE)
			{
				IClasspathEntry entry = JavaCore.getResolvedClasspathEntry(raw);
				if (entry != null)
					addEntry(entry, ioVisited);
			}
			else
				addEntry(raw, ioVisited);
		}
	}

	private void addEntry(IClasspathEntry iEntry, Set<String> ioVisited) throws JavaModelException
	{
		switch (iEntry.getEntryKind())
		{
			case IClasspathEntry.CPE_SOURCE:
				_sourceFolders.add(iEntry.getPath());
				if (iEntry.getOutputLocation() != null)
					addFile(_outputs, toFile(iEntry.getOutputLocation()));
				break;
			case IClasspathEntry.CPE_LIBRARY:
				addFile(_libraries, toFile(iEntry.getPath()));
				break;
			case IClasspathEntry.CPE_PROJECT:
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(iEntry.getPath().lastSegment());
				IJavaProject javaProject = JavaCore.create(project);
				if (javaProject != null && javaProject.exists())
					collect(javaProject, ioVisited);
				break;
			default:
				break;
		}
	}

	private static void addFile(List<File> ioFiles, File iFile)
	{
		if (iFile != null && !ioFiles.contains(iFile))
			ioFiles.add(iFile);
	}

	/** The file of a workspace path, or of an external path when no resource has it. */
	private static File toFile(IPath iPath)
	{
		if (iPath == null)
			return null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(iPath);
		IPath location = null;
		if (resource != null)
			location = resource.getLocation();
		else if (iPath.segmentCount() > 1 && root.getProject(iPath.segment(0)).exists())
			location = root.getFolder(iPath).getLocation();
		if (location == null)
			location = iPath;
		return location.toFile();
	}

	private static String resourceName(String iClassName)
	{
		return iClassName.replace('.', '/') + ".class";
	}

	private boolean contains(File iEntry, String iResource)
	{
		if (iEntry.isDirectory())
			return new File(iEntry, iResource).isFile();
		ZipFile zip = zip(iEntry);
		return zip != null && zip.getEntry(iResource) != null;
	}

	private synchronized ZipFile zip(File iFile)
	{
		if (!iFile.isFile())
			return null;
		ZipFile zip = _zips.get(iFile);
		if (zip == null)
		{
			try
			{
				zip = new ZipFile(iFile);
				_zips.put(iFile, zip);
			}
			catch (IOException e)
			{
				return null;
			}
		}
		return zip;
	}

	private List<File> classpath()
	{
		List<File> all = new ArrayList<>(_outputs);
		all.addAll(_libraries);
		return all;
	}

	protected Class<?> findClass(String iName) throws ClassNotFoundException
	{
		String resource = resourceName(iName);
		for (File entry : classpath())
		{
			try
			{
				byte[] bytes = null;
				if (entry.isDirectory())
				{
					File file = new File(entry, resource);
					if (file.isFile())
						bytes = Files.readAllBytes(file.toPath());
				}
				else
				{
					ZipFile zip = zip(entry);
					ZipEntry zipEntry = zip != null ? zip.getEntry(resource) : null;
					if (zipEntry != null)
						try (InputStream in = zip.getInputStream(zipEntry))
						{
							bytes = in.readAllBytes();
						}
				}
				if (bytes != null)
					return defineClass(iName, bytes, 0, bytes.length);
			}
			catch (IOException e)
			{
				throw new ClassNotFoundException(iName, e);
			}
		}
		throw new ClassNotFoundException(iName);
	}

	protected URL findResource(String iName)
	{
		for (File entry : classpath())
		{
			try
			{
				if (entry.isDirectory())
				{
					File file = new File(entry, iName);
					if (file.isFile())
						return file.toURI().toURL();
				}
				else if (contains(entry, iName))
					return new URL("jar:" + entry.toURI() + "!/" + iName);
			}
			catch (MalformedURLException e)
			{
				// try the next entry
			}
		}
		return null;
	}

	/**
	 * The jar the class is delivered in: "<Module>.jar" when its source is in a module's src
	 * folder (<P>/<FW>/<Module>/src), else the path ('/'-separated) of the library jar holding it,
	 * else "".
	 */
	public String getJarNameFromClassname(String iClassName)
	{
		String topLevel = iClassName.indexOf('$') >= 0 ? iClassName.substring(0, iClassName.indexOf('$')) : iClassName;
		String source = topLevel.replace('.', '/') + ".java";
		for (IPath folder : _sourceFolders)
		{
			File file = toFile(folder);
			if (file != null && new File(file, source).isFile()
					&& folder.segmentCount() >= 4 && "src".equals(folder.lastSegment()))
				return moduleName(folder.segment(folder.segmentCount() - 2)) + ".jar";
		}
		String resource = resourceName(iClassName);
		for (File library : _libraries)
			if (contains(library, resource))
				return new Path(library.getAbsolutePath()).toString();
		return "";
	}

	/**
	 * Only the compiled view (output folders and libraries): the '/'-separated path of the jar
	 * holding the class, or of its .class file when it is in a class folder.
	 */
	public String getOnlyRuntimeViewJarFromClassname(String iClassName) throws ClassNotFoundException
	{
		String resource = resourceName(iClassName);
		for (File entry : classpath())
		{
			if (!contains(entry, resource))
				continue;
			if (entry.isDirectory())
				return new Path(new File(entry, resource).getAbsolutePath()).toString();
			return new Path(entry.getAbsolutePath()).toString();
		}
		throw new ClassNotFoundException(iClassName);
	}

	/**
	 * The module delivering the jar: the jar's base name (last segment after iSeparator, without
	 * ".jar") when the project or a project it references has a module folder of that name
	 * (<FW>/<Module> or <FW>/<Module>.<ext>); else "".
	 */
	public String getModuleNameforJarName(IProject iProject, String iJarName, String iSeparator)
	{
		if (iJarName == null || iJarName.length() == 0)
			return "";
		String name = iJarName;
		if (iSeparator != null && iSeparator.length() > 0 && name.lastIndexOf(iSeparator) >= 0)
			name = name.substring(name.lastIndexOf(iSeparator) + iSeparator.length());
		if (name.toLowerCase().endsWith(".jar"))
			name = name.substring(0, name.length() - 4);
		return getFrameWorkNameForModuleName(iProject, name).length() > 0 ? name : "";
	}

	/** The framework (top folder of the project or of a referenced project) holding the module, or "". */
	public String getFrameWorkNameForModuleName(IProject iProject, String iModuleName)
	{
		if (iProject == null || iModuleName == null || iModuleName.length() == 0)
			return "";
		for (IProject project : CATVBTPluginUtilities.withReferences(iProject))
		{
			if (!project.isAccessible())
				continue;
			try
			{
				for (IResource framework : project.members())
				{
					if (framework.getType() != IResource.FOLDER)
						continue;
					for (IResource module : ((IContainer) framework).members())
						if (module.getType() == IResource.FOLDER && moduleName(module.getName()).equals(iModuleName))
							return framework.getName();
				}
			}
			catch (CoreException e)
			{
				// skip a project whose members cannot be read
			}
		}
		return "";
	}

	/** The module name of a module folder: its name up to the first '.' ("Mod.mj" gives "Mod"). */
	private static String moduleName(String iFolderName)
	{
		int dot = iFolderName.indexOf('.');
		return dot > 0 ? iFolderName.substring(0, dot) : iFolderName;
	}
}
