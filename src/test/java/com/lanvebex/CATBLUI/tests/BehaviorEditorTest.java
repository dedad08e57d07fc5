/*
 * Drives the Behavior page of an open shop model as a user would, then checks the model, the
 * diagram and the generated files after each step. Before each test a fresh project is made and
 * the editor is opened maximized on the Behavior page. The page, its viewer and the model root are
 * kept in fields, and open runs again after a save to check what a reopen loads. Clicks and drags
 * are built as SWT mouse events and handed to the viewer's edit domain, so the active palette tool
 * turns them into commands on the page's stack. part maps a model object to its edit part through
 * the viewer's registry and gives null once the figure is gone.
 */
package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIBehaviorEditor;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.actions.CATBLUIRemoveSessionDataAction;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateInputParameterDialog;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateOutputParameterDialog;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateSessionDataDialog;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUICreateUserActionDialog;
import com.lanvebex.CATBLUI.ui.dialogs.uddi.CATBLUIAddWebServiceDialog;
import com.lanvebex.catvbtjbase.CATBLUIDefineDataTypeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Behavior page of the Shop model as a user works it: palette tools and mouse events go through the
 * page's own edit domain, the Edit actions through its action registry, dialogs are answered from inside
 * their event loop.
 */
class BehaviorEditorTest {

	/**
	 * All of these are set by open, so after a reopen they point at the new editor and its model.
	 */
	private IFile file;
	private CATBLUIWACEditor editor;
	private CATBLUIBehaviorEditor page;
	private GraphicalViewer viewer;
	private CATBLUIRoot root;


	@BeforeEach
	void openTheBehaviorPage() throws Exception {
		// Layout.create deletes any project of that name first, so each test starts from the model
		// exactly as Models.shop writes it.
		file = Models.shop(Layout.create("Behavior"));
		open();
	}

	private void open() throws Exception {
		editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), file);
		// The part is maximized so the canvas takes the window's size; the tests click fixed
		// points in it, such as (650, 300).
		Layout.page().setPartState(Layout.page().getReference(editor), IWorkbenchPage.STATE_MAXIMIZED);
		editor.setActivePage(CATBLUIWACEditor.BEHAVIOR_EDITOR);
		page = editor.getBehaviorEditor();
		// The viewer comes from the page's adapter. Its control, edit domain and registry are what
		// the mouse and part helpers below use.
		viewer = (GraphicalViewer) page.getAdapter(GraphicalViewer.class);
		root = editor.getRoot();
		// Runs the UI events that opening the editor queued before a test starts.
		Layout.flush();
	}

	@AfterEach
	void closeEditors() {
		Layout.page().closeAllEditors(false);
	}

	@Test
	void sessionDataAndParametersFromTheAddDrawerComeAndGoWithUndoRedo() {
		// Each row holds the palette label, the dialog class that tool opens and the name the
		// created object is looked up by. Only the session data dialog gets a name typed in; the
		// parameter dialogs are accepted as they open.
		Object[][] kinds = { { "Session Data", CATBLUICreateSessionDataDialog.class, "total" },
				{ "Input Parameter", CATBLUICreateInputParameterDialog.class, "InputParameter" },
				{ "Output Parameter", CATBLUICreateOutputParameterDialog.class, "OutputParameter" } };
		for (Object[] kind : kinds) {
			Layout.answer(kind[1], shell -> {
				if (kind[2].equals("total"))
					Layout.find(shell, Text.class, 0).setText("total");
				Layout.click(shell, "OK");
			}, () -> create((String) kind[0], new Point(520, 300)));
			CATBLUISessionData data = sessionData((String) kind[2]);
			assertNotNull(part(data), (String) kind[0]);
			// A copy is taken so the redo check compares against the location as first created,
			// not against a live point that redo might move.
			Point at = data.getLocation().getCopy();
			stack().undo();
			assertNull(sessionData((String) kind[2]));
			assertNull(part(data), "undo takes the figure away");
			stack().redo();
			assertNotNull(part(data));
			assertEquals(at, data.getLocation());
			// This last undo leaves the model as it was before the row, so the next kind starts
			// from the same state.
			stack().undo();
		}
	}

	@Test
	void addsAHelperAUserActionADataTypeAndReachesTheWebServiceDialog() throws Exception {
		addHelper("concatStrings");
		assertNotNull(part(action("concatStrings")));

		// Counted beforehand so the check below can show that closing the web service dialog adds
		// no action.
		int actions = Collections.list(behavior().getListOfAction()).size();
		// The dialog is closed through its Window, which is the shell's data, rather than by
		// pressing a button.
		Layout.answer(CATBLUIAddWebServiceDialog.class, shell -> ((Window) shell.getData()).close(), () -> create("Web Service", new Point(520, 400)));
		assertEquals(actions, Collections.list(behavior().getListOfAction()).size());

		Layout.answer(CATBLUIDefineDataTypeDialog.class, shell -> {
			List<Text> texts = Layout.all(shell, Text.class);
			texts.get(0).setText("Customer");
			texts.get(1).setText("fullName");
			Layout.click(shell, "Add");
			Layout.click(shell, "OK");
		}, () -> tool("Data Type"));
		// The Data Type entry opens its dialog on selection alone, with no click in the diagram.
		// The schema is expected under the framework's xsd resources.
		assertTrue(file.getProject().getFile("FW/CNext/resources/xsd/Customer.xsd").exists());

		Layout.answer(CATBLUICreateUserActionDialog.class, shell -> {
			Layout.find(shell, Text.class, 0).setText("audit");
			Layout.click(shell, "OK");
		}, () -> create("User Action", new Point(650, 300)));
		assertNotNull(part(action("audit")));
		// The user action's method is expected in the ShopUserCode class in the module's source
		// folder.
		assertTrue(EditorTest.read(file.getProject().getFile("FW/Mod/src/com/acme/ShopUserCode.java")).contains("public static void audit()"));
	}

	@Test
	void drawersAddExistingOnesAndTheEditActionsFollowSelectionAndStack() {
		ActionRegistry registry = (ActionRegistry) page.getAdapter(ActionRegistry.class);
		IAction delete = registry.getAction(ActionFactory.DELETE.getId());
		IAction undo = registry.getAction(ActionFactory.UNDO.getId());
		// The first widget of the current sheet. The test expects it to be the one the amount
		// entry of the Widgets drawer adds.
		CATBLUIWidget amount = (CATBLUIWidget) root.getCurrentSheet().getListOfWidgets().get(0);
		create("amount", new Point(520, 300));
		assertTrue(behavior().getWidgetContainer().contains(amount));
		assertNull(entry("amount"), "an added widget leaves the Widgets drawer");

		viewer.select(part(amount));
		// Runs the events that the selection change queued, before Delete's enablement is read.
		Layout.flush();
		assertTrue(delete.isEnabled(), "Delete follows the diagram's selection");
		delete.run();
		assertFalse(behavior().getWidgetContainer().contains(amount));
		// The undo action's label names the command on top of the stack, which is the delete here.
		assertTrue(undo.getText().contains("Delete"), undo.getText());
		undo.run();
		assertNotNull(part(amount));

		CATBLUISessionData label = sessionData("label");
		// Counted before the delete so that undo can be shown to restore every link that was
		// deleted along with label.
		int links = behavior().getListOfLink().size();
		viewer.select(part(label));
		Layout.flush();
		delete.run();
		assertNull(part(label));
		undo.run();
		assertEquals(links, behavior().getListOfLink().size(), "undo brings back the links deleted with it");
		assertNotNull(part(link("label", "message")));
		viewer.select(part(label));
		Layout.flush();
		delete.run();
		// After the delete, the Session Data drawer offers label again. Creating from that entry
		// brings back the same model object, which is why part(label) finds it.
		create("label", new Point(600, 400));
		assertNotNull(part(label), "the Session Data drawer adds it back");

		CATBLUISessionData count = sessionData("count");
		// In GEF the last part of a selection is the primary one, so align left moves count to
		// label's x. The check only needs the two values to match.
		viewer.setSelection(new StructuredSelection(new Object[] { part(count), part(label) }));
		Layout.flush();
		IAction left = registry.getAction(GEFActionConstants.ALIGN_LEFT);
		assertTrue(left.isEnabled());
		left.run();
		assertEquals(label.getLocation().x, count.getLocation().x);
	}

	@Test
	void linksRefusesADuplicateMovesBendsAndReconnectsAcrossABehaviorSwitch() {
		CATBLUIAction log = action("log"), intToString = action("intToString");
		CATBLUISessionData count = sessionData("count");
		int links = behavior().getListOfLink().size();
		// The tool is picked from the palette for each link, as a user does.
		tool("Link");
		// The source is clicked first, then the target: this makes a link from count's pin to
		// log's message pin.
		click(center(adapter(count, "count")));
		click(center(adapter(log, "message")));
		assertEquals(links + 1, behavior().getListOfLink().size());

		tool("Link");
		// A second link from count, this time to intToString's value, is expected to be refused
		// with an error dialog and to leave the number of links unchanged.
		click(center(adapter(count, "count")));
		boolean automated = ErrorDialog.AUTOMATED_MODE; // set by the test harness: error dialogs then show nothing
		// Turned off while the step runs so the dialog really opens and answer can find it. The
		// finally block restores it even if the answer fails.
		ErrorDialog.AUTOMATED_MODE = false;
		try {
			Layout.answer(ErrorDialog.class, shell -> Layout.click(shell, "OK"), () -> click(center(adapter(intToString, "value"))));
		} finally {
			ErrorDialog.AUTOMATED_MODE = automated;
		}
		assertEquals(links + 1, behavior().getListOfLink().size());

		Point from = log.getLocation().getCopy();
		tool("Select");
		// A drag from the figure's center moves it by the same offset, here (100, 60), which is
		// checked against the copied start point.
		drag(center(log), center(log).getTranslated(100, 60));
		assertEquals(from.getTranslated(100, 60), log.getLocation());
		stack().undo();
		assertEquals(from, log.getLocation());

		CATBLUILink labelToMessage = link("label", "message");
		viewer.select(part(labelToMessage));
		Layout.flush();
		// The midpoint of the straight link is where a handle for a new bend is expected; dragging
		// it down by 80 creates one bendpoint.
		Point middle = points(labelToMessage).getMidpoint();
		drag(middle, middle.getTranslated(0, 80));
		assertEquals(1, labelToMessage.getBendpoints().size());
		// Kept so the check below can expect a different object at index 0 after the bendpoint is
		// moved.
		Object bent = labelToMessage.getBendpoints().get(0);
		// Point 1 of the figure's polyline is the bendpoint itself; point 0 and the last point are
		// the link's ends.
		drag(points(labelToMessage).getPoint(1), points(labelToMessage).getPoint(1).getTranslated(40, 0));
		assertNotEquals(bent, labelToMessage.getBendpoints().get(0), "moved");
		PointList line = points(labelToMessage);
		// The target is the midpoint of the two ends, so the bend lands on the straight line
		// between them. For example, ends at (100, 100) and (300, 200) give (200, 150). There the
		// bend is expected to be removed, not moved.
		drag(line.getPoint(1), new Point((line.getFirstPoint().x + line.getLastPoint().x) / 2, (line.getFirstPoint().y + line.getLastPoint().y) / 2));
		assertEquals(0, labelToMessage.getBendpoints().size(), "dragged onto the straight line it goes");
		stack().undo();
		assertEquals(1, labelToMessage.getBendpoints().size());

		// Dragging the target end onto intToString's value pin reconnects the link. link() treats
		// the output arg as the "to" side, so this is the arg that changes.
		drag(points(labelToMessage).getLastPoint(), center(adapter(intToString, "value")));
		assertEquals("value", labelToMessage.getOutputArg().getName());
		// The new behavior gets a palette entry under its own name, and choosing that entry
		// switches the diagram to the behavior.
		root.getCurrentSheet().addBehavior("Audit");
		tool("Audit");
		assertEquals("Audit", behavior().getName());
		// The viewer's contents follow the switch: the model of the root edit part is now the
		// current behavior.
		assertEquals(behavior(), viewer.getContents().getModel());
		tool("Compute");
		assertEquals("Compute", behavior().getName());
		assertEquals("value", labelToMessage.getOutputArg().getName(), "a reconnected link stays so after a behavior switch");
		// After switching back, the link has an edit part in the registry again.
		assertNotNull(part(labelToMessage));
	}

	@Test
	void removesSessionDataFromTheApplicationAndASaveKeepsTheEditsOnReopen() throws Exception {
		CATBLUIWidget amount = (CATBLUIWidget) root.getCurrentSheet().getListOfWidgets().get(0);
		create("amount", new Point(520, 300));
		viewer.select(part(amount));
		Layout.flush();
		((ActionRegistry) page.getAdapter(ActionRegistry.class)).getAction(ActionFactory.DELETE.getId()).run();

		CATBLUISessionData label = sessionData("label");
		viewer.select(part(label));
		Layout.flush();
		// This action takes the session data out of the whole application, not just out of the
		// diagram, as the checks on root below show.
		IAction remove = ((ActionRegistry) page.getAdapter(ActionRegistry.class)).getAction(CATBLUIRemoveSessionDataAction.ID);
		assertTrue(remove.isEnabled());
		remove.run();
		assertNull(sessionData("label"));
		// Every link of the root is checked, not only the links of this behavior.
		for (Object link : root.getListOfLinks())
			assertFalse(((CATBLUILink) link).getOutputArg().getParentObject() == label
					|| ((CATBLUILink) link).getInputArg().getParentObject() == label, "links to and from label go with it");
		Layout.answer(CATBLUICreateSessionDataDialog.class, shell -> {
			// A name containing an ampersand must stay the same in the pin's name, in the link and
			// through the save and reopen.
			Layout.find(shell, Text.class, 0).setText("a&b");
			Layout.click(shell, "OK");
		}, () -> create("Session Data", new Point(600, 400)));
		tool("Link");
		click(center(adapter(sessionData("a&b"), "a&b")));
		click(center(adapter(action("log"), "message")));

		// Saves without asking the user; true means the save went through.
		assertTrue(Layout.page().saveEditor(editor, false));
		Layout.page().closeAllEditors(false);
		open();
		String saved = EditorTest.read(file);
		// After the remove, neither the quoted name nor a path segment under Shop may name label
		// in the saved file.
		assertFalse(saved.contains("\"label\"") || saved.contains("Shop/label/"), saved);
		assertFalse(saved.contains("<Widget name=\"amount\""), "a removed widget does not come back");
		// After the reopen, the current behavior should hold two links, one of them the a&b link
		// made above.
		assertEquals(2, behavior().getListOfLink().size());
		link("a&b", "message");
		// The widget deleted at the start of the test stays out of the container after the reload.
		assertTrue(behavior().getWidgetContainer().getContainedObjects().isEmpty());
	}

	@Test
	void linksToAndFromAPaletteHelpersArgumentsSurviveASaveAndReopen() throws Exception {
		addHelper("concatStrings");
		CATBLUIAction concat = action("concatStrings");
		tool("Link");
		click(center(adapter(sessionData("label"), "label")));
		click(center(adapter(concat, "first")));
		tool("Link");
		click(center(adapter(concat, "return")));
		click(center(adapter(action("log"), "message")));
		int links = behavior().getListOfLink().size();
		assertTrue(Layout.page().saveEditor(editor, false));
		// Argument paths in the file have the form behavior/action%objectID/arg%n; first is
		// expected at 0 and return at 2.
		String saved = EditorTest.read(file), path = "/Compute/concatStrings%" + concat.getObjectID();
		assertTrue(saved.contains(path + "/first%0\"") && saved.contains(path + "/return%2\""), saved);

		Layout.page().closeAllEditors(false);
		open();
		// A freshly loaded model is not dirty, so the explicit doSave below writes the model
		// exactly as it was loaded.
		assertFalse(editor.isDirty());
		assertEquals(links, behavior().getListOfLink().size());
		link("label", "first");
		link("return", "message");
		editor.doSave(null);
		// Lines are compared sorted because container order may differ. The reloaded model must
		// save to the same lines as the first save.
		assertEquals(saved.lines().sorted().toList(), EditorTest.read(file).lines().sorted().toList());
		// Generated variable names join the action name and the arg name, so this is concat's
		// return assigned to log's message.
		assertTrue(EditorTest.read(file.getProject().getFile("FW/Mod/src/com/acme/Shop.java")).contains("logmessage = concatStringsreturn;"));
	}

	@Test
	void aReturnTypeTypedInTheUserActionDialogReachesTheUserCodeMethod() throws Exception {
		Layout.answer(CATBLUICreateUserActionDialog.class, shell -> {
			Layout.find(shell, Text.class, 0).setText("lookup");
			// Text is typed into the Combo rather than chosen from its list, as a user types a
			// type name.
			Layout.find(shell, Combo.class, 0).setText("com.acme.Customer");
			Layout.click(shell, "OK");
		}, () -> create("User Action", new Point(650, 300)));
		assertEquals("com.acme.Customer", action("lookup").getReturnType().getType());
		assertTrue(EditorTest.read(file.getProject().getFile("FW/Mod/src/com/acme/ShopUserCode.java")).contains("public static com.acme.Customer lookup()"));
	}

	// --- the user's hand: palette, mouse, dialogs ---

	private CommandStack stack() {
		return page.getCommandStack();
	}

	private CATBLUIBehavior behavior() {
		return root.getCurrentBehavior();
	}

	/** Chooses a palette entry, as a click on it does. */
	private void tool(String label) {
		// If no entry has this label, the test fails with the label as the message.
		ToolEntry entry = entry(label);
		assertNotNull(entry, label);
		// Setting the active tool is what a click on the entry does; the edit domain then gives
		// the following mouse events to that tool.
		page.getPaletteViewer().setActiveTool(entry);
		Layout.flush();
	}

	private ToolEntry entry(String label) {
		List<ToolEntry> entries = new ArrayList<>();
		// Collects every tool entry under the palette root, through nested containers; the first
		// entry with the label wins, and null means none has it.
		entries(page.getPaletteViewer().getPaletteRoot(), entries);
		return entries.stream().filter(e -> e.getLabel().equals(label)).findFirst().orElse(null);
	}

	static void entries(PaletteContainer container, List<ToolEntry> entries) {
		// Containers are searched, not collected, and children that are neither containers nor
		// tool entries are skipped.
		for (Object child : container.getChildren())
			if (child instanceof PaletteContainer)
				entries((PaletteContainer) child, entries);
			else if (child instanceof ToolEntry)
				entries.add((ToolEntry) child);
	}

	/** The Helper entry, a click in the diagram, that helper checked in the dialog it opens. */
	private void addHelper(String name) {
		Layout.answer(CheckedTreeSelectionDialog.class, shell -> {
			Tree tree = Layout.find(shell, Tree.class, 0);
			// Every group is expanded so its helpers exist as items. A helper with this name in
			// more than one group gets checked in each group.
			for (TreeItem group : tree.getItems()) {
				Layout.expand(tree, group);
				for (TreeItem helper : group.getItems())
					if (helper.getText().equals(name)) {
						helper.setChecked(true);
						// setChecked alone sends no event. A selection event with detail CHECK,
						// which a click on the box sends, is what tells the dialog that the item
						// was checked.
						Event check = new Event();
						check.item = helper;
						check.detail = SWT.CHECK;
						tree.notifyListeners(SWT.Selection, check);
					}
			}
			Layout.click(shell, "OK");
		}, () -> create("Helper", new Point(520, 300)));
	}

	/** A creation entry of the palette, then a click in the diagram. */
	private void create(String label, Point at) {
		tool(label);
		click(at);
	}

	private void click(Point at) {
		// The move puts the tool's pointer at the spot; press and release then happen there
		// without moving, so no drag starts.
		mouse(SWT.MouseMove, at);
		mouse(SWT.MouseDown, at);
		mouse(SWT.MouseUp, at);
	}

	private void drag(Point from, Point to) {
		mouse(SWT.MouseMove, from);
		mouse(SWT.MouseDown, from);
		// Sends four drag steps. From (0, 0) to (100, 60) they land at (25, 15), (50, 30), (75,
		// 45) and (100, 60); integer division rounds toward zero.
		for (int step = 1; step <= 4; step++)
			mouse(SWT.DragDetect, new Point(from.x + (to.x - from.x) * step / 4, from.y + (to.y - from.y) * step / 4));
		mouse(SWT.MouseUp, to);
	}

	/** A mouse event on the diagram canvas, handed to the edit domain as the canvas does. */
	private void mouse(int type, Point at) {
		Event event = new Event();
		event.widget = viewer.getControl();
		event.display = event.widget.getDisplay();
		event.x = at.x;
		event.y = at.y;
		// The button field is set only on press and release. The state mask shows button 1 held
		// during drag steps and at release.
		event.button = type == SWT.MouseDown || type == SWT.MouseUp ? 1 : 0;
		event.stateMask = type == SWT.DragDetect || type == SWT.MouseUp ? SWT.BUTTON1 : 0;
		MouseEvent mouse = new MouseEvent(event);
		EditDomain domain = viewer.getEditDomain();
		// DragDetect is the only other type the helpers send, and it goes to mouseDrag.
		if (type == SWT.MouseMove)
			domain.mouseMove(mouse, viewer);
		else if (type == SWT.MouseDown)
			domain.mouseDown(mouse, viewer);
		else if (type == SWT.MouseUp)
			domain.mouseUp(mouse, viewer);
		else
			domain.mouseDrag(mouse, viewer);
		Layout.flush();
	}

	// --- the diagram ---

	private GraphicalEditPart part(Object model) {
		// Gives null when the model has no part in the viewer, which the tests use to tell that a
		// figure is gone.
		return (GraphicalEditPart) viewer.getEditPartRegistry().get(model);
	}

	private Point center(Object model) {
		IFigure figure = part(model).getFigure();
		// Copied first because translateToAbsolute changes the rectangle in place, and the
		// figure's own bounds must stay as they are.
		Rectangle bounds = figure.getBounds().getCopy();
		// Absolute coordinates are canvas coordinates, the same ones the mouse events carry.
		figure.translateToAbsolute(bounds);
		return bounds.getCenter();
	}

	private PointList points(CATBLUILink link) {
		Connection connection = (Connection) part(link).getFigure();
		// Copied for the same reason as in center, then made absolute so drag can use the points
		// directly.
		PointList points = connection.getPoints().getCopy();
		connection.translateToAbsolute(points);
		return points;
	}

	private CATBLUISessionData sessionData(String name) {
		// Searches the session data of the whole root, not only the current behavior; null if no
		// data has that name.
		return (CATBLUISessionData) Collections.list(root.getListOfSessionData()).stream()
				.filter(data -> ((CATBLUIObject) data).getName().equals(name)).findFirst().orElse(null);
	}

	private CATBLUIAction action(String name) {
		// Searches only the current behavior's actions.
		return (CATBLUIAction) Collections.list(behavior().getListOfAction()).stream()
				.filter(action -> ((CATBLUIObject) action).getName().equals(name)).findFirst().orElse(null);
	}

	private static CATBLUIArgAdapter adapter(CATBLUIObjectWithIO object, String arg) {
		for (Object adapter : object.getArgAdapters()) {
			CATBLUIArgAdapter a = (CATBLUIArgAdapter) adapter;
			// An adapter carries either an input arg or an output arg, and whichever one is set
			// gives the pin's name.
			if ((a.getInputArg() != null ? a.getInputArg() : a.getOutputArg()).getName().equals(arg))
				return a;
		}
		throw new AssertionError("no pin " + arg);
	}

	private CATBLUILink link(String from, String to) {
		for (Object link : behavior().getListOfLink())
			if (((CATBLUILink) link).getInputArg().getName().equals(from) && ((CATBLUILink) link).getOutputArg().getName().equals(to))
				return (CATBLUILink) link;
		throw new AssertionError("no link " + from + " -> " + to);
	}
}
