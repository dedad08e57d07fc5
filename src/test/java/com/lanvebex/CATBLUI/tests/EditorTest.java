/*
 * Opens the shop model in the workbench and checks what the editor makes of it. The tests cover
 * the three pages and the loaded model, the files a save writes and their order, the Java
 * generated for each behavior, and the error page for a file that cannot be loaded. Each test
 * builds its own project through Layout.create and Models.shop. closeEditors closes every editor
 * without saving after each test, so no test sees another test's editor.
 */
package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.CATBLUIBehaviorEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIErrorDisplayEditor;
import com.lanvebex.CATBLUI.ui.CATBLUILayoutEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIWizard;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.xmlmap.ui.mapping.XMLMapMappingEditor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The editor of .XMLCtrl models as the workbench opens it: load, pages, save, error page, generated code. */
class EditorTest {

	/**
	 * Closing without saving keeps a dirty editor from prompting and leaves the page empty for the
	 * next test.
	 */
	@AfterEach
	void closeEditors() {
		Layout.page().closeAllEditors(false);
	}

	@Test
	void opensModelsWithTheirThreePages() throws Exception {
		IProject project = Layout.create("EditorOpen");
		CATBLUIWACEditor shop = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), Models.shop(project));
		assertPages(shop);
		CATBLUIRoot root = shop.getRoot();
		assertTrue(shop.getLayoutEditor().getModel() instanceof CATBLUIWizard);
		List<Object> sheets = Collections.list(root.getListOfSheet());
		assertEquals(2, sheets.size());
		CATBLUIBehavior compute = ((CATBLUISheet) sheets.get(0)).getBehaviorByName("Compute");
		assertEquals(2, Collections.list(compute.getListOfAction()).size());
		assertEquals(3, compute.getListOfLink().size());
		// The first session data listed is expected to be count, loaded with the default value 5.
		CATBLUISessionData count = (CATBLUISessionData) root.getListOfSessionData().nextElement();
		assertEquals("5", count.getDefaultArgumentValue());
		assertTrue(count.getOutputArg().getReplica() != null, "arguments built while loading have replicas");
		assertSame(shop, CATBLUIUtil.getEditor(), "commands act on the active editor");
	}

	static void assertPages(CATBLUIWACEditor editor) {
		// findEditors on the editor's own input gives its nested pages, which are checked here in
		// page order.
		IEditorPart[] pages = editor.findEditors(editor.getEditorInput());
		assertEquals(3, pages.length);
		assertTrue(pages[0] instanceof CATBLUILayoutEditor);
		assertTrue(pages[1] instanceof XMLMapMappingEditor);
		assertTrue(pages[2] instanceof CATBLUIBehaviorEditor);
	}

	@Test
	void savesEveryFileInOrderAndReopensTheSameModel() throws Exception {
		IProject project = Layout.create("EditorSave");
		IFile file = Models.shop(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIRoot root = editor.getRoot();
		((CATBLUISessionData) root.getListOfSessionData().nextElement()).setDefaultArgumentValue("<Item id=\"7\"/>");
		// The edit bypasses the command stack, so the editor is marked dirty by hand; saveEditor
		// saves only a dirty editor.
		editor.setDirty();

		List<String> written = new ArrayList<>();
		// Records each resource the save adds or changes, in the order the deltas arrive; a file
		// written twice is recorded twice.
		IResourceChangeListener listener = event -> {
			try {
				event.getDelta().accept(delta -> {
					if (delta.getKind() == IResourceDelta.ADDED || (delta.getFlags() & IResourceDelta.CONTENT) != 0)
						written.add(delta.getResource().getProjectRelativePath().toString());
					return true;
				});
			} catch (CoreException e) {
				// A resource listener cannot throw the checked CoreException, so it is rethrown as
				// an unchecked exception.
				throw new IllegalStateException(e);
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener);
		try {
			assertTrue(Layout.page().saveEditor(editor, false));
		} finally {
			// Removed in finally so that a failed save leaves no listener running into later
			// tests.
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
		}
		assertFalse(editor.isDirty());
		String saved = root.writeAsXML();
		assertEquals(saved, read(file));
		assertEquals(saved, read(project.getFile("intel_a/resources/dialog/Shop.XMLCtrl")));
		List<String> expected = List.of("FW/CNext/resources/dialog/Shop.XMLCtrl", "intel_a/resources/dialog/Shop.XMLCtrl",
				"intel_a/resources/msgcatalog/Shop.CATNls", "intel_a/resources/dialog/ShopPage1.XMLDlg",
				"intel_a/resources/dialog/ShopPage2.XMLDlg", "FW/Mod/src/com/acme/Shop.java", "FW/CNext/resources/dialog/Shop.XMLMap");
		// Files not in the expected list are dropped, and the LinkedHashSet keeps only each file's
		// first write. For example, [A, x, B, A] becomes [A, B], so the check is on the order of
		// first writes.
		List<String> order = new ArrayList<>(written);
		order.retainAll(expected);
		assertEquals(expected, new ArrayList<>(new LinkedHashSet<>(order)));

		Layout.page().closeAllEditors(false);
		CATBLUIRoot reopened = ((CATBLUIWACEditor) IDE.openEditor(Layout.page(), file)).getRoot();
		// A container writes its objects in hash order: the same model may list them otherwise.
		assertEquals(lines(saved), lines(reopened.writeAsXML()));
		assertEquals("<Item id=\"7\"/>", ((CATBLUISessionData) reopened.getListOfSessionData().nextElement()).getDefaultArgumentValue());
	}

	@Test
	void generatesOneMethodPerBehaviorFromItsLinkedActions() throws Exception {
		IProject project = Layout.create("EditorCode");
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), Models.shop(project));
		editor.doSave(null);
		String java = read(project.getFile("FW/Mod/src/com/acme/Shop.java"));
		String compute = method(java, "ComputePage1");
		assertTrue(compute.contains("intToStringvalue =  ((Integer) CATJWACEapp.getEapp(iDialog).getData(\"count\")).intValue();"), compute);
		assertTrue(compute.contains("intToStringreturn = com.lanvebex.catjwebapplicationcomposer.catjwacruntime.CATJWACHelper.intToString(intToStringvalue );"), compute);
		assertTrue(compute.contains("CATJWACEapp.getEapp(iDialog).setData(\"label\",intToStringreturn);"), compute);
		assertTrue(compute.contains("com.acme.ShopUserCode.log(logmessage );"), compute);
		String welcome = method(java, "WelcomePage2");
		assertTrue(welcome.contains("greetcustomer = findreturn;"), welcome);
		assertTrue(welcome.contains("com.acme.ShopUserCode.greet(greetcustomer );"), welcome);
	}

	/** The text of the generated method of that name, up to the next method or the end of the class. */
	private static String method(String java, String name) {
		int start = java.indexOf("public void " + name + "(CATDialog iDialog, CATNotification iNotification, Object iObject)");
		assertTrue(start >= 0, java);
		// The search starts at start + 1 so it skips this method's own "public void" and stops at
		// the next method; when there is none, the method runs to the end of the text.
		int end = java.indexOf("public void ", start + 1);
		return java.substring(start, end < 0 ? java.length() : end);
	}

	@Test
	void showsTheErrorPageWithTheStackTraceForAFileThatIsNoModel() throws Exception {
		IProject project = Layout.create("EditorError");
		Models.shop(project);
		// Two texts that fail to load: XML cut off in the middle of an element, and a well-formed
		// file whose root element is Dialog.
		for (String text : new String[] { "<E-App name=\"Broken\"><Process", "<?xml version=\"1.0\"?>\n<Dialog name=\"NoApp\"/>\n" }) {
			// Written at the same path Models.shop used, so the broken text replaces the good
			// model.
			IFile broken = Layout.file(project, "FW/CNext/resources/dialog/Shop.XMLCtrl", text);
			CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), broken);
			IEditorPart[] pages = editor.findEditors(editor.getEditorInput());
			// A file that fails to load gets a single page, the error page, instead of the three
			// model pages.
			assertEquals(1, pages.length);
			assertTrue(pages[0] instanceof CATBLUIErrorDisplayEditor);
			String details = details(editor.getSite().getShell());
			// A tab, then "at", then the package prefix matches a stack frame line as
			// Throwable.printStackTrace writes it.
			assertTrue(details.contains("Exception") && details.contains("\tat com.lanvebex.CATBLUI."), details);
			assertFalse(editor.isDirty());
			Layout.page().closeAllEditors(false);
		}
	}

	/** The text of the error page's details area. */
	private static String details(Composite composite) {
		for (Control child : composite.getChildren()) {
			// The first Text holding a frame line wins; nested composites are searched depth
			// first, and null means no such Text was found.
			if (child instanceof Text && ((Text) child).getText().contains("\tat "))
				return ((Text) child).getText();
			if (child instanceof Composite) {
				String text = details((Composite) child);
				if (text != null)
					return text;
			}
		}
		return null;
	}

	private static List<String> lines(String text) {
		// Sorting makes the comparison ignore line order while still counting every line,
		// duplicates included.
		List<String> lines = new ArrayList<>(List.of(text.split("\n")));
		Collections.sort(lines);
		return lines;
	}

	/** The file's text as on disk, also when the program wrote it past the workspace. */
	static String read(IFile file) {
		try {
			// Files.readString decodes the text as UTF-8; malformed input throws an IOException,
			// which is rethrown as an UncheckedIOException.
			return Files.readString(file.getLocation().toFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
