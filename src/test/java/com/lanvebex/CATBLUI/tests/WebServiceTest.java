package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.model.commands.CATBLUICreateWebServiceCommand;
import com.lanvebex.CATBLUI.uddi.CATBLUIProxy;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiOperatorList;
import com.lanvebex.CATBLUI.uddi.CATBLUIUddiQuery;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIService;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.uddi.CATBLUIAddWebServiceDialog;
import com.lanvebex.CATBLUI.ws.CATBLUIJavaProxyGenerator;
import com.lanvebex.CATBLUI.ws.CATBLUIWebServiceLibraryManager;
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebService;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;
import com.lanvebex.stubs.httpproxy.ProxyStandIn;
import com.lanvebex.stubs.uddiregistry.UddiRegistry;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * "Add web service" against the UDDI registry stand-in (stubs/uddi-registry, started here): the
 * dialog of a model editor, the UDDI query, the proxy check. Run from the project folder.
 */
class WebServiceTest {

	static UddiRegistry registry;
	static IProject project;
	static CATBLUIWACEditor editor;

	@BeforeAll
	static void openModel() throws Exception {
		registry = UddiRegistry.start(0, Paths.get("stubs/uddi-registry/data/registry.xml"));
		project = Layout.create("WsShop");
		Layout.folder(project, "ToolsData/Eclipse");
		// A local WSDL catalogue entry, which the model's action factory reads as web actions
		try (InputStream helper = CATVBTPluginUtilities.getServerInstallationPath().toURI()
				.resolve("resources/CATVBTServer/CATJWACHelper.xml").toURL().openStream()) {
			Layout.file(project, "intel_a/resources/wsdl/Helper.wsdl", new String(helper.readAllBytes(), StandardCharsets.UTF_8));
		}
		editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(),
				Layout.file(project, "FW/CNext/resources/dialog/WsShop.XMLCtrl", "<?xml version=\"1.0\"?>\n<E-App/>\n"));
	}

	@AfterAll
	static void close() {
		registry.stop();
		Layout.page().closeAllEditors(false);
	}

	@Test
	void findAServiceAddItToTheLibrarySelectItAndRemoveIt() throws Exception {
		CATBLUIAddWebServiceDialog dialog = new CATBLUIAddWebServiceDialog(editor.getSite().getShell(), editor, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			TabFolder tabs = find(dialog.getShell(), TabFolder.class, null);
			Composite external = (Composite) tabs.getItem(2).getControl();
			click(external, ">> Advanced Mode");
			whenOpen("Add new UDDI Operator", shell -> {
				List<Text> fields = all(shell, Text.class);
				fields.get(0).setText("Local registry");
				fields.get(1).setText(registry.getInquiryURL());
				click(shell, "OK");
			});
			click(external, "Add new operator");
			assertTrue(read("ToolsData/Eclipse/WebServiceUddiLibrary.xml").contains(registry.getInquiryURL()));
			click(external, "Launch query");
			Tree results = find(external, Tree.class, null);
			assertEquals(List.of("Fjordlight Weather", "Harbor Tools Ltd"), texts(results.getItems()));

			TreeItem harbor = results.getItem(1);
			expand(results, harbor);
			TreeItem parts = harbor.getItem(0);
			expand(results, parts);
			assertEquals(List.of("getPartPrice", "getPartStock", "findParts"), texts(parts.getItems()));

			select(results, parts);
			whenOpen("Generate Java proxy interface", shell -> click(shell, "Generate :"));
			click(external, "Add Web Service To Library");
			assertTrue(project.getFile("FW/Mod/src/com/harbortools/parts/PartsCatalogServiceLocator.java").exists());
			assertTrue(project.findMaxProblemSeverity("org.eclipse.jdt.core.problem", true, IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR);
			assertTrue(read("ToolsData/Eclipse/WebServiceLibrary.xml").contains("<serviceBinder InterfaceName=\"PartsCatalogService\"/>"));

			tabs.setSelection(0);
			tabs.notifyListeners(SWT.Selection, new Event());
			Tree library = find((Composite) tabs.getItem(0).getControl(), Tree.class, null);
			TreeItem service = library.getItem(0);
			expand(library, service);
			assertEquals("Parts Catalog", service.getText());
			assertEquals(List.of("findParts(String) : String[]", "getPartPrice(String) : BigDecimal", "getPartStock(String) : int"),
					texts(service.getItems()).stream().sorted().toList());
			assertEquals("getPartsCatalog", ((CATBLUIWebService) service.getData()).getLocatorMethod());

			select(library, service);
			click((Composite) tabs.getItem(0).getControl(), "Remove Web Service From Library");
			assertEquals(0, library.getItemCount());
			assertFalse(read("ToolsData/Eclipse/WebServiceLibrary.xml").contains("Parts Catalog"));
		} finally {
			dialog.close();
		}
	}

	@Test
	void anOperationChosenOnOkBecomesAWebActionWithItsPrerequisitesAndItsCall() throws Exception {
		IProject shop = Layout.create("WsBehavior");
		Layout.folder(shop, "ToolsData/Eclipse");
		CATBLUIJavaProxyGenerator generator = new CATBLUIJavaProxyGenerator();
		generator.setProject(shop);
		generator.setFramework("FW");
		generator.setModule("Mod");
		generator.setServiceKey("2c5611c7-81af-4a1e-9208-b0f871727f68");
		generator.setWsdlUrl(registry.getBaseURL() + "/wsdl/PartsCatalog.wsdl");
		generator.run(null);
		new CATBLUIWebServiceLibraryManager(shop).addExternalService("8493fab4-0a42-4a5a-a4c7-0cf62315d029",
				"2c5611c7-81af-4a1e-9208-b0f871727f68", "PartsCatalog", "PartsCatalogService", "http://parts.harbortools.com/", "Parts Catalog");
		IFile model = Models.shop(shop);
		try {
			CATBLUIWACEditor behaviorEditor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), model);
			behaviorEditor.setActivePage(CATBLUIWACEditor.BEHAVIOR_EDITOR);
			CATBLUIBehavior behavior = behaviorEditor.getRoot().getCurrentBehavior();
			whenOpen("Add Web Service", shell -> {
				Tree library = find((Composite) find(shell, TabFolder.class, null).getItem(0).getControl(), Tree.class, null);
				expand(library, library.getItem(0));
				select(library, Arrays.stream(library.getItem(0).getItems()).filter(i -> i.getText().startsWith("getPartPrice")).findFirst().get());
				click(shell, "OK");
			});
			behaviorEditor.getBehaviorEditor().getCommandStack().execute(new CATBLUICreateWebServiceCommand(behavior, new Point(500, 300)));
			CATBLUIWebAction action = (CATBLUIWebAction) Collections.list(behavior.getListOfAction()).stream()
					.filter(a -> a instanceof CATBLUIWebAction).findFirst().orElseThrow();
			assertEquals("getPartPrice", action.getName());
			assertEquals("AddPrereqComponent(\"JXMLParser\", Protected);\n", Files.readString(shop.getLocation().append("FW/IdentityCard").toFile().toPath()));
			assertEquals("LINK_WITH = jaxrpc xmlapi jxerces\n", Files.readString(shop.getLocation().append("FW/Mod/Imakefile.mk").toFile().toPath()));

			assertTrue(Layout.page().saveEditor(behaviorEditor, false));
			String java = Files.readString(shop.getLocation().append("FW/Mod/src/com/acme/Shop.java").toFile().toPath());
			assertTrue(java.contains("PartsCatalogInterface = _varPartsCatalogServiceLocator.getPartsCatalog();"), java);
			assertTrue(java.contains("getPartPricereturn = PartsCatalogInterface.getPartPrice(getPartPriceArg0 );"), java);
			Layout.page().closeEditor(behaviorEditor, false);
			behaviorEditor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), model);
			assertTrue(Collections.list(behaviorEditor.getRoot().getCurrentBehavior().getListOfAction()).stream()
					.anyMatch(a -> a instanceof CATBLUIWebAction && "getPartsCatalog".equals(((CATBLUIWebAction) a).getLocatorMethod())));
		} finally {
			if (Layout.page().getActiveEditor() != editor) // the shared editor stays
				Layout.page().closeEditor(Layout.page().getActiveEditor(), false);
		}
	}

	@Test
	void aRegistryThatDoesNotAnswerGivesTheQueryWarning() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		new CATBLUIUddiOperatorList(project).addUddiOperator("Nobody", "http://127.0.0.1:" + closedPort + "/inquire");
		CATBLUIAddWebServiceDialog dialog = new CATBLUIAddWebServiceDialog(editor.getSite().getShell(), editor, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<String> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			Composite external = (Composite) find(dialog.getShell(), TabFolder.class, null).getItem(2).getControl();
			Combo operators = all(external, Combo.class).stream().filter(c -> c.indexOf("Nobody") >= 0).findFirst().get();
			operators.select(operators.indexOf("Nobody"));
			operators.notifyListeners(SWT.Selection, new Event());
			click(external, "Launch query");
			// Under the test harness JFace logs an error dialog instead of showing it
			assertTrue(logged.stream().anyMatch(m -> m.startsWith("Query failure : Unable to proceed query")), logged.toString());
			assertEquals(0, find(external, Tree.class, null).getItemCount());
		} finally {
			Platform.removeLogListener(listener);
			dialog.close();
		}
	}

	@Test
	void serviceNameSearchHonoursCaseOrderAndExactMatch() {
		CATBLUIUddiQuery query = new CATBLUIUddiQuery(new CATBLUIUddiOperatorList(project));
		query.setInquiryURL(registry.getInquiryURL());
		query.getUddiQueryParams().setSearchPattern("%o%");
		query.getUddiQueryParams().setCaseSensitive(true);
		query.getUddiQueryParams().setOrderType("descending");
		query.findService();
		assertEquals(List.of("Weather Forecast", "Unit Converter", "Parts Catalog"), names(query));

		query.getUddiQueryParams().setSearchPattern("unit converter");
		query.getUddiQueryParams().setCaseSensitive(false);
		query.getUddiQueryParams().setExactMatch(true);
		query.findService();
		assertEquals(List.of("Unit Converter"), names(query));
	}

	@Test
	void proxyCheckRefusesWrongCredentialsThenAcceptsTheRightOnes() throws Exception {
		ProxyStandIn proxy = ProxyStandIn.startProxy(8080, "alice", "secret");
		ProxyStandIn site = ProxyStandIn.startSite(80);
		try {
			CATBLUIProxy check = new CATBLUIProxy();
			check.setUsernamePassword("alice", "wrong");
			check.checkProxyAuthentification();
			assertFalse(check.isAuthentificatedUser());
			check.setUsernamePassword("alice", "secret");
			check.checkProxyAuthentification();
			assertTrue(check.isAuthentificatedUser());
		} finally {
			proxy.stop();
			site.stop();
		}
	}

	@Test
	void theModelReadsTheLocalWsdlCatalogueAsWebActions() {
		List<String> helpers = new ArrayList<>();
		for (Object descriptor : editor.getActionFactory().getListOfSimpleHelperDescriptor())
			helpers.add(((com.lanvebex.CATBLUI.model.CATBLUIActionFactory.SimpleActionDescriptor) descriptor).getActionName());
		assertFalse(helpers.isEmpty());
		assertEquals(helpers, new ArrayList<Object>(editor.getActionFactory().getListOfWebActionName()));
	}

	static List<String> names(CATBLUIUddiQuery query) {
		List<String> names = new ArrayList<>();
		for (Object service : query.getServiceList().getServices())
			names.add(((CATBLUIService) service).getServiceExternalName());
		return names;
	}


	static String read(String path) throws Exception {
		return Files.readString(project.getLocation().append(path).toFile().toPath());
	}

	static List<String> texts(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).toList();
	}

	/** As a click on the item's expander, then lets the viewer's deferred updates run. */
	static void expand(Tree tree, TreeItem item) {
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		while (Display.getCurrent().readAndDispatch())
			;
	}

	static void select(Tree tree, TreeItem item) {
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	static void click(Composite parent, String label) {
		Button button = find(parent, Button.class, label);
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Acts on the next dialog with this title as soon as it is open (the caller then opens it). */
	static void whenOpen(String title, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (title.equals(shell.getText()) && shell.isVisible()) {
						action.accept(shell);
						return;
					}
				display.timerExec(100, this);
			}
		});
	}

	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (T control : all(parent, type))
			if (text == null || (control instanceof Button && text.equals(((Button) control).getText())))
				return control;
		throw new AssertionError("No " + type.getSimpleName() + " " + text);
	}

	static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}
}
