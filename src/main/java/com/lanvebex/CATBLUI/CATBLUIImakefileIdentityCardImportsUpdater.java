/*
 * Adds the compile prerequisites of a web action's generated code to the project framework's
 * identity card and to its module's Imakefile. run passes the stored project and action to the
 * static updateImakefileAndIdentityCard. That method uses the project class loader to find the
 * framework and module of the action's interface class and of the Axis client class. When the Axis
 * client is not found in a jar, it first builds a local axis10.mjext module holding a copy of the
 * Axis jar. It then writes and saves a fixed-order list of frameworks and a fixed-order list of
 * modules.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava;
import com.lanvebex.catvbtjbase.CATVBTClassLoader;
import com.lanvebex.catvbtjbase.CATVBTIdentityCard;
import com.lanvebex.catvbtjbase.CATVBTImakefile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.osgi.framework.Bundle;

/**
 * IRunnableWithProgress class that updates the identity card and the imakefile 
 * with the frameworks and modules needed for compilation
 */
public class CATBLUIImakefileIdentityCardImportsUpdater implements IRunnableWithProgress {
	/**
	 * Set only by the constructor and read only by run, so one instance updates one project for
	 * one action.
	 */
	private IProject 		proj	= null;
	private CATBLUIWebAction 	action 	= null;
	
	public CATBLUIImakefileIdentityCardImportsUpdater(IProject proj, CATBLUIWebAction action) {
		this.proj 		= proj;
		this.action 	= action;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		updateImakefileAndIdentityCard(proj, action, monitor);
	}

	/**
	 * Main method of this class: updates the identity card and the imakefile with the frameworks and modules needed for compilation
	 */	
	public static void updateImakefileAndIdentityCard(IProject currentProject, CATBLUIWebAction action, IProgressMonitor monitor) {
		// Returns at once, without marking the monitor done, when the action's root is not a
		// CATBLUIRoot or the interface class name is empty.
		CATBLUIRoot modelRoot = null;
		if (action.getRootObject() instanceof CATBLUIRoot) {
			modelRoot = (CATBLUIRoot)action.getRootObject();
		}
		if (modelRoot == null) return;
		XMLDlgJava controller = modelRoot.getJavaController();
		String moduleName = controller.getModuleName();
		String fwName = controller.getFrameworkName();
		
		String interfaceImplFQN = action.getFullQualifiedInterfaceClassName();
		if (interfaceImplFQN.equals("")) return;
		try {
			CATVBTClassLoader classLoader = CATVBTClassLoader.getClassLoader(currentProject);
			// Resolves the chain jar, then module, then framework; each step runs only when the
			// step before returned a non-empty name, so later names stay null otherwise.
			String interfaceImplJarName		= classLoader.getJarNameFromClassname(interfaceImplFQN);
			String interfaceImplFwName		= null;
			String interfaceImplModuleName 	= null;
			if (!interfaceImplJarName.equals("")) {
				interfaceImplModuleName = classLoader.getModuleNameforJarName(currentProject, interfaceImplJarName, "/");
				if (!interfaceImplModuleName.equals("")) {
					interfaceImplFwName = classLoader.getFrameWorkNameForModuleName(currentProject, interfaceImplModuleName);
				}
			}

			String axisModuleName = null;
			String axisFWName = null;
			boolean createAxisModule = false;
			try {
				// The local Axis module is built in three cases: a null jar name, a name ending in
				// ".class" (the class is not inside a jar), or a ClassNotFoundException.
				String clientJarName = classLoader.getOnlyRuntimeViewJarFromClassname("org.apache.axis.client.AxisClient");
				if (clientJarName == null || clientJarName.endsWith(".class")) {
					createAxisModule = true;
				}
				else {
					axisModuleName = classLoader.getModuleNameforJarName(currentProject, clientJarName, "/");
					if (!axisModuleName.equals("")) {
						axisFWName = classLoader.getFrameWorkNameForModuleName(currentProject, axisModuleName);
					}
				}
			}
			catch (ClassNotFoundException e) {
				createAxisModule = true;
			}

			if (createAxisModule == true) {
				createAxisModule(currentProject, fwName);
				// The module name is set only if the folder exists after the build attempt;
				// axisFWName stays null on this path, so no Axis framework is added.
				if (currentProject.getFolder(new Path(fwName)).getFolder("axis10.mjext").exists()) {
					axisModuleName = new String("axis10");
				}
			}

			// Getting identity card and its frameworks
			CATVBTIdentityCard identityCard = new CATVBTIdentityCard();
			identityCard.loadIdentityCard(currentProject, fwName);
			// Parallel vectors: every framework is added together with its visibility, so both
			// keep the same indices.
			Vector frameworks 	= new Vector();
			Vector visibility 	= new Vector();
			
			// The project's own framework (fwName) is never listed as a prerequisite of itself.
			if ((interfaceImplFwName != null) && (!interfaceImplFwName.equals(""))) {
				if (!interfaceImplFwName.equals(fwName)) {
					frameworks.addElement(interfaceImplFwName);
					visibility.addElement("Protected");
				}
			}

			// JXMLParser is always listed; the interface and Axis frameworks are added only when
			// found and different from fwName.
			frameworks.addElement("JXMLParser");
			visibility.addElement("Protected");
			
			if ((axisFWName != null) && (!axisFWName.equals(""))) {
				if (!axisFWName.equals(fwName)) {
					frameworks.addElement(axisFWName);
					visibility.addElement("Protected");
				}
			}

			identityCard.setFrameworks(frameworks, visibility);
			identityCard.saveModifiedIdentityCard(monitor);

			// Getting Imakefile and its modules
			CATVBTImakefile	mkFile 	= new CATVBTImakefile();
			mkFile.loadMakefile(currentProject, fwName, moduleName);
			Vector modules = new Vector();
			if ((interfaceImplModuleName != null) && (!interfaceImplModuleName.equals(""))) {
				// The module name is compared with the text of moduleName before the first dot, for
				// example "MyModule.mj" gives "MyModule"; a module folder without a dot is taken whole.
				if (!interfaceImplModuleName.equals(moduleName.indexOf('.') < 0 ? moduleName : moduleName.substring(0,moduleName.indexOf('.')))) {
					modules.addElement(interfaceImplModuleName);
				}
			}

			// For example, with an interface module "IfMod" and the local Axis module, the order
			// is IfMod, jaxrpc, axis10, xmlapi, jxerces.
			modules.addElement("jaxrpc");
			
			if ((axisModuleName != null) && (!axisModuleName.equals(""))) {
				modules.addElement(axisModuleName);
			}

			modules.addElement("xmlapi");
			modules.addElement("jxerces");
			
			mkFile.setModules(modules);
			mkFile.saveModifiedMakefile(monitor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, including when an exception was caught and printed.
		if (monitor != null) {
			monitor.done();
		}
	}
	
	/**
	 * Linear scan with equals; it returns false for an empty vector and true at the first match.
	 */
	private static boolean alreadyContains(Vector modules, String moduleName) {
		for (int i=0; i<modules.size(); i++) {
			String module = (String) modules.get(i);
			if (module.equals(moduleName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds fwName/axis10.mjext with an Imakefile.mk and lib/JAVA/axis10.jar, in that order.
	 */
	private static void createAxisModule(IProject proj, String fwName) {
		IFolder		fw = proj.getFolder(new Path(fwName));
		IFolder 	f  = fw.getFolder("axis10.mjext");

		// Only an absent folder is built, so an existing axis10.mjext is never overwritten. Any
		// CoreException or IOException removes the partly built folder, so a later run can
		// build it again.
		if (f != null && !f.exists()) {
			try {
				f.create(true /*force*/,true /*local*/, null);
				InputStream is = createAxisImakefile();
				IFile mk = f.getFile("Imakefile.mk");
				mk.create(is, true, null);
				IFolder libFolder = f.getFolder("lib");
				libFolder.create(true /*force*/, true /*local*/, null);
				IFolder libJava = libFolder.getFolder("JAVA");
				libJava.create(true /*force*/, true /*local*/, null);
				String axisPath;
				axisPath = SearchAxisLib();
				// A jar path that cannot be opened raises FileNotFoundException, an IOException,
				// which leads to the folder being removed.
				InputStream isLib = new FileInputStream(new File(axisPath));
				IFile axisLib = libJava.getFile("axis10.jar");

				axisLib.create(isLib, true, null);
			}
			catch (CoreException e) {
				deleteIncompleteFolder(f);
				return;
			}
			catch (IOException e) {
				deleteIncompleteFolder(f);
				return;
			}
		}
		return;
	}

	/**
	 * A failed delete is only printed; a folder left behind then exists, so createAxisModule skips
	 * it on later runs.
	 */
	private static void deleteIncompleteFolder(IFolder f) {
		try {
			f.delete(true /*force*/, null);
		}
		catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The text holds a banner with the current date and time in the default locale format, a line
	 * with the current year, and three build settings. It is encoded in the platform default
	 * charset.
	 */
	private static InputStream createAxisImakefile() {
		StringBuffer 	txt 	= new StringBuffer();
		DateFormat 		df 		= DateFormat.getDateTimeInstance();
		txt.append("######################################################################\n");
		txt.append("# Generated by Web Application Composer - "+df.format(new Date())+" #\n");
		txt.append("######################################################################\n");
		Integer	year		= new Integer(Calendar.getInstance().get(Calendar.YEAR));
		txt.append("\n\n"+"# COPYRIGHT ACME SOFTWARE "+year.toString()+"\n\n");
		txt.append("BUILT_OBJECT_TYPE=JAVA\n");
		txt.append("TYPE=COMMON\n");
		txt.append("DELIVERABLE=NO\n");
		InputStream is = new ByteArrayInputStream(txt.toString().getBytes());
		return is;
	}

	/**
	 * Joins the file path of the resolved bundle root with the Bundle-ClassPath header. For
	 * example, a root of "/eclipse/plugins/axis/" and a header of "lib/axis.jar" give
	 * "/eclipse/plugins/axis/lib/axis.jar".
	 */
	static String SearchAxisLib() throws IOException {
		String axisClassPath;

		// Assumption: Bundle Axis exists in the plugin environment

		Bundle axisBundle = Platform.getBundle("org.apache.axis");
		Dictionary  axisHeader = axisBundle.getHeaders();
		axisClassPath   = (String)axisHeader.get("Bundle-ClassPath");
		
		// The Axis jar is the bundle's class path entry, under the bundle's folder
		return(Platform.resolve(axisBundle.getEntry("/")).getFile() + axisClassPath);
	}
	
}
