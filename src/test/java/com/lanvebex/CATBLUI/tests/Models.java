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

	static String resource(String name) throws Exception {
		try (InputStream in = FrameworkUtil.getBundle(Models.class).getEntry("model/" + name).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
