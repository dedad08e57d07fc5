/*
 * Eclipse UI plugin class that keeps one shared instance, an image registry and the environment
 * and session used by the rest of the plugin. start first creates the persistency manager and a
 * "Default" CATEnvironment, then a CATSession made current; the session needs the environment. The
 * image registry maps the decimal text of each short constant to a gif under the server
 * installation path, and getImage and getImageDescriptor look it up by int. setCATInstallPath
 * writes a semicolon-separated list of install directories into the session environment. The
 * network proxy is created on first request and reused.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.uddi.CATBLUIProxy;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvException;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypersistency.CATPersistencyManager;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Main class of the CATBLUI Eclipse Plugin. Manages the loading / stopping of the plugin, its image registry
 * and the initialization of the plugin CATEnvironment
 */
public class CATBLUIPlugin extends AbstractUIPlugin {
	/**
	 * Identifier string of the plugin.
	 */
	public final static String 	pluginId	= "com.lanvebex.uibuilder";
	
	/**
	 * Relative to the server installation URL; each image URL is this path plus a gif file name.
	 */
	public final static String	imagesPath	= "resources/graphic/icons/";
	
	/**
	 * Image registry keys. The leading zeros make 00 to 07 octal literals, and these equal their
	 * decimal values, so every key from 0 to 35 is distinct.
	 */
	public final static short 	DEFAULT					= 00;
	public final static short 	BEHAVIOR_EDITOR			= 01;
	public final static short 	BEHAVIOR				= 02;
	public final static short 	ACTIVE_BEHAVIOR			= 03;
	public final static short 	SELECT					= 04;
	public final static short 	LINK					= 05;
	public final static short 	HELPER					= 06;
	public final static short 	USER_ACTION				= 07;
	public final static short 	WEB_SERVICE				= 8;
	public final static short 	SESSION_DATA			= 9;
	public final static short 	EVENT					= 10;
	public final static short 	PROCESS					= 11;
	public final static short 	SHEET					= 12;
	public final static short 	ERROR_SHEET				= 13;
	public final static short 	WIDGET					= 14;
	public final static short 	PROPERTY				= 15;
	public final static short 	RESET_PUBLISH			= 16;
	public final static short 	ADD_LAYOUTPAGE			= 17;
	public final static short 	ADD_PROCESS				= 18;
	public final static short 	ADD_ACTION				= 19;
	public final static short 	ERROR					= 20;
	public final static short	EXPAND					= 21;
	public final static short	COLLAPSE				= 22;
	public final static short	MISSING_PLUG			= 23;
	public final static short	INPUT_PLUG				= 24;
	public final static short	INPUT_PLUG_SELECTED		= 25;
	public final static short	OUTPUT_PLUG				= 26;
	public final static short	OUTPUT_PLUG_SELECTED	= 27;
	public final static short 	ADD_USER_ACTION			= 28;
	public final static short 	BUSINESS				= 29;
	public final static short 	SERVICE					= 30;
	public final static short 	INTERFACE				= 31;
	public final static short 	DS_WEB_SERVICE			= 32;
	public final static short	INPUT_PARAMETER			= 33;
	public final static short	OUTPUT_PARAMETER		= 34;
	public final static short 	ADD_OBJECTTYPE			= 35;
	
	
	/**
	 * Set by the first constructed instance only; later constructors leave it unchanged and
	 * getDefault keeps returning the first.
	 */
	private static CATBLUIPlugin 	instance;

	/**
	 * Created lazily by initEnv, initSession and getNetworkProxy; each is built at most once per
	 * plugin instance.
	 */
	private CATEnvironment 			env   = null;
	private CATSession 				session = null;
	private CATBLUIProxy			networkProxy = null;

	
	public CATBLUIPlugin() {
		super();
		if (instance == null) {
			instance = this;
			// AbstractUIPlugin builds the registry on first access and then calls
			// initializeImageRegistry, so the images are registered here, for the first instance
			// only.
			this.getImageRegistry();
		}
	}

	public static CATBLUIPlugin getDefault() {
		return instance;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The order is required: initSession reads the environment name, and a failing initEnv
		// throws, which fails start before any session is made.
		initEnv();
		initSession();
	}

	public void stop(BundleContext context) throws Exception {
		// The trace is disposed before the superclass stop.
		CATBLUITrace.getInstance().dispose();
		super.stop(context);
	}

	protected void initializeImageRegistry(ImageRegistry registry) {

		try {
			// A CoreException here ends the method before any descriptor is put; a
			// MalformedURLException keeps the images registered before the bad one and skips the
			// rest.
			URL url = CATVBTPluginUtilities.getServerInstallationPath();
			// Short.toString gives the same decimal text as Integer.toString in getImage, so, for
			// example, WEB_SERVICE is stored and looked up under "8".
			registry.put(new String(new Short(DEFAULT).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIDefault.gif")));
			registry.put(new String(new Short(BEHAVIOR_EDITOR).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIBehaviorEditor.gif")));
			registry.put(new String(new Short(BEHAVIOR).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIBehavior.gif")));
			registry.put(new String(new Short(ACTIVE_BEHAVIOR).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIActiveBehavior.gif")));
			registry.put(new String(new Short(SELECT).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUISelect.gif")));
			registry.put(new String(new Short(LINK).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUILink.gif")));
			registry.put(new String(new Short(HELPER).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIHelper.gif")));
			registry.put(new String(new Short(USER_ACTION).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIUserAction.gif")));
			registry.put(new String(new Short(WEB_SERVICE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIWebService.gif")));
			registry.put(new String(new Short(SESSION_DATA).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUISessionData.gif")));
			registry.put(new String(new Short(EVENT).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIEvent.gif")));
			registry.put(new String(new Short(PROCESS).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIProcess.gif")));
			registry.put(new String(new Short(SHEET).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUISheet.gif")));
			registry.put(new String(new Short(ERROR_SHEET).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIErrorSheet.gif")));
			registry.put(new String(new Short(WIDGET).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIWidget.gif")));
			registry.put(new String(new Short(PROPERTY).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIProperties.gif")));
			registry.put(new String(new Short(RESET_PUBLISH).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIResetPublish.gif")));
			registry.put(new String(new Short(ADD_LAYOUTPAGE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIAddLayoutPage.gif")));
			registry.put(new String(new Short(ADD_PROCESS).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIAddProcess.gif")));
			registry.put(new String(new Short(ADD_ACTION).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIAddAction.gif")));
			registry.put(new String(new Short(ERROR).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIError.gif")));
			registry.put(new String(new Short(EXPAND).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIExpand.gif")));
			registry.put(new String(new Short(COLLAPSE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUICollapse.gif")));
			registry.put(new String(new Short(MISSING_PLUG).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUINoPlug.gif")));
			registry.put(new String(new Short(INPUT_PLUG).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIInputPlug.gif")));
			registry.put(new String(new Short(INPUT_PLUG_SELECTED).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIInputPlugSelected.gif")));
			registry.put(new String(new Short(OUTPUT_PLUG).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIOutputPlug.gif")));
			registry.put(new String(new Short(OUTPUT_PLUG_SELECTED).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIOutputPlugSelected.gif")));
			registry.put(new String(new Short(ADD_USER_ACTION).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIAddUserAction.gif")));
			registry.put(new String(new Short(BUSINESS).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIBusiness.gif")));
			registry.put(new String(new Short(SERVICE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIService.gif")));
			registry.put(new String(new Short(INTERFACE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIMethod.gif")));
			registry.put(new String(new Short(DS_WEB_SERVICE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIDSWebService.gif")));
			registry.put(new String(new Short(INPUT_PARAMETER).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIInputParameter.gif")));
			registry.put(new String(new Short(OUTPUT_PARAMETER).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIOutputParameter.gif")));
			registry.put(new String(new Short(ADD_OBJECTTYPE).toString()), ImageDescriptor.createFromURL(new URL(url, imagesPath+"CATBLUIAddObjectType.gif")));
		}
		catch (CoreException e) {
			// The failure is only traced, so lookups for unregistered keys return whatever the
			// registry gives for a missing key.
			CATBLUITrace.getInstance().traceError("Unable to initialize the image registry for the plugin");
		}
		catch (MalformedURLException e) {
			CATBLUITrace.getInstance().traceError("Unable to initialize the image registry for the plugin / Wrong URL used for one of the images");
		}
	}
	
	/**
	 * The int is turned into decimal text to match the registry keys, for example
	 * getImage(INTERFACE) looks up "31".
	 */
	public Image getImage(int i) {
		Integer	key = new Integer(i);
		return getImageRegistry().get(key.toString());
	}
	
	public ImageDescriptor getImageDescriptor(int i) {
		Integer key = new Integer(i);
		return getImageRegistry().getDescriptor(key.toString());
	}
	
	private void initEnv() {
		if (env == null) {
			String persitencyManagerType = "JSystem";
			// The persistency manager is created before the environment on every call where env is
			// still null, including a repeat call after a failed constructor.
			CATPersistencyManager.createInstance(persitencyManagerType, null);
			try {
				env = new CATEnvironment("Default");
				CATBLUITrace.getInstance().traceInfo("Setting up CATEnvironment for the plugin / OK");
			}
			catch (CATEnvException e) {
				CATBLUITrace.getInstance().traceError("Setting up CATEnvironment for the plugin / KO");
				// The exception keeps the CATEnvException as its cause and makes start fail.
				throw new IllegalStateException("Setting up CATEnvironment for the plugin / KO", e);
			}
		}
	}
	
	/**
	 * Will depend upon initEnv to be called first
	 */
	private void initSession() {
		if (session == null) {
			// Requires env to be set. If the CATEnvironment constructor fails, initEnv throws and
			// this line is not reached from start.
			session = new CATSession(null, "English", env.getName(), null);
			CATSession.setCurrentSession(session);
			CATBLUITrace.getInstance().traceInfo("Setting up CATSession for the plugin / OK");
		}
	}
	
	public void setCATInstallPath(IProject proj) {
		// Starts with the tools install path, then appends one entry per workspace or prerequisite
		// directory.
		StringBuffer values = new StringBuffer();
		String intelValue = "";
		try {
			// For example, "/C:/tools/" becomes "\C:\tools\", and removing the last character
			// gives "\C:\tools".
			String URLString = CATVBTPluginUtilities.getServerInstallationPath().getPath();
			intelValue = URLString.replace('/', '\\');
			intelValue = intelValue.substring(0, intelValue.length()-1);
			values.append(intelValue);
		}
		catch (CoreException e) {
			// The list then starts with the first directory entry instead of the install path.
			CATBLUITrace.getInstance().traceError("Cannot retrieve tools install path");
		}
		String[] 	directories		= CATVBTPluginUtilities.getWspAndPrerequisites(proj, "intel_a");
		for (int i=0; i<directories.length; i++) {
			// A separator goes only between entries. For example, with no install path and
			// directories A and B, the result is "A\intel_a;B\intel_a".
			if (values.length() == 0) {
				values.append(directories[i]);
				values.append("\\");
				values.append("intel_a");
			}
			else {		
				values.append(";");
				values.append(directories[i]);
				values.append("\\");
				values.append("intel_a");
			}
		}
		// Makes sure a session exists, since this method can be called without start having
		// created one.
		initSession();
		// Overwrites any earlier CATInstallPath value in the session environment.
		session.getEnv().setValue("CATInstallPath", values.toString());
		CATBLUITrace.getInstance().traceInfo("CATEnvironment.INSTALLPATH"+" variable = "+values.toString());
	}

	/**
	 * Environment of the plugin, will only be created by the initEnv() method.
	 */
	public CATEnvironment getEnv() {
		return env;
	}

	/**
	 * CATSession of the plugin, will only be created by the initSession() method.
	 */
	public CATSession getSession() {
		return session;
	}
	
	public CATBLUIProxy getNetworkProxy() {
		// Creates the proxy on the first call only; every later call returns the same object.
		if (networkProxy == null) {
			networkProxy = new CATBLUIProxy();
			return networkProxy;
		}
		else {
			return networkProxy;
		}
	}
}
