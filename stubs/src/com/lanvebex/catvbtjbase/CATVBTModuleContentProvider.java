// Stand-in for the maker's CATVBTModuleContentProvider: tree content over workspace containers
// showing projects, their frameworks (top folders) and the frameworks' modules (folders with src).
package com.lanvebex.catvbtjbase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class CATVBTModuleContentProvider implements ITreeContentProvider
{
	public Object[] getElements(Object iInput)
	{
		return getChildren(iInput);
	}

	public Object[] getChildren(Object iParent)
	{
		if (iParent instanceof IWorkspace)
			iParent = ((IWorkspace) iParent).getRoot();
		if (iParent instanceof IWorkspaceRoot)
		{
			List<IProject> projects = new ArrayList<>();
			for (IProject project : ((IWorkspaceRoot) iParent).getProjects())
				if (project.isAccessible())
					projects.add(project);
			return projects.toArray();
		}
		if (iParent instanceof IProject)
			return folders((IContainer) iParent, false);
		// a framework (folder right under a project) shows its modules; a module is a leaf
		if (iParent instanceof IFolder && ((IFolder) iParent).getParent() instanceof IProject)
			return folders((IContainer) iParent, true);
		return new Object[0];
	}

	/** The sub-folders of the container; iModulesOnly keeps those holding a src folder. */
	private static Object[] folders(IContainer iContainer, boolean iModulesOnly)
	{
		List<IResource> folders = new ArrayList<>();
		if (!iContainer.isAccessible())
			return new Object[0];
		try
		{
			for (IResource member : iContainer.members())
				if (member.getType() == IResource.FOLDER
						&& (!iModulesOnly || ((IFolder) member).getFolder("src").exists()))
					folders.add(member);
		}
		catch (CoreException e)
		{
			// an unreadable container shows no children
		}
		return folders.toArray();
	}

	public Object getParent(Object iElement)
	{
		return iElement instanceof IResource ? ((IResource) iElement).getParent() : null;
	}

	public boolean hasChildren(Object iElement)
	{
		return getChildren(iElement).length > 0;
	}
}
