/*
 * Drives the CATBLUI editor's outline, its context menu and the Properties view on the Shop model
 * that Models.shop writes into a new project. It then checks the model objects, the outline
 * labels, the dirty flag and the files that doSave writes. Each test creates its own project,
 * opens the control file with IDE.openEditor and takes the outline page from the workbench Outline
 * view. Dialogs are answered through Layout.answer or Layout.questions, each given a handler for
 * the dialog's shell and the action that opens it. Private helpers reach rows of the outline and
 * Properties trees by firing the SWT events a click or Enter would send.
 */
package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.CATBLUI.model.CATBLUIActionClick;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewActionClickDlg;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewPageDlg;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewProcessDlg;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgDrawable;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUserDialog;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The outline of an open model, its context menu with the dialogs it opens, and the Properties view. */
class OutlineTest {


	/**
	 * Runs after each test; false drops unsaved changes, so a dirty editor left by one test
	 * neither prompts nor carries its model into the next.
	 */
	@AfterEach
	void closeEditors() {
		Layout.page().closeAllEditors(false);
	}

	@Test
	void addsProcessPagesBeforeAndAfterAndAnActionClickOnANewBehavior() throws Exception {
		IProject project = Layout.create("OutlineAdd");
		IFile file = Models.shop(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIRoot root = editor.getRoot();
		CATBLUIOutlineContentPage outline = outline();
		// The first process in the root's enumeration is the main process of the Shop model;
		// main(editor) below takes it the same way.
		CATBLUIProcess main = (CATBLUIProcess) root.getListOfProcess().nextElement();
		select(outline, main.getSheet("ShopPage2"));

		// Layout.answer gets the dialog class, what to do in its shell and the action that opens
		// it: here the process name goes into the first text field and OK is pressed.
		Layout.answer(CATBLUINewProcessDlg.class, shell -> {
			Layout.find(shell, Text.class, 0).setText("Checkout");
			Layout.click(shell, IDialogConstants.OK_LABEL);
		}, () -> run(outline, "Add New Process"));
		// Index 1 is the process just added, after the main process at index 0.
		CATBLUIProcess checkout = (CATBLUIProcess) Collections.list(root.getListOfProcess()).get(1);
		assertEquals("Checkout", checkout.getName());
		// The new process gets one page, ShopPage3, and the next two checks show its dialog file
		// and message catalog written to disk.
		assertEquals(List.of("ShopPage3"), names(checkout));
		assertTrue(project.getFile("FW/CNext/resources/dialog/ShopPage3.XMLDlg").exists());
		assertTrue(project.getFile("FW/CNext/resources/msgcatalog/ShopPage3.CATNls").exists());
		assertTrue(labels(outline).containsAll(List.of("Checkout", "ShopPage3")), labels(outline).toString());
		assertTrue(editor.isDirty());

		// The layout turns back to a page of the main process: new pages go there, not into Checkout.
		root.setCurrentSheet(main.getSheet("ShopPage2"));
		// With ShopPage2 current, InsertBefore gives ShopPage1, ShopPage4, ShopPage2; then
		// InsertAfter with ShopPage1 selected puts ShopPage5 after it, giving ShopPage1,
		// ShopPage5, ShopPage4, ShopPage2 as checked next.
		addPage(outline, "Page.InsertBefore");
		select(outline, main.getSheet("ShopPage1"));
		addPage(outline, "Page.InsertAfter");
		assertEquals(List.of("ShopPage1", "ShopPage5", "ShopPage4", "ShopPage2"), names(main));
		assertEquals(List.of("ShopPage3"), names(checkout));

		CATBLUISheet sheet1 = main.getSheet("ShopPage1");
		select(outline, sheet1);
		Layout.answer(CATBLUINewActionClickDlg.class, shell -> {
			Layout.find(shell, Text.class, 0).setText("Buy");
			// The last combo entry is chosen and a name typed into the second text field; the
			// checks after show that name, Pay, naming the behavior the click is bound to.
			Combo combo = Layout.find(shell, Combo.class, 0);
			combo.select(combo.getItemCount() - 1);
			Layout.find(shell, Text.class, 1).setText("Pay");
			Layout.click(shell, IDialogConstants.OK_LABEL);
		}, () -> run(outline, "New Action Click"));
		CATBLUIActionClick click = (CATBLUIActionClick) Collections.list(sheet1.getListOfActionClick()).get(0);
		assertEquals("Buy", click.getName());
		assertSame(sheet1.getBehaviorByName("Pay"), click.getBehavior());
		assertTrue(labels(outline).contains("Buy.Pay()"), labels(outline).toString());
		// Here the behavior name is typed into the combo itself, and no second text field is
		// touched.
		Layout.answer(CATBLUINewActionClickDlg.class, shell -> {
			Layout.find(shell, Text.class, 0).setText("Sell");
			Layout.find(shell, Combo.class, 0).setText("Refund");
			Layout.click(shell, IDialogConstants.OK_LABEL);
		}, () -> run(outline, "New Action Click"));
		assertTrue(labels(outline).contains("Sell.Refund()"), "a name typed into the combo names the new behavior");
		// A page chosen in the outline is drawn with its own action clicks, not those of the page shown before.
		CATBLUISheet sheet5 = main.getSheet("ShopPage5");
		// actionClicks keeps only drawables whose parent is a Canvas, that is the clicks drawn
		// beside the shown page; ShopPage5 has none.
		select(outline, sheet5);
		assertEquals(List.of(), actionClicks(editor));
		select(outline, sheet1);
		assertEquals(List.of("Buy", "Sell"), actionClicks(editor));
		// So is the page of an action click chosen there.
		select(outline, sheet5);
		// ShopPage5 is shown first, so the check proves that choosing the click itself brings its
		// page, ShopPage1, back into the layout.
		select(outline, click);
		assertEquals(List.of("Buy", "Sell"), actionClicks(editor));
		// Insert acts on the page chosen there, not on the control selected on the page shown before.
		sheet1.setDefaultLayoutSelection();
		select(outline, sheet5);
		// getChildren(null) on the root frame counts the page's controls; ShopPage1's count must
		// stay the same while ShopPage5 gains exactly one label.
		int before = frame(sheet1).getChildren(null).length;
		// The editor is made the active part so the workbench window's Insert menu acts on it.
		Layout.page().activate(editor);
		Layout.menu(Layout.page().getWorkbenchWindow().getShell().getMenuBar(), "Insert", "Label");
		assertEquals(1, frame(sheet5).getChildren(null).length);
		assertEquals(before, frame(sheet1).getChildren(null).length);
		// On a page with no behavior yet the name field of the new behavior is shown at once.
		Layout.answer(CATBLUINewActionClickDlg.class, shell -> {
			Layout.find(shell, Text.class, 0).setText("Ship");
			Text behaviorName = Layout.find(shell, Text.class, 1);
			// Unlike the first click, no combo entry is chosen: ShopPage5 has no behavior, so the
			// name field must already be visible.
			assertTrue(behaviorName.getVisible());
			behaviorName.setText("Send");
			Layout.click(shell, IDialogConstants.OK_LABEL);
		}, () -> run(outline, "New Action Click"));
		assertTrue(labels(outline).contains("Ship.Send()"), labels(outline).toString());

		// Saving, closing and reopening shows that the page order and the second process come from
		// the written file, not from the model kept in memory.
		editor.doSave(null);
		Layout.page().closeAllEditors(false);
		root = ((CATBLUIWACEditor) IDE.openEditor(Layout.page(), file)).getRoot();
		List<Object> processes = Collections.list(root.getListOfProcess());
		assertEquals(List.of("ShopPage1", "ShopPage5", "ShopPage4", "ShopPage2"), names((CATBLUIProcess) processes.get(0)));
		assertEquals(List.of("ShopPage3"), names((CATBLUIProcess) processes.get(1)));
	}

	@Test
	void deletesAfterConfirmationWithEveryChildAndMarksTheEditorDirty() throws Exception {
		IProject project = Layout.create("OutlineDelete");
		Models.shop(project);
		// Two empty pages are written so the Checkout process spliced into the control file below
		// has a layout for each of its sheets.
		for (String sheet : new String[] { "ShopPage3", "ShopPage4" })
			Layout.file(project, "FW/CNext/resources/dialog/" + sheet + ".XMLDlg", "<?xml version=\"1.0\"?>\n<Frame Name=\"" + sheet + "\" Controller=\"WAC\"/>\n");
		// A second, non-main wizard process is inserted before the closing E-App tag; its
		// ShopPage3 holds two behaviors, A and B, so the delete can be checked to remove them too.
		IFile file = Layout.file(project, "FW/CNext/resources/dialog/Shop.XMLCtrl", Models.resource("Shop.XMLCtrl").replace("</E-App>",
				"<Process name=\"Checkout\" main=\"false\" type=\"wizard\">\n<Sheet name=\"ShopPage3\" layout=\"ShopPage3\" onNext=\"A\">\n"
				+ "<Behavior name=\"A\" methodName=\"A\"/>\n<Behavior name=\"B\" methodName=\"B\"/>\n</Sheet>\n"
				+ "<Sheet name=\"ShopPage4\" layout=\"ShopPage4\"/>\n</Process>\n</E-App>"));
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIRoot root = editor.getRoot();
		CATBLUIOutlineContentPage outline = outline();
		List<Object> processes = Collections.list(root.getListOfProcess());
		CATBLUIProcess main = (CATBLUIProcess) processes.get(0);
		CATBLUIProcess checkout = (CATBLUIProcess) processes.get(1);

		select(outline, main.getSheet("ShopPage2"));
		// Cancel on the confirmation must leave both the page and the clean state as they were.
		delete(outline, IDialogConstants.CANCEL_LABEL);
		assertEquals(List.of("ShopPage1", "ShopPage2"), names(main));
		assertFalse(editor.isDirty());
		delete(outline, IDialogConstants.OK_LABEL);
		assertEquals(List.of("ShopPage1"), names(main));
		assertTrue(editor.isDirty(), "a delete is saved");

		// sheet3 is taken before the delete, since afterwards checkout has no sheets left to look
		// it up in.
		CATBLUISheet sheet3 = checkout.getSheet("ShopPage3");
		// Selecting the process itself deletes it together with all its pages and their behaviors.
		select(outline, checkout);
		delete(outline, IDialogConstants.OK_LABEL);
		assertEquals(List.of(main), Collections.list(root.getListOfProcess()));
		assertEquals(List.of(), names(checkout));
		assertEquals(0, sheet3.getListOfBehavior().size());
		// With Checkout gone, the current process and sheet fall back to main and its one
		// remaining page, ShopPage1.
		assertSame(main, root.getCurrentProcess());
		assertSame(main.getSheet("ShopPage1"), root.getCurrentSheet());
		assertFalse(labels(outline).contains("Checkout"));

		editor.doSave(null);
		String saved = EditorTest.read(file);
		// Neither the deleted page nor the deleted process may remain in the saved control file.
		assertFalse(saved.contains("ShopPage2") || saved.contains("Checkout"), saved);
	}

	@Test
	void propertiesViewShowsTheOutlineSelectionAndEditsReachTheSavedFile() throws Exception {
		IProject project = Layout.create("OutlineProperties");
		IFile file = Models.shop(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIOutlineContentPage outline = outline();
		// VIEW_VISIBLE shows the view without activating it, so the part that was active keeps
		// supplying the selection it displays.
		PropertySheet properties = (PropertySheet) Layout.page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
		CATBLUIProcess main = main(editor);
		CATBLUISheet sheet1 = main.getSheet("ShopPage1");
		select(outline, sheet1);
		// For a selected sheet, the Location entry ends with the name of its dialog file.
		assertTrue(entry(properties, "Location").getValueAsString().endsWith("ShopPage1.XMLDlg"));

		// For a sheet, the property dialog opened from the menu must list exactly the pages
		// Contents and Properties; it is then cancelled.
		Layout.answer(PropertyDialog.class, shell -> {
			List<String> pages = new ArrayList<>();
			for (TreeItem item : Layout.find(shell, Tree.class, 0).getItems())
				pages.add(item.getText());
			assertEquals(List.of("Contents", "Properties"), pages);
			Layout.click(shell, IDialogConstants.CANCEL_LABEL);
		}, () -> run(outline, "Properties"));

		// The user action "log" of the sheet's behavior, selected in the Behavior page.
		CATBLUIObjectWithIO log = (CATBLUIObjectWithIO) editor.getRoot().getObjectByPath("Shop/MainProcess/ShopPage1/Compute/log%6");
		// The Behavior page is made active and the editor part activated so that the selection in
		// its graphical viewer is what the Properties view shows.
		editor.setActivePage(CATBLUIWACEditor.BEHAVIOR_EDITOR);
		Layout.page().activate(editor);
		GraphicalViewer viewer = (GraphicalViewer) editor.getBehaviorEditor().getAdapter(GraphicalViewer.class);
		// The edit part registry maps model objects to their edit parts; selecting log's part
		// makes log the Properties view's input.
		viewer.select((org.eclipse.gef.EditPart) viewer.getEditPartRegistry().get(log));
		IPropertySheetEntry message = entry(properties, "message");
		// The cell editor is created on the Properties page's control and given the value;
		// applyEditorValue then writes it as the default value of log's first input argument.
		message.getEditor((Composite) properties.getCurrentPage().getControl()).setValue("hello");
		message.applyEditorValue();
		CATBLUIArg arg = (CATBLUIArg) log.getListOfInputArg().get(0);
		assertEquals("message", arg.getName());
		assertEquals("hello", arg.getDefaultValue());
		assertTrue(editor.isDirty());
		editor.doSave(null);
		// The saved file must hold the argument with its new value inside a Value element.
		assertTrue(EditorTest.read(file).contains("<Argument name=\"message\" type=\"String\">\n<Value>hello</Value>\n</Argument>"));
	}

	@Test
	void aJavaNameTypedInThePropertiesViewPublishesTheControlAtOnceAndClearedAsksOnce() throws Exception {
		IProject project = Layout.create("OutlinePublish");
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), Models.shop(project));
		CATBLUIOutlineContentPage outline = outline();
		PropertySheet properties = properties(editor);
		// A MouseDown on the label whose text is "Title" selects its control in the layout, which
		// makes it the Properties view's input.
		for (Label label : Layout.all(editor.getLayoutEditor().getLayoutComposite(), Label.class))
			if (label.getText().equals("Title"))
				label.notifyListeners(SWT.MouseDown, new Event());
		// Typing a Java name publishes the control at once: it shows in the outline and, after
		// saving, as the Attribute of ShopPage1's file.
		type(cell(properties, "Java name"), "heading");
		assertTrue(labels(outline).contains("heading"), labels(outline).toString());
		editor.doSave(null);
		assertTrue(EditorTest.read(project.getFile("FW/CNext/resources/dialog/ShopPage1.XMLDlg")).contains("Attribute=\"heading\""));

		// clear asserts exactly one question; OK unpublishes the control, leaving only the amount
		// widget the model started with.
		clear(properties, "Java name", IDialogConstants.OK_LABEL);
		assertEquals(List.of("amount"), names(main(editor).getSheet("ShopPage1").getListOfWidgets()));
		assertFalse(labels(outline).contains("heading"));
	}

	@Test
	void aControlPublishedAgainAfterAResetPublishGetsANewWidget() throws Exception {
		IProject project = Layout.create("OutlineRepublish");
		IFile file = Models.shop(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIOutlineContentPage outline = outline();
		PropertySheet properties = properties(editor);
		CATBLUISheet sheet1 = main(editor).getSheet("ShopPage1");
		// amount is the first published widget of ShopPage1.
		CATBLUIWidget amount = (CATBLUIWidget) sheet1.getListOfWidgets().get(0);
		select(outline, amount);
		// Reset publish asks for confirmation in a MessageDialog; OK takes the widget out of the
		// sheet's list.
		Layout.answer(MessageDialog.class, shell -> Layout.click(shell, IDialogConstants.OK_LABEL), () -> run(outline, "Reset publish"));
		assertEquals(List.of(), sheet1.getListOfWidgets());
		// The control still exists in the layout, so a MouseDown on its SWT control selects it
		// again for the Properties view.
		amount.getXMLDlgControl().getSWTControl().notifyListeners(SWT.MouseDown, new Event());
		type(cell(properties, "Java name"), "amount");
		// Publishing under the same name puts a widget back in the list, which saving writes as a
		// WidgetMap entry.
		assertEquals(List.of("amount"), names(sheet1.getListOfWidgets()));
		assertTrue(labels(outline).contains("amount"));
		editor.doSave(null);
		assertTrue(EditorTest.read(file).contains("<WidgetMap attribute=\"amount\""));
	}

	/**
	 * The editor is activated before the view is shown, so the Properties view takes the editor's
	 * selection; VIEW_VISIBLE leaves the editor active.
	 */
	private static PropertySheet properties(CATBLUIWACEditor editor) throws Exception {
		Layout.page().activate(editor);
		return (PropertySheet) Layout.page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
	}

	@Test
	void anEventBoundInThePropertiesViewAsksOnceToUnbindAndCancelKeepsIt() throws Exception {
		IProject project = Layout.create("OutlineEvent");
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), Models.shop(project));
		CATBLUIOutlineContentPage outline = outline();
		PropertySheet properties = properties(editor);
		CATBLUIWidget amount = (CATBLUIWidget) main(editor).getSheet("ShopPage1").getListOfWidgets().get(0);
		amount.getXMLDlgControl().getSWTControl().notifyListeners(SWT.MouseDown, new Event());
		// Binding the method name DoPay to onModify shows in the outline as "onModify.DoPay()".
		type(cell(properties, "onModify"), "DoPay");
		assertTrue(labels(outline).contains("onModify.DoPay()"), labels(outline).toString());
		IFile page1 = project.getFile("FW/CNext/resources/dialog/ShopPage1.XMLDlg");

		// Cancel runs first so the binding is still there for OK to remove in the second pass;
		// both the outline label and the saved page file must follow the answer.
		for (String button : new String[] { IDialogConstants.CANCEL_LABEL, IDialogConstants.OK_LABEL }) {
			clear(properties, "onModify", button);
			boolean kept = button.equals(IDialogConstants.CANCEL_LABEL);
			assertEquals(kept, labels(outline).contains("onModify.DoPay()"), button);
			editor.doSave(null);
			assertEquals(kept, EditorTest.read(page1).contains("onModify=\"DoPay\""), button);
		}
	}

	/** The cell editor of that row of the Properties view, opened with Enter on the row. */
	private static Text cell(PropertySheet properties, String name) {
		// The Properties page's control is a Tree whose top items are categories and whose
		// children are the entries.
		Tree tree = (Tree) properties.getCurrentPage().getControl();
		IPropertySheetEntry row = entry(properties, name);
		// Only two levels are searched, so the row must sit directly under a category; entry()
		// above has already expanded the categories so their children exist.
		for (TreeItem category : tree.getItems())
			for (TreeItem item : category.getItems())
				if (item.getData() == row) {
					Event enter = new Event();
					enter.item = item;
					// A DefaultSelection event carrying the item is what Enter on a row sends, and
					// it opens that row's cell editor.
					tree.notifyListeners(SWT.DefaultSelection, enter);
				}
		// The first Text under the tree is taken as the open cell editor.
		return Layout.find(tree, Text.class, 0);
	}

	/**
	 * Empties that row and presses Enter: one question, answered with that button. It takes the focus
	 * from the cell, which applies the empty value again meanwhile.
	 */
	private static void clear(PropertySheet properties, String row, String button) {
		Text cell = cell(properties, row);
		// Layout.questions returns the shells asked while type runs, each answered with button;
		// the handler fires FocusOut, which applies the empty value a second time, and a second
		// question would fail the count.
		List<Shell> asked = Layout.questions(shell -> cell.notifyListeners(SWT.FocusOut, new Event()), button, () -> type(cell, ""));
		assertEquals(1, asked.size(), "one question");
	}

	/** Types the text into the cell and presses Enter. */
	private static void type(Text cell, String text) {
		cell.setText(text);
		// DefaultSelection on a Text is SWT's Enter; Layout.flush is called before the caller
		// checks the model.
		cell.notifyListeners(SWT.DefaultSelection, new Event());
		Layout.flush();
	}

	@Test
	void resetPublishOfAWidgetOnAPageNotShownReachesThatPagesFile() throws Exception {
		IProject project = Layout.create("OutlineReset");
		// The widget selected next is the published "size" combo on ShopPage2, not on the page
		// shown when the editor opens.
		IFile file = pages(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIOutlineContentPage outline = outline();
		select(outline, main(editor).getSheet("ShopPage2").getListOfWidgets().get(0));
		Layout.answer(MessageDialog.class, shell -> Layout.click(shell, IDialogConstants.OK_LABEL), () -> run(outline, "Reset publish"));
		editor.doSave(null);
		// After saving, ShopPage2's file must carry no Attribute, and after reopening the outline
		// must no longer list size.
		assertFalse(EditorTest.read(project.getFile("FW/CNext/resources/dialog/ShopPage2.XMLDlg")).contains("Attribute"));
		Layout.page().closeAllEditors(false);
		IDE.openEditor(Layout.page(), file);
		assertFalse(labels(outline()).contains("size"));
	}

	@Test
	void deletingAnEmptyPageMarksTheEditorDirtyAndLeavesTheSavedFile() throws Exception {
		IProject project = Layout.create("OutlineDeletePage");
		IFile file = pages(project);
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		CATBLUIOutlineContentPage outline = outline();
		// ShopPage3 from pages() has no controls and no behaviors.
		select(outline, main(editor).getSheet("ShopPage3"));
		delete(outline, IDialogConstants.OK_LABEL);
		assertTrue(editor.isDirty());
		editor.doSave(null);
		// Only the control file is checked: the deleted page's sheet must be gone from it.
		assertFalse(EditorTest.read(file).contains("ShopPage3"));
	}

	@Test
	void thePropertyDialogOpensForAWidgetOfAPageNoLongerShown() throws Exception {
		IProject project = Layout.create("OutlineHidden");
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), pages(project));
		CATBLUIOutlineContentPage outline = outline();
		CATBLUISheet sheet2 = main(editor).getSheet("ShopPage2");
		// Showing ShopPage2 and then ShopPage1 leaves ShopPage2 hidden while its widget is
		// selected; the property dialog must still open for it, and is cancelled.
		select(outline, sheet2);
		select(outline, main(editor).getSheet("ShopPage1"));
		select(outline, sheet2.getListOfWidgets().get(0));
		Layout.answer(PropertyDialog.class, shell -> Layout.click(shell, IDialogConstants.CANCEL_LABEL), () -> run(outline, "Properties"));
	}

	@Test
	void theContentsPageOfAComboEditsItsEntriesInTheLayoutAndItsSavedPage() throws Exception {
		IProject project = Layout.create("OutlineContents");
		CATBLUIWACEditor editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), pages(project));
		CATBLUIOutlineContentPage outline = outline();
		CATBLUISheet sheet2 = main(editor).getSheet("ShopPage2");
		select(outline, sheet2);
		CATBLUIWidget size = (CATBLUIWidget) sheet2.getListOfWidgets().get(0);
		select(outline, size);
		Layout.answer(PropertyDialog.class, shell -> {
			Tree pages = Layout.find(shell, Tree.class, 0);
			// The first page in the dialog's tree is chosen; the combo's entries are then set in
			// its multi-line text, one per line.
			Layout.select(pages, pages.getItem(0));
			for (Text text : Layout.all(shell, Text.class))
				if ((text.getStyle() & SWT.MULTI) != 0)
					text.setText("Small\nLarge");
			Layout.click(shell, "Apply and Close");
		}, () -> run(outline, "Properties"));
		assertTrue(editor.isDirty());
		// The SWT combo in the layout must show the new entries before anything is saved.
		assertEquals(List.of("Small", "Large"), List.of(((Combo) size.getXMLDlgControl().getSWTControl()).getItems()));
		editor.doSave(null);
		assertTrue(EditorTest.read(project.getFile("FW/CNext/resources/dialog/ShopPage2.XMLDlg")).contains(">Small\nLarge</Combo>"));
	}

	/** Shop with a combo published as "size" on its second page, and a third page with nothing on it. */
	private static IFile pages(IProject project) throws Exception {
		Models.shop(project);
		String dialog = "FW/CNext/resources/dialog/";
		// ShopPage2's file is overwritten with a Combo named Size published under the Attribute
		// "size".
		Layout.file(project, dialog + "ShopPage2.XMLDlg", "<?xml version=\"1.0\"?>\n<Frame Name=\"ShopPage2\" Controller=\"WAC\">\n<Combo Name=\"Size\" Attribute=\"size\"/>\n</Frame>\n");
		Layout.file(project, dialog + "ShopPage3.XMLDlg", "<?xml version=\"1.0\"?>\n<Frame Name=\"ShopPage3\" Controller=\"WAC\"/>\n");
		// A ShopPage3 sheet is inserted before every closing Process tag of the control file, so
		// it becomes that process's last page.
		return Layout.file(project, dialog + "Shop.XMLCtrl", Models.resource("Shop.XMLCtrl").replace("</Process>", "<Sheet name=\"ShopPage3\" layout=\"ShopPage3\"/>\n</Process>"));
	}

	static CATBLUIProcess main(CATBLUIWACEditor editor) {
		return (CATBLUIProcess) editor.getRoot().getListOfProcess().nextElement();
	}

	static CATBLUIOutlineContentPage outline() throws Exception {
		// The Outline view's current page is the one the active editor supplies; showView also
		// makes the view visible.
		return (CATBLUIOutlineContentPage) ((ContentOutline) Layout.page().showView(IPageLayout.ID_OUTLINE)).getCurrentPage();
	}

	private static void select(CATBLUIOutlineContentPage outline, Object object) {
		outline.setSelection(new StructuredSelection(object));
	}

	/** Runs the item of that label of the outline's context menu, as a click does. */
	private static void run(CATBLUIOutlineContentPage outline, String label) {
		// The item is looked up by its label in the context menu set on the outline's control.
		Layout.menu(outline.getControl().getMenu(), label);
	}

	private static void addPage(CATBLUIOutlineContentPage outline, String position) {
		Layout.answer(CATBLUINewPageDlg.class, shell -> {
			// The page dialog's first two buttons are the radios; each is turned on only if its
			// text equals the translated label of position, so the matching one is on and the
			// other off.
			for (int i = 0; i < 2; i++) {
				Button radio = Layout.find(shell, Button.class, i);
				radio.setSelection(radio.getText().equals(CATVBTMsg.get(position)));
			}
			Layout.click(shell, IDialogConstants.OK_LABEL);
		}, () -> run(outline, "Add Page"));
	}

	/** Delete from the context menu, its confirmation answered with that button. */
	private static void delete(CATBLUIOutlineContentPage outline, String button) {
		Layout.answer(MessageDialog.class, shell -> Layout.click(shell, button), () -> run(outline, "Delete"));
	}

	static List<String> names(CATBLUIProcess process) {
		// Sheets come as an Enumeration and are listed in their order.
		return names(Collections.list(process.getListOfSheet()));
	}

	static List<String> names(List<?> objects) {
		List<String> names = new ArrayList<>();
		for (Object object : objects)
			names.add(((CATBLUIObject) object).getName());
		return names;
	}

	static XMLDlgControl frame(CATBLUISheet sheet) {
		// The sheet's dialog control is cast to XMLDlgUserDialog; its model is the page's root
		// frame.
		return ((XMLDlgUserDialog) sheet.getXMLDlgControl()).getModel();
	}

	/** The action clicks drawn beside the page in the layout. */
	private static List<String> actionClicks(CATBLUIWACEditor editor) {
		List<String> texts = new ArrayList<>();
		// Layout.all gives the drawables under the layout composite; only those placed directly on
		// a Canvas are kept.
		for (XMLDlgDrawable drawable : Layout.all(editor.getLayoutEditor().getLayoutComposite(), XMLDlgDrawable.class))
			if (drawable.getParent() instanceof Canvas)
				texts.add(drawable.getText());
		return texts;
	}

	static List<String> labels(CATBLUIOutlineContentPage outline) {
		List<String> labels = new ArrayList<>();
		labels(((Tree) outline.getControl()).getItems(), labels);
		return labels;
	}

	private static void labels(TreeItem[] items, List<String> labels) {
		// Depth first: each item's text comes before its children's, so the labels follow the
		// order of the tree.
		for (TreeItem item : items) {
			labels.add(item.getText());
			labels(item.getItems(), labels);
		}
	}

	/** The entry of that name in the Properties view, categories opened as a click does. */
	private static IPropertySheetEntry entry(PropertySheet properties, String name) {
		Tree tree = (Tree) properties.getCurrentPage().getControl();
		IPropertySheetEntry entry = entry(tree, tree.getItems(), name);
		// The assertion message names the row that was not found.
		assertTrue(entry != null, name);
		return entry;
	}

	private static IPropertySheetEntry entry(Tree tree, TreeItem[] items, String name) {
		for (TreeItem item : items) {
			// Only items whose data is an entry can match; any other item is expanded and searched
			// below.
			if (item.getData() instanceof IPropertySheetEntry && ((IPropertySheetEntry) item.getData()).getDisplayName().equals(name))
				return (IPropertySheetEntry) item.getData();
			// An SWT.Expand event on the item, as a click on its expander sends, lets the viewer
			// fill in children it has not yet created.
			Event expand = new Event();
			expand.item = item;
			tree.notifyListeners(SWT.Expand, expand);
			IPropertySheetEntry found = entry(tree, item.getItems(), name);
			if (found != null)
				return found;
		}
		// null when no item at any depth has that display name.
		return null;
	}
}
