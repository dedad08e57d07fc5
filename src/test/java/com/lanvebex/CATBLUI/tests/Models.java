package com.lanvebex.CATBLUI.tests;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.osgi.framework.FrameworkUtil;

/**
 * The hand-written model of src/test/resources/model in a Layout project: Shop.XMLCtrl (two sheets,
 * session data, a behavior with a helper, a user action and links), its pages, map, messages and
 * controller where the editor looks for them.
 */
final class Models {

	static IFile shop(IProject project) throws Exception {
		String dialog = "FW/CNext/resources/dialog/";
		for (String name : new String[] { "ShopPage1.XMLDlg", "ShopPage2.XMLDlg", "Shop.XMLMap" })
			Layout.file(project, dialog + name, resource(name));
		Layout.file(project, "FW/CNext/resources/msgcatalog/Shop.CATNls", "");
		Layout.file(project, "FW/Mod/src/com/acme/Shop.java", resource("Shop.java"));
		return Layout.file(project, dialog + "Shop.XMLCtrl", resource("Shop.XMLCtrl"));
	}

	/** A model as the e-wizard writes it (CATBLUIXMLCtrlCreationPage.finish): two empty pages, one session data. */
	static IFile wizard(IProject project) throws Exception {
		String dialog = "FW/CNext/resources/dialog/";
		for (String page : new String[] { "WizPage1", "WizPage2" }) {
			Layout.file(project, dialog + page + ".XMLDlg", "<?xml version=\"1.0\"?>\r\n<Frame Name=\"" + page + "\" Controller=\"WAC\"/>\r\n");
			Layout.file(project, "FW/CNext/resources/msgcatalog/" + page + ".CATNls", "// Messages of the dialog " + page + "\n");
		}
		Layout.file(project, "FW/CNext/resources/msgcatalog/Wiz.CATNls", "");
		Layout.file(project, "FW/Mod/src/com/acme/Wiz.java", "package com.acme;\n\nimport com.lanvebex.catjdialog.*;\n"
				+ "import com.lanvebex.catjsystem.CATWebApplicationException;\n\npublic class Wiz extends CATUserDialog\n{\n\n\n}\n");
		Layout.file(project, dialog + "Wiz.XMLMap", resource("Shop.XMLMap"));
		return Layout.file(project, dialog + "Wiz.XMLCtrl", "<?xml version=\"1.0\"?>\n<E-App  name=\"Wiz\" controller=\"com.acme.Wiz\">\n"
				+ "<!-- layout Part -->\n<Process name=\"MainProcess\" main=\"true\" type =\"wizard\">\n"
				+ "<Sheet name=\"WizPage1\" layout=\"WizPage1.XMLDlg\" />\n<Sheet name=\"WizPage2\" layout=\"WizPage2.XMLDlg\" />\n"
				+ "<SessionData name=\"customer\" type=\"String\" />\n</Process>\n</E-App>\n");
	}

	static String resource(String name) throws Exception {
		try (InputStream in = FrameworkUtil.getBundle(Models.class).getEntry("model/" + name).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
