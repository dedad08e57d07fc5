package com.lanvebex.CATBLUI.ws;

import com.lanvebex.CATBLUI.exception.CATBLUIStackTrace;
import com.lanvebex.CATBLUI.uddi.CATBLUIProxy;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.osgi.util.ManifestElement;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

/**
 *Generates a Java Proxy interface in order to invoke a web service. It can also determine the list of available modules
 *of the project.
 */
public class CATBLUIJavaProxyGenerator extends WorkspaceModifyOperation {
	private String framework = null;
	private String selectedModule = null;
	private IProject project = null;
	private String serviceKey = null;
	private String wsdlUrl = null;
	private String inquiryUrl = null;
	private String GenerationOutputStream = null;	
	private CATBLUIProxy networkProxy = null;
	    
	private static final String MODULES_EMPTY_LIST = "Empty list";
	private static final String WAITING_MESSAGE = "Generating proxy - Please wait...";

	/**
	 * Gets the modules of the project, taken from its source classpath entries.
	 */
	public String[] getModules() {
		List dependencies = new ArrayList();
		IClasspathEntry[] entries;
		try {		
			IJavaProject javaProject = JavaCore.create(project);
			entries = javaProject.getRawClasspath();
			for (int i = 0; i < entries.length; i++) {
				IClasspathEntry classpathEntry = null;		
				classpathEntry = entries[i];
				if (classpathEntry.getEntryKind()==IClasspathEntry.CPE_SOURCE) {
					IPath path = classpathEntry.getPath();
										
					// The module name is the third segment of the source path.
					String pathStr = path.toString();
					CATBLUITrace.getInstance().traceInfo(pathStr);
					StringTokenizer tok = new StringTokenizer(pathStr, "/");
					// The first two segments of a source path are skipped. For example,
					// "/Proj/Fw/Mod/src" yields "Mod", matching the <framework>/<module>/src
					// output layout used in execute.
					for(int j=0; j<2;j++)
						if(tok.hasMoreTokens())
							tok.nextToken();
					
					if(tok.hasMoreTokens())
						dependencies.add(tok.nextToken());								
				}
			}
		}catch(NullPointerException ne) {
			// Nothing to do. Console simply fails to get data.	
			CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(ne));
		}catch( JavaModelException me) {
			// Nothing to do. Console simply fails to get data.
			CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(me));			
		}

		String[] modules;
		// An empty result is replaced by the single MODULES_EMPTY_LIST entry, so the returned
		// array is never zero-length. Callers must test for that sentinel.
		if(dependencies.size() == 0)
			modules = new String[] {MODULES_EMPTY_LIST};
		else
			modules = new String[dependencies.size()];

		int i = 0;
		Iterator it = dependencies.iterator();
		CATBLUITrace.getInstance().traceInfo("List of modules available for java proxy generation : ");
		while(it.hasNext()) {
			String s = (String) it.next();
			modules[i] = s;
			CATBLUITrace.getInstance().traceInfo("\t" + s);
			i++;
		}
		
		return modules;
	}
	
	/**
	 * Determines if the project is using web services.
	 * 
	 */
	public boolean containsWebServiceModules() {
		String[] modules = getModules();
		if(modules.length == 0)
			return false;
		
		if(((String)modules[0]).equals(MODULES_EMPTY_LIST))
			return false;
				
		return true;
	}
	
	/**
	 * Sets Module.
	 */
	public void setModule(String module) {
		selectedModule = module;
	}
	
	/**
	 * Sets framework name i.e replica position under CATBLUI root directory.
	 */
	public void setFramework(String framework) {
		this.framework = framework;
	}

	public String getFramework() {
		return this.framework;
	} 
	
	/**
	 * Sets Project.
	 */
	public void setProject(IProject project) {
		this.project = project;
	}
	
	/**
	 * Sets service key.
	 */
	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}	
	
	/**
	 * Sets WSDL Url.
	 */
	public void setWsdlUrl(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	/**
	 * Sets Inquiry Url.
	 */
	public void setInquiryUrl(String inquiryUrl) {		
		this.inquiryUrl = inquiryUrl;
	}

	/**
	 * Sets Networkproxy.
	 */
	public void setNetworkProxy(CATBLUIProxy proxy) {
		networkProxy = proxy;
	}
	
	/**
	 * Generates Java Proxy Interface.
	 * Default generation options :
	 * -o <output directory> -U <proxyLogin> -P <proxyPassword> url_wsdl
	 * Also build the project
	 */
	public void execute(IProgressMonitor monitor) throws InvocationTargetException {			
		int exitValue = -1;
		boolean successfulExit = false;
		// inquiryUrl and networkProxy are optional. The other fields must be set before running.
		if(framework == null || selectedModule == null || project == null || serviceKey == null || wsdlUrl == null) {
			// Misusage. Simply return;
			CATBLUITrace.getInstance().traceError("Unable to generate java proxy interface / Wrong parameter(s)");
			CATBLUITrace.getInstance().traceError("Framework = " + framework);
			CATBLUITrace.getInstance().traceError("Module = " + selectedModule);
			CATBLUITrace.getInstance().traceError("Project = " + project);
			CATBLUITrace.getInstance().traceError("Service Key = " + serviceKey);
			CATBLUITrace.getInstance().traceError("WSDL URL = " + wsdlUrl);
			return;
		}

		IPath prjLocation = project.getLocation();
		
		String strPath = prjLocation.toString();
		IPath prjLocations = null;
		if (project != null) {
			try {
				// A project in the default workspace location has a null description location, so
				// the path is rebuilt from the workspace root and the project name.
				prjLocations = project.getDescription().getLocation();
			} catch (CoreException e) {
				// can not find the project = null the project has not been setted in this context
				e.printStackTrace();
			}
			// The project is not created in the PlugIn working space
			if (prjLocations == null)
				prjLocations = Platform.getLocation().append(project.getName());
		}
		
		// With a network proxy all seven slots hold -o dir -U user -P password url. Without one,
		// the url sits at index 2 and only the first three slots are used.
		String[] options = new String[7];
		// Fill the options table
		options[0] = "-o"; // output directory
		options[1] = prjLocations + "/"+framework + "/"+selectedModule+"/src";
		if(this.networkProxy != null) {
			options[2] = "-U";
			options[3] = networkProxy.getUser();
			options[4] = "-P";
			options[5] = networkProxy.getPassword();
			options[6] = wsdlUrl;				
		}else
			options[2] = wsdlUrl;
		
		// Without network proxy only the first three options are filled
		int optionCount = (this.networkProxy != null) ? options.length : 3;
		String tracedOptions = "";
		// Index 5 is the proxy password. It is reached only when a network proxy is set, because
		// otherwise optionCount is 3.
		for(int a=0;a<optionCount;a++) {
			// The proxy password is kept out of the trace
			tracedOptions += (a == 5 ? "****" : options[a]) + " ";
		}
		
		CATBLUITrace.getInstance().traceInfo("Compiler command line options = "+ tracedOptions);
		
		try {
			// Create the java class path using all libs provided by pluggin fragments
			Vector libs = new Vector();			
			// With true, bundles named in Require-Bundle are followed recursively and their "code"
			// libraries are added too.
			SearchPluginLibsAndPreqs("org.apache.axis", new Vector(), true, libs);
			String classPathString = new String();
			for(Enumeration e = libs.elements(); e.hasMoreElements() ;) {
				String libPath =(String) (String)e.nextElement();
				classPathString += libPath;
				classPathString += File.pathSeparator;
			}
			// Axis tools		
			List cmdArgs = new ArrayList();
			cmdArgs.add("java");
			cmdArgs.add("-classpath");
			cmdArgs.add(classPathString);
			if(this.networkProxy != null) {
				cmdArgs.add("-Dhttp.proxyPort=8080");
				cmdArgs.add("-Dhttp.proxyHost=proxy");
			}
			cmdArgs.add("org.apache.axis.wsdl.WSDL2Java");
			for(int a=0;a<optionCount;a++)
				cmdArgs.add(options[a]);
		    
			// The array form runs the command without a shell, so each argument is passed
			// verbatim.
			Process traceGeneration = Runtime.getRuntime().exec((String[]) cmdArgs.toArray(new String[cmdArgs.size()]));
			InputStream gen_stdin = traceGeneration.getInputStream();
			InputStream gen_stderr = traceGeneration.getErrorStream();
			try{
				int stdin_avalaible = gen_stdin.available();
			 int stderr_avalaible = gen_stderr.available();
			 boolean processRunning = true;
			    // Both streams are drained while the process runs, so the child does not stall on
			    // a full pipe. Only bytes already available are read, so the loop never blocks on
			    // a read.
			    while((stdin_avalaible > 0) || (stderr_avalaible > 0) || (processRunning==true)) {
					byte stdin_data[] = null;
					byte stderr_data[] = null;
					if(stdin_avalaible > 0)	{
						stdin_data = new byte[stdin_avalaible];
						gen_stdin.read(stdin_data, 0, stdin_avalaible);
						if(GenerationOutputStream == null)
							GenerationOutputStream = new String(stdin_data);
						else 
							GenerationOutputStream = GenerationOutputStream.concat(new String(stdin_data));
					}
					if(stderr_avalaible > 0) {
						stderr_data = new byte[stderr_avalaible];
						gen_stderr.read(stderr_data, 0, stderr_avalaible);
						if(GenerationOutputStream == null)
							GenerationOutputStream = new String(stderr_data);
						else 
							GenerationOutputStream = GenerationOutputStream.concat(new String(stderr_data));
					}
					try{
						// Check if the traceGeneration process has ended
						exitValue = traceGeneration.exitValue();
						processRunning = false;
					}catch(Exception e2){
						// Process still running
					}
					stdin_avalaible = gen_stdin.available();
					stderr_avalaible =  gen_stderr.available();
				}
			}catch(IOException exception1){
				// Output reading stops on I/O errors
			}finally{
				try{
					gen_stdin.close();
					gen_stderr.close();
					traceGeneration.getOutputStream().close();
				}catch(IOException exception2){
					// Nothing to do
				}
			}
					
			// An I/O error can end the read loop before the exit code is captured. exitValue then
			// stays -1 and the run counts as failed.
			traceGeneration.waitFor();		    
			if(exitValue == 0) {
				// The success flag is set before refresh, classpath update and build. A failure in
				// those steps is only printed and does not raise InvocationTargetException.
				successfulExit=true;
				// The generation process was a success. Refresh resource tree
				IContainer framework2 = (IContainer) project.findMember(framework);
				IContainer module = (IContainer) framework2.findMember(selectedModule);				
				IContainer src = (IContainer) module.findMember("src");				
				src.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						              					 
			        // Update classpath
			        Vector libs2 = new Vector();
			        // With false, only the axis bundle's own libraries go on the project
			        // classpath, not those of the bundles it requires.
			        SearchPluginLibsAndPreqs("org.apache.axis", new Vector(), false, libs2);
			        insertLibsInPath(project, libs2, monitor);			        

			        // Build the project after succes geration process
			        // Use a fixed build request type (incremental build) to avoid virtually unsetting 
			        // the build flag on the resources of the project (there will always be at least the generated .java files 
			        // to parse...
			        project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);			        
			}
		}catch(Throwable t){
		    t.printStackTrace();
		}
		// GenerationOutputStream is never reset, so an instance that is reused carries output from
		// earlier runs. It is null if the tool printed nothing.
		if(!successfulExit)
			throw new InvocationTargetException(new Exception(GenerationOutputStream));
		
		return;
	}
	
	void SearchPluginLibsAndPreqs(String pluginId, Vector listPlugins, boolean searchImports, Vector libs) throws IOException {
		Bundle depBundle = Platform.getBundle(pluginId);
		Dictionary dict = depBundle.getHeaders();
	    String sreqBundles = (String) dict.get(Constants.REQUIRE_BUNDLE);
		ManifestElement[] reqBundles = null;
			try {
				// A missing Require-Bundle header parses to null, which skips the recursion.
				reqBundles = ManifestElement.parseHeader(Constants.REQUIRE_BUNDLE, sreqBundles);
			if(searchImports == true) {
				if(reqBundles != null) {
					for(int i=0; i<reqBundles.length; i++) {
						String nextReq = reqBundles[i].getValue();
						// listPlugins records visited bundle ids, so require cycles and shared
						// prerequisites are walked only once.
						if(!listPlugins.contains(nextReq)) {
							listPlugins.add(nextReq);
							SearchPluginLibsAndPreqs(nextReq, listPlugins, searchImports, libs);					
						}
					}
				}
			}
		} catch (BundleException e) {
			}
	
		String sClasspath = (String) dict.get(Constants.BUNDLE_CLASSPATH);
		ManifestElement[] classpaths = null;
		try {
			classpaths = ManifestElement.parseHeader(Constants.BUNDLE_CLASSPATH, sClasspath);

			URL theURL = Platform.resolve(depBundle.getEntry("/"));
			if(classpaths != null) {
				for (int j=0; j<classpaths.length; j++) {
					// Only a Bundle-ClassPath entry named exactly "code" is collected, resolved
					// against the bundle root as a file path.
					if("code".equals(classpaths[j].getValue()))
						libs.add(theURL.getFile() + classpaths[j].getValue());
				}
			}
		}catch (BundleException e) {
		}
	}
	
	void insertLibsInPath(IProject destPrj, Vector libs,IProgressMonitor monitor) {
		monitor.setTaskName(CATVBTMsg.get("CAAService.ModulePkgScan"));
		try {
			//Get a Java project
			IJavaProject javaPrj = null;
			javaPrj = JavaCore.create(destPrj);
			IClasspathEntry[] baseLibPath = javaPrj.getRawClasspath();
			Enumeration plugins = libs.elements();
			for(; plugins.hasMoreElements() ;) {
				String libPath =(String) (String)plugins.nextElement();
				Path thePath  = new Path(libPath);
				int i=0;
				boolean entryNotFound = false;
				int baseLibPathSize = baseLibPath.length;
				// entryNotFound turns true on a match and ends the scan. Only binary library
				// entries with an equal path count.
				while(i<baseLibPathSize && entryNotFound==false) {
					int contentKind = baseLibPath[i].getContentKind();
					int entryKind = baseLibPath[i].getEntryKind();
					if ((contentKind==IPackageFragmentRoot.K_BINARY)&&
						(entryKind==IClasspathEntry.CPE_LIBRARY)) {
						IPath theLibPath = baseLibPath[i].getPath();
						System.out.println("thePath:" +theLibPath.toString() );
						if(theLibPath.equals(thePath))
							entryNotFound = true;
					}
					i++;
				}
				if(entryNotFound == false) {
					// Each new library grows the array by one. Later comparisons include it, so a
					// library listed twice is added once.
					IClasspathEntry[] newBaseLibPath = new IClasspathEntry[baseLibPathSize+1];
					for(int j=0; j<baseLibPathSize; j++)
						newBaseLibPath[j] = baseLibPath[j];
					newBaseLibPath[baseLibPathSize]= JavaCore.newLibraryEntry(thePath, null, null);
					baseLibPath = newBaseLibPath;
				}
			}
			monitor.setTaskName(CATVBTMsg.get("CAAService.SetLibpathTask"));
			// The classpath is written once after all additions. A CoreException leaves it
			// unchanged.
			javaPrj.setRawClasspath(baseLibPath, monitor);
		}catch(CoreException e) {
		}
	}	
}
