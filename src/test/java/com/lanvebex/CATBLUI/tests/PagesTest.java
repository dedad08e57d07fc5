/*
 * Drives the Layout and Mappings pages of an opened Shop model through SWT events and context
 * menus, then checks the model objects, the outline, the Behavior palette and the files written on
 * save. Each test creates its own project with Layout.create, opens the model with IDE.openEditor
 * and reaches model objects through the OutlineTest helpers. The after-each hook closes every
 * editor so the next test starts with none open. The menu helper fakes a right click before
 * walking a context-menu path, and link reads the link again through whichever editor is open.
 */
package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgPropertyPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Layout and Mappings pages of the Shop model, worked as a user does, as the editor joins them to the model. */
class PagesTest {

	/**
	 * Project-relative folder of the .XMLDlg layouts; in the mapping test it also holds the
	 * .XMLCtrl model and the .XMLMap file.
	 */
	private static final String DIALOG = "FW/CNext/resources/dialog/";

	@AfterEach
	void closeEditors() {
		// Passing false discards unsaved changes, so a failed test leaves neither a dirty editor
		// nor a save prompt for the next one.
		Layout.page().closeAllEditors(false);
	}

	/**
	 * Inserts a push button into the ShopPage2 frame and names it through its Properties dialog.
	 * It then follows that name into the sheet's widgets, the outline, the palette and three saved
	 * files. Finally it deletes the button and checks that the deletion dirties the editor and is
	 * written on the next save.
	 */
	@Test
	void aControlPublishedInTheLayoutBecomesAWidgetOfItsSheetAndItsDeletionIsSaved() throws Exception {
		IProject project = Layout.create("PagesLayout");
		IFile file = Models.shop(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIProcess main = OutlineTest.main(editor);
		CATBLUISheet sheet2 = main.getSheet("ShopPage2");
		CATBLUIOutlineContentPage outline = OutlineTest.outline();
		outline.setSelection(new StructuredSelection(sheet2));

		XMLDlgControl frame = OutlineTest.frame(sheet2);
		menu(frame, "Insert", "PushButton");
		// The inserted button is taken as the frame's first child, which fits the check below that
		// the sheet then has exactly one widget.
		XMLDlgControl button = (XMLDlgControl) frame.getChildren(null)[0];
		// Layout.answer runs the action on the XMLDlgPropertyPage dialog that the Properties item
		// opens. The second and third Text fields take the title and the attribute name: the title
		// "Nick" shows on the button and the attribute "nick" shows in the files.
		Layout.answer(XMLDlgPropertyPage.class, shell -> {
			Layout.find(shell, Text.class, 1).setText("Nick");
			Layout.find(shell, Text.class, 2).setText("nick");
			Layout.click(shell, "OK");
		}, () -> menu(button, "Properties"));
		assertEquals(List.of("nick"), OutlineTest.names(sheet2.getListOfWidgets()));
		// ShopPage1 keeps only its amount widget, so the new widget went to ShopPage2 alone.
		assertEquals(List.of("amount"), OutlineTest.names(main.getSheet("ShopPage1").getListOfWidgets()));
		assertTrue(OutlineTest.labels(outline).contains("nick"));
		List<ToolEntry> tools = new ArrayList<>();
		// BehaviorEditorTest.entries fills tools from the Behavior palette root, and the new
		// widget's name must be among their labels.
		BehaviorEditorTest.entries(editor.getBehaviorEditor().getPaletteViewer().getPaletteRoot(), tools);
		assertTrue(tools.stream().anyMatch(tool -> tool.getLabel().equals("nick")), "the Behavior page offers the widget");
		assertEquals("Nick", ((Button) button.getSWTControl()).getText(), "the layout shows the new title at once");

		// A null progress monitor is passed, and the three files checked below are read after this
		// save.
		editor.doSave(null);
		assertTrue(EditorTest.read(project.getFile(DIALOG + "ShopPage2.XMLDlg")).contains("Attribute=\"nick\""));
		assertTrue(EditorTest.read(file).contains("<WidgetMap attribute=\"nick\""));
		// The catalogue key joins the sheet name, the control type and the Title property.
		assertTrue(EditorTest.read(project.getFile("FW/CNext/resources/msgcatalog/ShopPage2.CATNls")).contains("ShopPage2.PushButton.Title = \"Nick\";"));

		Layout.answer(MessageDialog.class, shell -> Layout.click(shell, "OK"), () -> menu(button, "Delete"));
		assertEquals(List.of(), OutlineTest.names(sheet2.getListOfWidgets()));
		// The deletion must mark the editor dirty, because it is only checked in the files after
		// the next save.
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(EditorTest.read(project.getFile(DIALOG + "ShopPage2.XMLDlg")).contains("PushButton"));
		assertFalse(EditorTest.read(file).contains("nick"));
	}

	/**
	 * Joins an input node to an output node for a link in the Mappings page and checks the link's
	 * mapped state, the saved .XMLMap and the generated Java. It then removes the mapping and
	 * checks that the removal is saved and still holds after the model is reopened.
	 */
	@Test
	void aMappedNodeDefinesTheLinkInTheSavedFilesAndItsRemovalSurvivesReopen() throws Exception {
		IProject project = Layout.create("PagesMapping");
		Models.shop(project);
		// The model text is rewritten so that one class reference becomes Person and link L4
		// carries mapID 1, the id of the mapping in the map file written next.
		IFile file = Layout.file(project, DIALOG + "Shop.XMLCtrl", Models.resource("Shop.XMLCtrl")
				.replace("com.acme.Customer\"/>", "com.acme.Person\"/>").replace("<Link name=\"L4\"", "<Link name=\"L4\" mapID=\"1\""));
		// The map holds one mapping, id 1: input return with a name node, output customer with a
		// fullName node. It has no link element yet, so the link starts unmapped.
		IFile map = Layout.file(project, DIALOG + "Shop.XMLMap", "<xds:xmlmap xmlns:xds=\"http://www.dsweb.com\" xmlns=\"http://www.dsweb.com\" lastId=\"1\">\n"
				+ "<mapping id=\"1\"><input name=\"return\" type=\"com.acme.Customer\"><node name=\"name\" type=\"String\"/></input>"
				+ "<output name=\"customer\" type=\"com.acme.Person\"><node name=\"fullName\" type=\"String\"/></output></mapping>\n</xds:xmlmap>\n");
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUILink link = link(editor);
		assertFalse(link.getMappedDefineState());
		link.onSelect(); // as selecting the link tells the editor
		editor.setActivePage(CATBLUIWACEditor.MAPPING_EDITOR);
		// The Mappings page composite is reached from its Map button, two parents up.
		Composite page = Layout.button(editor.getSite().getShell(), "Map").getParent().getParent();
		// The first two trees are the input and output trees. In each, the first child of the
		// first root is chosen (name and fullName), which Map joins as return/name to
		// customer/fullName.
		for (int i = 0; i < 2; i++) {
			Tree tree = Layout.find(page, Tree.class, i);
			Layout.select(tree, tree.getItem(0).getItem(0));
		}
		Layout.click(page, "Map");
		assertTrue(link.getMappedDefineState());
		editor.doSave(null);
		assertTrue(EditorTest.read(map).contains("<link input=\"return/name\" output=\"customer/fullName\"/>"));
		String java = EditorTest.read(project.getFile("FW/Mod/src/com/acme/Shop.java"));
		// The whole generated source is the assertion message, so a failure shows what was
		// written.
		assertTrue(java.contains("greetcustomer_map.setFullName(findreturn_map.getName());"), java);

		// The fully qualified name keeps this SWT List apart from java.util.List imported above.
		// Its first row is the mapping link just made.
		org.eclipse.swt.widgets.List links = Layout.find(page, org.eclipse.swt.widgets.List.class, 0);
		links.select(0);
		// SWT's select fires no listener, so the Selection event is sent by hand for the page to
		// see the chosen row.
		links.notifyListeners(SWT.Selection, new Event());
		Layout.click(page, "Remove");
		assertFalse(link.getMappedDefineState());
		assertTrue(editor.isDirty(), "a removed mapping link is saved");
		// saveEditor with false saves without asking. Closing and reopening then makes the last
		// checks read a fresh model from the saved files.
		Layout.page().saveEditor(editor, false);
		Layout.page().closeAllEditors(false);
		editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		// link is called again on the reopened editor, because the earlier link object belongs to
		// the closed model.
		assertFalse(link(editor).getMappedDefineState());
		assertTrue(link(editor).getXMLMapObject().getListOfLink().isEmpty());
	}

	/**
	 * Returns the first link of the Welcome behavior on ShopPage2, read through the main process
	 * of the given editor each time.
	 */
	private static CATBLUILink link(CATBLUIWACEditor editor) {
		CATBLUIProcess main = OutlineTest.main(editor);
		return (CATBLUILink) main.getSheet("ShopPage2").getBehaviorByName("Welcome").getListOfLink().get(0);
	}

	/** Right-clicks the control in the layout and runs the item at that path of its context menu. */
	private static void menu(XMLDlgControl control, String... path) {
		// Button 3 is the right mouse button. The MouseDown goes to the control before its menu is
		// read, so whatever the layout does on a right click happens first.
		Event down = new Event();
		down.button = 3;
		control.getSWTControl().notifyListeners(SWT.MouseDown, down);
		Layout.menu(control.getSWTControl().getMenu(), path);
	}
}
