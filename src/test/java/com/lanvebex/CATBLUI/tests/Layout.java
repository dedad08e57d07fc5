package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * A Java project in the layout the plug-in expects (README): /P/FW/IdentityCard, the module
 * /P/FW/Mod with Imakefile.mk and src/com/acme, and the framework's CNext/resources folders; and the
 * user's hand in the IDE: dialogs answered from inside their event loop, controls found and clicked.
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

	/**
	 * Runs the step and answers the first dialog it opens whose class (shell data) or title is the given
	 * one, from inside the dialog's event loop. A failure or throw in the answer, or a dialog the answer
	 * leaves open, closes the dialog and fails the test; so does a dialog that never comes.
	 */
	static void answer(Object dialog, Consumer<Shell> user, Runnable step) {
		Display display = Display.getCurrent();
		Throwable[] failure = { null };
		Shell[] answered = { null };
		Runnable leftOpen = () -> {
			if (!answered[0].isDisposed() && answered[0].isVisible()) {
				failure[0] = new AssertionError("the answer left " + dialog + " open");
				answered[0].close();
			}
		};
		Runnable look = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.isVisible() && (dialog instanceof Class ? ((Class<?>) dialog).isInstance(shell.getData()) : dialog.equals(shell.getText()))) {
						answered[0] = shell;
						try {
							user.accept(shell);
						} catch (Throwable t) {
							failure[0] = t;
						}
						if (failure[0] != null)
							shell.close();
						else
							display.timerExec(5000, leftOpen);
						return;
					}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, look);
		try {
			step.run();
			for (long end = System.currentTimeMillis() + 10000; answered[0] == null && System.currentTimeMillis() < end;)
				if (!display.readAndDispatch())
					display.sleep();
		} finally {
			// No timer of this answer outlives it: none can act on a later dialog.
			display.timerExec(-1, look);
			display.timerExec(-1, leftOpen);
			if (answered[0] != null)
				leftOpen.run();
		}
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		assertTrue(answered[0] != null, "no dialog " + dialog);
		flush();
	}

	/**
	 * Runs the step; the first question (MessageDialog) shown meanwhile is handed to the action, then
	 * answered with that button; any other is answered with OK, which ends a question that asks
	 * itself again. Returns the questions, in the order asked. The watch ends with the step, so it
	 * answers no later question.
	 */
	static List<Shell> questions(Consumer<Shell> action, String button, Runnable step) {
		Display display = Display.getCurrent();
		List<Shell> asked = new ArrayList<>();
		Runnable watch = new Runnable() {
			public void run() {
				// Again first: the action may ask a question of its own, answered from its event loop.
				display.timerExec(50, this);
				for (Shell shell : display.getShells())
					if (shell.isVisible() && shell.getData() instanceof MessageDialog && !asked.contains(shell)) {
						asked.add(shell);
						boolean first = asked.size() == 1;
						if (first)
							action.accept(shell);
						if (!shell.isDisposed())
							click(shell, first ? button : IDialogConstants.OK_LABEL);
					}
			}
		};
		display.timerExec(50, watch);
		try {
			step.run();
		} finally {
			display.timerExec(-1, watch);
		}
		return asked;
	}

	/** The controls of that class under the composite, depth first. */
	static <T extends Control> List<T> all(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}

	/** The index-th control of that class under the composite, depth first. */
	static <T extends Control> T find(Composite composite, Class<T> type, int index) {
		return all(composite, type).get(index);
	}

	/** The button of that label (mnemonics aside) under the composite. */
	static Button button(Composite composite, String label) {
		for (Button button : all(composite, Button.class))
			if (button.getText().replace("&", "").equals(label))
				return button;
		throw new AssertionError("no button " + label);
	}

	/** Presses the button of that label, as a click does. */
	static void click(Composite composite, String label) {
		click(button(composite, label));
	}

	static void click(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** As a click on the item's expander, then lets the viewer's deferred updates run. */
	static void expand(Tree tree, TreeItem item) {
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		flush();
	}

	static void select(Tree tree, TreeItem item) {
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Runs the item at that path of labels (mnemonics aside) of the menu, each menu shown as a click does. */
	static void menu(Menu menu, String... path) {
		for (String label : path) {
			menu.notifyListeners(SWT.Show, new Event());
			List<String> labels = new ArrayList<>();
			for (MenuItem item : menu.getItems())
				labels.add(item.getText().replace("&", ""));
			assertTrue(labels.contains(label), label + " in " + labels);
			MenuItem item = menu.getItem(labels.indexOf(label));
			menu = item.getMenu();
			if (menu == null)
				item.notifyListeners(SWT.Selection, new Event());
		}
		flush();
	}

	/** Runs the pending UI events. */
	static void flush() {
		while (Display.getCurrent().readAndDispatch())
			;
	}
}
