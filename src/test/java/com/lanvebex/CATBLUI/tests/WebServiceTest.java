/*
 * Exercises the web-service side of the model editor against a UDDI registry started from a local
 * data file. It covers the Add Web Service dialog with its query, library and proxy generation,
 * the operator library file, the search options, the proxy credential check and the web actions
 * read from a local WSDL catalogue. One project, one Shop model and one editor are set up once and
 * shared by every test. State one test leaves behind, such as an operator added to the library, is
 * seen by later ones.
 */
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
import com.lanvebex.CATBLUI.ws.model.CATBLUIWebService;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;
import com.lanvebex.stubs.httpproxy.ProxyStandIn;
import com.lanvebex.stubs.uddiregistry.UddiRegistry;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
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

	/**
	 * Shared by all tests; its inquiry URL is read back wherever an operator or query needs it.
	 */
	static UddiRegistry registry;
	static IProject project;
	static IFile model;
	static CATBLUIWACEditor editor;

	@BeforeAll
	static void openModel() throws Exception {
		// Port 0 lets the system pick a free port, and the registry data file path is relative to
		// the working directory.
		registry = UddiRegistry.start(0, Paths.get("stubs/uddi-registry/data/registry.xml"));
		project = Layout.create("WsShop");
		// ToolsData/Eclipse is where the tests below find WebServiceUddiLibrary.xml and
		// WebServiceLibrary.xml once written.
		Layout.folder(project, "ToolsData/Eclipse");
		// A local WSDL catalogue entry, which the model's action factory reads as web actions
		try (InputStream helper = CATVBTPluginUtilities.getServerInstallationPath().toURI()
				.resolve("resources/CATVBTServer/CATJWACHelper.xml").toURL().openStream()) {
			// The helper XML of the server installation is copied in as Helper.wsdl under
			// intel_a/resources/wsdl.
			Layout.file(project, "intel_a/resources/wsdl/Helper.wsdl", new String(helper.readAllBytes(), StandardCharsets.UTF_8));
		}
		model = Models.shop(project);
		// The first test replaces this field after a reopen, so later tests use the editor open
		// last.
		editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), model);
	}

	@AfterAll
	static void close() {
		registry.stop();
		Layout.page().closeAllEditors(false);
	}

	/**
	 * The web-service entry of a behavior: a service found in the registry is added to the library
	 * (proxy generated), its operation chosen on OK becomes a web action with its prerequisites and its
	 * call, which survive a reopen; then the service is removed from the library.
	 */
	@Test
	void aServiceFoundAndAddedToTheLibraryGivesAWebActionThenLeavesTheLibrary() throws Exception {
		editor.setActivePage(CATBLUIWACEditor.BEHAVIOR_EDITOR);
		CATBLUIBehavior behavior = editor.getRoot().getCurrentBehavior();
		// The create command, run on the behavior editor's command stack at point (500, 300),
		// opens the Add Web Service dialog, and every step in this block runs inside it.
		Layout.answer("Add Web Service", shell -> {
			TabFolder tabs = Layout.find(shell, TabFolder.class, 0);
			// The third tab holds the external registry search.
			Composite external = (Composite) tabs.getItem(2).getControl();
			Layout.click(external, ">> Advanced Mode");
			// The nested operator dialog takes the operator name and the inquiry URL in its first
			// two text fields. OK writes the operator into WebServiceUddiLibrary.xml at once, as
			// the next check reads.
			Layout.answer("Add new UDDI Operator", operator -> {
				List<Text> fields = Layout.all(operator, Text.class);
				fields.get(0).setText("Local registry");
				fields.get(1).setText(registry.getInquiryURL());
				Layout.click(operator, "OK");
			}, () -> Layout.click(external, "Add new operator"));
			assertTrue(EditorTest.read(project.getFile("ToolsData/Eclipse/WebServiceUddiLibrary.xml")).contains(registry.getInquiryURL()));
			Layout.click(external, "Launch query");
			Tree results = Layout.find(external, Tree.class, 0);
			// Businesses come back in this order, and the second one is used.
			assertEquals(List.of("Fjordlight Weather", "Harbor Tools Ltd"), texts(results.getItems()));

			TreeItem harbor = results.getItem(1);
			Layout.expand(results, harbor);
			// The business's first child is a service whose children are its operations, in
			// registry order.
			TreeItem parts = harbor.getItem(0);
			Layout.expand(results, parts);
			assertEquals(List.of("getPartPrice", "getPartStock", "findParts"), texts(parts.getItems()));

			Layout.select(results, parts);
			// Another service looked into after the choice leaves the chosen one to be added.
			Layout.expand(results, harbor.getItem(1));
			// Adding the service asks to generate the Java proxy. Generate writes a ServiceLocator
			// class under FW/Mod/src and the service binder into WebServiceLibrary.xml, as checked
			// next.
			Layout.answer("Generate Java proxy interface", generate -> Layout.click(generate, "Generate :"),
					() -> Layout.click(external, "Add Web Service To Library"));
			assertTrue(project.getFile("FW/Mod/src/com/harbortools/parts/PartsCatalogServiceLocator.java").exists());
			assertTrue(EditorTest.read(project.getFile("ToolsData/Eclipse/WebServiceLibrary.xml")).contains("<serviceBinder InterfaceName=\"PartsCatalogService\"/>"));

			tabs.setSelection(0);
			// setSelection fires no event, so Selection is sent by hand for the dialog to switch
			// to the library tab.
			tabs.notifyListeners(SWT.Selection, new Event());
			Tree library = Layout.find((Composite) tabs.getItem(0).getControl(), Tree.class, 0);
			TreeItem service = library.getItem(0);
			Layout.expand(library, service);
			assertEquals("Parts Catalog", service.getText());
			// The signatures are sorted before comparison, so the tab's own order does not matter.
			assertEquals(List.of("findParts(String) : String[]", "getPartPrice(String) : BigDecimal", "getPartStock(String) : int"),
					texts(service.getItems()).stream().sorted().toList());
			Layout.select(library, Arrays.stream(service.getItems()).filter(i -> i.getText().startsWith("getPartPrice")).findFirst().get());
			// OK with getPartPrice selected closes the dialog, and the command then creates the
			// web action checked below.
			Layout.click(shell, "OK");
		}, () -> editor.getBehaviorEditor().getCommandStack().execute(new CATBLUICreateWebServiceCommand(behavior, new Point(500, 300))));
		// No JDT problem marker of error severity anywhere under the generated package means the
		// proxy compiles.
		assertTrue(project.getFolder("FW/Mod/src/com/harbortools").findMaxProblemSeverity("org.eclipse.jdt.core.problem", true,
				IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR, "the generated proxy compiles");
		CATBLUIWebAction action = (CATBLUIWebAction) Collections.list(behavior.getListOfAction()).stream()
				.filter(a -> a instanceof CATBLUIWebAction).findFirst().orElseThrow();
		assertEquals("getPartPrice", action.getName());
		assertEquals("getPartsCatalog", action.getLocatorMethod());
		// Both framework files must hold exactly these lines: the prerequisite component and the
		// link libraries the web action needs.
		assertEquals("AddPrereqComponent(\"JXMLParser\", Protected);\n", EditorTest.read(project.getFile("FW/IdentityCard")));
		assertEquals("LINK_WITH = jaxrpc xmlapi jxerces\n", EditorTest.read(project.getFile("FW/Mod/Imakefile.mk")));

		// saveEditor must return true. The saved Shop.java then holds the locator lookup and the
		// operation call.
		assertTrue(Layout.page().saveEditor(editor, false));
		String java = EditorTest.read(project.getFile("FW/Mod/src/com/acme/Shop.java"));
		assertTrue(java.contains("PartsCatalogInterface = _varPartsCatalogServiceLocator.getPartsCatalog();"), java);
		assertTrue(java.contains("getPartPricereturn = PartsCatalogInterface.getPartPrice(getPartPriceArg0 );"), java);
		Layout.page().closeEditor(editor, false);
		// After the reopen, the action must come back from the saved model, found by its locator
		// method.
		editor = (CATBLUIWACEditor) IDE.openEditor(Layout.page(), model);
		assertTrue(Collections.list(editor.getRoot().getCurrentBehavior().getListOfAction()).stream()
				.anyMatch(a -> a instanceof CATBLUIWebAction && "getPartsCatalog".equals(((CATBLUIWebAction) a).getLocatorMethod())));

		// The dialog opens without blocking so the test can drive it, and finally closes it so a
		// failed check leaves no shell open.
		CATBLUIAddWebServiceDialog dialog = new CATBLUIAddWebServiceDialog(editor.getSite().getShell(), editor, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Composite select = (Composite) Layout.find(dialog.getShell(), TabFolder.class, 0).getItem(0).getControl();
			Tree library = Layout.find(select, Tree.class, 0);
			Layout.select(library, library.getItem(0));
			Layout.click(select, "Remove Web Service From Library");
			// Removing the only service empties both the tree and the library file.
			assertEquals(0, library.getItemCount());
			assertFalse(EditorTest.read(project.getFile("ToolsData/Eclipse/WebServiceLibrary.xml")).contains("Parts Catalog"));
		} finally {
			dialog.close();
		}
	}

	/**
	 * Points an operator at a port with nothing listening and launches a query, expecting the
	 * failure to be logged and no results shown.
	 */
	@Test
	void aRegistryThatDoesNotAnswerGivesTheQueryWarning() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once yields a port number with nothing
		// listening on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// The operator is saved in the shared project's library, so later tests see it too.
		new CATBLUIUddiOperatorList(project).addUddiOperator("Nobody", "http://127.0.0.1:" + closedPort + "/inquire");
		CATBLUIAddWebServiceDialog dialog = new CATBLUIAddWebServiceDialog(editor.getSite().getShell(), editor, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<String> logged = new ArrayList<>();
		// Collects every logged status message while the query runs, and is removed in finally.
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			Composite external = (Composite) Layout.find(dialog.getShell(), TabFolder.class, 0).getItem(2).getControl();
			// The operator combo is the one containing Nobody. Selecting by index and then sending
			// Selection makes the dialog use that operator.
			Combo operators = Layout.all(external, Combo.class).stream().filter(c -> c.indexOf("Nobody") >= 0).findFirst().get();
			operators.select(operators.indexOf("Nobody"));
			operators.notifyListeners(SWT.Selection, new Event());
			Layout.click(external, "Launch query");
			// Under the test harness JFace logs an error dialog instead of showing it
			assertTrue(logged.stream().anyMatch(m -> m.startsWith("Query failure : Unable to proceed query")), logged.toString());
			assertEquals(0, Layout.find(external, Tree.class, 0).getItemCount());
		} finally {
			Platform.removeLogListener(listener);
			dialog.close();
		}
	}

	/**
	 * A library file with each operator on its own line must yield both names, not only the first.
	 */
	@Test
	void anOperatorLibraryLaidOutOnLinesIsReadWhole() throws Exception {
		IProject lines = Layout.create("WsLines");
		Layout.file(lines, "ToolsData/Eclipse/WebServiceUddiLibrary.xml", "<UDDILibraries>\n  <Library Name=\"First\" URL=\"http://localhost:1/inquire\"/>\n"
				+ "  <Library Name=\"Second\" URL=\"http://localhost:2/inquire\"/>\n</UDDILibraries>\n");
		assertTrue(Arrays.asList(new CATBLUIUddiOperatorList(lines).getUddiOperatorNames()).containsAll(List.of("First", "Second")));
	}

	/**
	 * Host a.example.com gives package com.example.a: the labels are reversed, the one-letter
	 * first label is kept, and the port name Port is appended.
	 */
	@Test
	void aOneLetterFirstHostLabelStaysInTheInterfacePackage() {
		assertEquals("com.example.a.Port", new CATBLUIWebService(null, "k", "Port", null, "http://a.example.com/svc", "P").getPortInterfaceId());
	}

	/**
	 * With pattern %o%, case sensitivity and descending order, the three names containing a
	 * lower-case o come back W, U, P. A case-insensitive exact search for unit converter then
	 * returns only Unit Converter.
	 */
	@Test
	void serviceNameSearchHonoursCaseOrderAndExactMatch() {
		CATBLUIUddiQuery query = new CATBLUIUddiQuery(new CATBLUIUddiOperatorList(project));
		query.setInquiryURL(registry.getInquiryURL());
		// % is the UDDI wildcard, so this matches any name with an o anywhere.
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

	/**
	 * Starts a proxy on port 8080 that requires a user name and password, and a site on port 80.
	 * The check must fail with a wrong password and pass with the right one. Both fixed ports must
	 * be free.
	 */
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

	/**
	 * The simple helper descriptors must not be empty. Their action names must equal, in order,
	 * the web action names, both coming from the catalogue copied in at setup.
	 */
	@Test
	void theModelReadsTheLocalWsdlCatalogueAsWebActions() {
		List<String> helpers = new ArrayList<>();
		for (Object descriptor : editor.getActionFactory().getListOfSimpleHelperDescriptor())
			helpers.add(((com.lanvebex.CATBLUI.model.CATBLUIActionFactory.SimpleActionDescriptor) descriptor).getActionName());
		assertFalse(helpers.isEmpty());
		assertEquals(helpers, new ArrayList<Object>(editor.getActionFactory().getListOfWebActionName()));
	}

	/**
	 * External names of the services in the query's last result, in the order returned.
	 */
	static List<String> names(CATBLUIUddiQuery query) {
		List<String> names = new ArrayList<>();
		for (Object service : query.getServiceList().getServices())
			names.add(((CATBLUIService) service).getServiceExternalName());
		return names;
	}


	/**
	 * Texts of the given tree items, in item order.
	 */
	static List<String> texts(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).toList();
	}
}
