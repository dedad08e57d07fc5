package com.lanvebex.CATBLUI.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * A Java project in the layout the plug-in expects (README): /P/FW/IdentityCard, the module
 * /P/FW/Mod with Imakefile.mk and src/com/acme, and the framework's CNext/resources folders.
 */
final class Layout {

	static IProject create(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		file(project, "FW/IdentityCard", "");
		file(project, "FW/Mod/Imakefile.mk", "LINK_WITH =\n");
		folder(project, "FW/Mod/src/com/acme");
		folder(project, "FW/CNext/resources/dialog");
		folder(project, "FW/CNext/resources/msgcatalog");
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
				JavaCore.newSourceEntry(project.getFullPath().append("FW/Mod/src")),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
				project.getFullPath().append("bin"), null);
		return project;
	}

	/** The workbench page, also while a dialog is the active shell. */
	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	static IFile file(IProject project, String path, String contents) throws CoreException {
		IFile file = project.getFile(path);
		folder(project, file.getParent().getProjectRelativePath().toString());
		ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	static IFolder folder(IProject project, String path) throws CoreException {
		IFolder folder = project.getFolder(path);
		if (!folder.exists()) {
			if (folder.getParent() instanceof IFolder)
				folder(project, folder.getParent().getProjectRelativePath().toString());
			folder.create(true, true, null);
		}
		return folder;
	}
}
