/*
 * Drives the two new-model wizards through a WizardDialog subclass that opens without blocking.
 * The tests type into the Module and Package fields and press Next and Finish as a user would.
 * After Finish they compare the written model, layout, message, code, registry and framework
 * files, and the editor the wizard opens. Other tests check the first page's error message for a
 * bad file name or package, and the OK state of the Add New Page dialog. All editors are closed
 * after each test without saving.
 */
package com.lanvebex.CATBLUI.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewArgumentDlg;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewDlgObjectDlg;
import com.lanvebex.CATBLUI.ui.wizards.CATBLUIXMLCtrlCreationWizard;
import com.lanvebex.CATBLUI.ui.wizards.CATBLUIXMLCtrlDialogCreationWizard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** File > New > E-Wizard and E-Dialog, driven as a user would through their WizardDialog. */
class WizardsTest {

	/**
	 * Project-relative folders of the layout files and the message catalogues.
	 */
	private static final String DIALOG = "FW/CNext/resources/dialog/", NLS = "FW/CNext/resources/msgcatalog/";

	@AfterEach
	void closeEditors() {
		Layout.page().closeAllEditors(false);
	}

	@Test
	void eWizardCreatesTheModelPagesCodeAndFrameworkEntriesAndOpensTheModel() throws Exception {
		IProject p = Layout.create("P");
		Driver dialog = open(new CATBLUIXMLCtrlCreationWizard(), p, "Order.XMLCtrl", "com.acme");
		dialog.next();
		Composite custom = (Composite) dialog.getCurrentPage().getControl();
		Layout.click(custom, "available");
		// The input quantity is added through Add Input, and the model below records it as
		// SessionData of type int.
		addInput(custom, "quantity");
		dialog.finish();

		assertEquals(Window.OK, dialog.getReturnCode());
		// The whole model text is compared, so any change in spacing, such as the space in type =,
		// breaks the test.
		assertEquals("<?xml version=\"1.0\"?>\n<E-App  name=\"Order\" controller=\"com.acme.Order\">\n<!-- layout Part -->\n"
				+ "<Process name=\"MainProcess\" main=\"true\" type =\"wizard\">\n"
				+ "<Sheet name=\"OrderPage1\" layout=\"OrderPage1.XMLDlg\" />\n<Sheet name=\"OrderPage2\" layout=\"OrderPage2.XMLDlg\" />\n"
				+ "<SessionData name=\"quantity\" type=\"int\" />\n</Process>\n</E-App>\n", EditorTest.read(p.getFile(DIALOG + "Order.XMLCtrl")));
		assertTrue(EditorTest.read(p.getFile(DIALOG + "OrderPage2.XMLDlg")).contains("Controller=\"WAC\""));
		assertTrue(p.getFile(NLS + "Order.CATNls").exists());
		assertTrue(EditorTest.read(p.getFile(DIALOG + "Order.XMLMap")).startsWith("<xds:xmlmap"));
		assertTrue(EditorTest.read(p.getFile("FW/Mod/src/com/acme/Order.java")).contains("package com.acme;"));
		assertTrue(EditorTest.read(p.getFile("FW/CNext/resources/wacregistry/Order.xml")).contains("<command>Order</command>"));
		// The Imakefile must hold exactly these five link libraries.
		assertEquals("LINK_WITH = CATJSystem CATJDialog CATJsyODT CATJWACRuntime PPRNBbase\n", EditorTest.read(p.getFile("FW/Mod/Imakefile.mk")));
		assertTrue(EditorTest.read(p.getFile("FW/IdentityCard")).contains("AddPrereqComponent(\"CATJWebApplicationComposer\", Public);"));
		// Finish leaves the new model open, and findEditor finds it by the file's editor input.
		CATBLUIWACEditor editor = (CATBLUIWACEditor) Layout.page().findEditor(new FileEditorInput(p.getFile(DIALOG + "Order.XMLCtrl")));
		EditorTest.assertPages(editor);
		assertEquals("Order", editor.getRoot().getName());
		assertEquals(List.of("OrderPage1", "OrderPage2"), OutlineTest.names(OutlineTest.main(editor)));
	}

	/**
	 * The dialog wizard writes a Dialog root instead of an E-App. It gives ConfirmPage2 its own
	 * controller class in the typed package and writes an empty Messages catalogue.
	 */
	@Test
	void eDialogCreatesTheModelWithItsPagesControllersAndMessages() throws Exception {
		IProject p = Layout.create("P");
		Driver dialog = open(new CATBLUIXMLCtrlDialogCreationWizard(), p, "Confirm.XMLCtrl", "com.acme");
		dialog.next();
		addInput((Composite) dialog.getCurrentPage().getControl(), "confirmed");
		dialog.finish();

		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals("<?xml version=\"1.0\"?>\n<Dialog name=\"Dialog\">\n<!-- layout Part -->\n"
				+ "<Sheet name=\"ConfirmPage1\" layout=\"ConfirmPage1.XMLDlg\" />\n<Sheet name=\"ConfirmPage2\" layout=\"ConfirmPage2.XMLDlg\" />\n"
				+ "<SessionData name=\"confirmed\" type=\"int\" />\n</Dialog>\n", EditorTest.read(p.getFile(DIALOG + "Confirm.XMLCtrl")));
		assertTrue(EditorTest.read(p.getFile(DIALOG + "ConfirmPage2.XMLDlg")).contains("<Frame Name=\"ConfirmPage2\" Controller=\"com.acme.ConfirmPage2\"/>"));
		assertTrue(EditorTest.read(p.getFile("FW/Mod/src/com/acme/ConfirmPage2.java")).contains("public class ConfirmPage2 extends CATUserDialog"));
		assertTrue(EditorTest.read(p.getFile(NLS + "Confirm.CATNls")).contains("<Messages/>"));
	}

	/**
	 * Three inputs each leave the first page incomplete with its message: a file name ending in
	 * neither .XMLCtrl nor .XMLDlg, a package not found under the module's src, and the bare FW
	 * folder, which has no src, as module.
	 */
	@Test
	void aWrongFileNameOrAMissingPackageLeavesThePageIncompleteWithItsMessage() throws Exception {
		IProject p = Layout.create("P");
		Driver dialog = open(new CATBLUIXMLCtrlCreationWizard(), p, "Order.xml", "com.acme");
		assertIncomplete(dialog, "The file name must end with .XMLCtrl (application) or .XMLDlg (dialog).");
		dialog = open(new CATBLUIXMLCtrlDialogCreationWizard(), p, "Confirm.XMLCtrl", "com.nowhere");
		assertIncomplete(dialog, "The package does not exist in the module's src folder.");
		// A module folder with no src folder
		for (INewWizard wizard : new INewWizard[] { new CATBLUIXMLCtrlCreationWizard(), new CATBLUIXMLCtrlDialogCreationWizard() }) {
			dialog = open(wizard, p, "Order.XMLCtrl", "com.acme");
			Composite page = (Composite) dialog.getCurrentPage().getControl();
			// Each typed value fires KeyUp, so the page sees the module change and then the
			// package again.
			type(field(page, "Module:"), p.getFolder("FW").getFullPath().toString());
			type(field(page, "Package:"), "com.acme");
			assertIncomplete(dialog, "The package does not exist in the module's src folder.");
		}
	}

	/**
	 * The Add New Page dialog starts with OK enabled and disables it once its container becomes
	 * FW/Mod.
	 */
	@Test
	void addNewPageDisablesOkWhileTheFolderIsNoDialogFolder() throws Exception {
		IProject p = Layout.create("P");
		Driver dialog = open(new CATBLUIXMLCtrlCreationWizard(), p, "Order.XMLCtrl", "com.acme");
		dialog.next();
		Layout.answer(CATBLUINewDlgObjectDlg.class, shell -> {
			Button ok = Layout.button(shell, "OK");
			assertTrue(ok.isEnabled());
			((CATBLUINewDlgObjectDlg) shell.getData()).getDialogSelection().setSelectedContainer(p.getFolder("FW/Mod"));
			assertFalse(ok.isEnabled());
			Layout.click(shell, "Cancel");
		}, () -> Layout.click((Composite) dialog.getCurrentPage().getControl(), "Add New Page"));
		dialog.close();
	}

	/**
	 * Checks that the current page is incomplete with exactly this message, then closes the
	 * dialog, so each call needs a fresh open.
	 */
	private static void assertIncomplete(Driver dialog, String message) {
		IWizardPage page = dialog.getCurrentPage();
		assertFalse(page.isPageComplete());
		assertEquals(message, page.getErrorMessage());
		dialog.close();
	}

	/** Opens the wizard on the framework folder FW and types the file name, module and package. */
	private static Driver open(INewWizard wizard, IProject p, String fileName, String pkg) {
		// Selecting FW gives the wizard its starting container. open then shows the first page, a
		// WizardNewFileCreationPage, whose Module and Package fields are found by their labels.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(p.getFolder("FW")));
		Driver dialog = new Driver(wizard);
		dialog.open();
		WizardNewFileCreationPage page = (WizardNewFileCreationPage) dialog.getCurrentPage();
		page.setFileName(fileName);
		// Full workspace paths such as /P/FW/Mod are typed.
		type(field((Composite) page.getControl(), "Module:"), p.getFolder("FW/Mod").getFullPath().toString());
		type(field((Composite) page.getControl(), "Package:"), pkg);
		return dialog;
	}

	/**
	 * Exposes Next and Finish as plain methods, and setBlockOnOpen(false) lets open return at
	 * once.
	 */
	private static class Driver extends WizardDialog {
		Driver(INewWizard wizard) {
			// The first workbench window's shell is the parent.
			super(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
			setBlockOnOpen(false);
		}

		void next() {
			nextPressed();
		}

		/** Presses Finish; an error dialog it opens is closed and fails the test with its title. */
		void finish() {
			// Titles of any message or error dialog seen while Finish runs. The watcher closes
			// each one so finishPressed can return.
			List<String> errors = new ArrayList<>();
			Runnable stop = watch(shell -> {
				errors.add(shell.getText());
				shell.close();
			}, MessageDialog.class, ErrorDialog.class);
			try {
				finishPressed();
			} finally {
				// The watcher stops even when finishPressed throws.
				stop.run();
			}
			// An empty list means Finish opened no such dialog; otherwise the titles appear in the
			// failure.
			assertEquals(List.of(), errors);
		}
	}

	/** Adds a session data row through Add Input: answers its dialog with the name and the first type. */
	private static void addInput(Composite page, String name) {
		Layout.answer(CATBLUINewArgumentDlg.class, shell -> {
			Layout.find(shell, Text.class, 0).setText(name);
			Layout.click(shell, "OK");
		}, () -> Layout.click(page, "Add Input"));
	}

	/** Until the returned stopper runs, hands every shown dialog of those types to the action: Finish must open none. */
	private static Runnable watch(Consumer<Shell> action, Class<?>... dialogTypes) {
		// The timer fires every 200 ms on this display's thread, including inside the event loops
		// that dialogs opened by Finish run.
		Display display = Display.getCurrent();
		// A one-element array lets the returned lambda set the flag that the timer reads.
		boolean[] stopped = { false };
		display.timerExec(200, new Runnable() {
			public void run() {
				// Once stopped, the timer does not schedule itself again, so watching ends at the
				// next tick.
				if (stopped[0])
					return;
				for (Shell shell : display.getShells())
					if (shell.isVisible() && Stream.of(dialogTypes).anyMatch(type -> type.isInstance(shell.getData())))
						action.accept(shell);
				display.timerExec(200, this);
			}
		});
		return () -> stopped[0] = true;
	}

	private static void type(Text text, String value) {
		// setText fires no key event, so KeyUp is sent for listeners that check input as it is
		// typed.
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new org.eclipse.swt.widgets.Event());
	}

	/** The text field right after the label. */
	private static Text field(Composite parent, String label) {
		// Searches depth-first. A Label with exactly that text, followed directly by a Text among
		// the same children, wins. Otherwise the result comes from the first nested composite that
		// has one, and null if none does.
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText()) && children[i + 1] instanceof Text)
				return (Text) children[i + 1];
			if (children[i] instanceof Composite && field((Composite) children[i], label) != null)
				return field((Composite) children[i], label);
		}
		return null;
	}
}
