package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUIWsdlParser;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catvbtjbase.CATVBTClassLoader;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Factory used to manage action list
 */
public class CATBLUIActionFactory{
	
	/**
	 * setParser must be called before getWSDLName, getInterfaceID or getParser is used.
	 */
	public class SimpleActionDescriptor{
		private String _actionName;
		/**
		 * Every action from one WSDL shares a single parser instance.
		 */
		private CATBLUIWsdlParser _parser;
		
		public void setActionName(String value){
			_actionName = value;
		}
		
		public void setParser(CATBLUIWsdlParser parent){
			_parser = parent;
		}
		
		public String getWSDLName(){
			return _parser.getWsdlName();
		}
		public String getInterfaceID(){
			return _parser.getInterfaceIDName();
		}
		
		public String getActionName(){
			return _actionName;
		}
		
		public  CATBLUIWsdlParser getParser(){
			return _parser;
		}
	}
	
	private Vector _webActionList = new Vector();  // list of simpledescriptor
	private Vector _helperList = new Vector(); // list of simpledescriptor
	private String[] _prereqs; 

	/**
	 * File names already parsed. A WSDL with the same file name in a later prerequisite is
	 * skipped, so the first prerequisite wins.
	 */
	private Vector _loadedWSDL = new Vector();
	/**
	 * Gets the same entries in the same order as _loadedWSDL. It backs getListOfWSDLNames.
	 */
	private Vector _webServiceWsdlList = new Vector();
	
	private CATBLUIWACEditor _editor;
	
	  private IProgressMonitor monitor = null;
	/**
	 * constructor
	 * @param editor the editor
	 * @param progressMonitor the monitor
	 */
	public CATBLUIActionFactory(CATBLUIWACEditor editor, IProgressMonitor progressMonitor) {
		
		_editor =editor;
		monitor = progressMonitor;
		// Prerequisite workspaces are resolved for the "intel_a" platform. That folder name is
		// also used in the paths below.
		_prereqs = CATVBTPluginUtilities.getWspAndPrerequisites(editor.getCurrentProject(),"intel_a");
		// get helpers
		computeHelperList(editor.getCurrentProject());
		// get the web actions of the local WSDL catalogue
		computeWebActionList(editor.getCurrentProject());
	}
	

	private void computeHelperList(IProject project){
	try {
		String file = null;
		file = CATVBTPluginUtilities.getServerInstallationPath().getFile();
		file = file +"resources/CATVBTServer/CATJWACHelper.xml";
		if (file!= null){
			CATBLUITrace.getInstance().traceInfo("Parse : "+ file);
			// One parser serves all helper descriptors.
			CATBLUIWsdlParser wsdlParser = new CATBLUIWsdlParser(_editor, project,file,"CATJWACHelper", monitor);
			wsdlParser.parse();
			Enumeration enumeration = wsdlParser.getListOfActionName().elements();
			while (enumeration.hasMoreElements()) {
				String actionName = (String)enumeration.nextElement();
				SimpleActionDescriptor descriptor = new SimpleActionDescriptor();
				descriptor.setActionName(actionName);
				descriptor.setParser(wsdlParser);
				_helperList.add(descriptor);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	}	

	private void computeWebActionList(IProject project){
		String path;
	// scan the wsdl folder of each prerequisite
	for (int i=0;i<_prereqs.length;i++){
		StringBuffer pathBuf = new StringBuffer();
		// For prerequisite "C:\ws" on Windows, this gives "C:\ws\intel_a\resources\wsdl".
		pathBuf.append(_prereqs[i]).append(File.separatorChar);

		  pathBuf.append("intel_a").append(File.separatorChar);
		  pathBuf.append("resources");

		pathBuf.append(File.separatorChar).append("wsdl");
		path = pathBuf.toString();
		CATBLUITrace.getInstance().traceInfo("Services path: " + path);
	
		String[] wsdllist = null;
		
		// scan the wsdl folder
		try {
			File dir = new File(path);
			if (dir.exists()&& dir.isDirectory())
				wsdllist = dir.list(new ServiceFileFilter(".wsdl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			// The task restarts for each prerequisite folder, sized by its file count. worked(1)
			// fires only for newly parsed files, so skipped duplicates leave units unreported.
			if (wsdllist!= null && wsdllist.length!= 0){
				if (monitor != null){
					monitor.beginTask(CATVBTMsg.get("Progress.Parsing.WSDL"), wsdllist.length);
					monitor.subTask(" ");
				}
				
			for(int j=0;j<wsdllist.length;j++){
				String wsdlFile = wsdllist[j];
				if (!_loadedWSDL.contains(wsdlFile)){
					_loadedWSDL.addElement(wsdlFile);
					_webServiceWsdlList.addElement(wsdlFile);
					CATBLUITrace.getInstance().traceInfo("Parse " + wsdlFile);
					int subIndex = wsdlFile.lastIndexOf(".wsdl");
					// The filter guarantees the ".wsdl" suffix, so subIndex is non-negative. For
					// example, "Orders.wsdl" gives service "Orders".
					String serviceName = wsdlFile.substring(0, subIndex);
					CATBLUIWsdlParser wsdlParser = new CATBLUIWsdlParser(_editor, project,path+File.separatorChar +wsdlFile,serviceName, monitor);
					wsdlParser.parse();
					Enumeration enumeration = wsdlParser.getListOfActionName().elements();
					while (enumeration.hasMoreElements()) {
						String actionName = (String)enumeration.nextElement();
						SimpleActionDescriptor descriptor = new SimpleActionDescriptor();
						descriptor.setActionName(actionName);
						descriptor.setParser(wsdlParser);
						_webActionList.add(descriptor);
					}
					if (monitor != null)
						monitor.worked(1);
				}// endif
			} // end loop wsdl files
		}
		
	}// end loop prereqs
		
	}
	
	/**
	 * Returns the first helper with this exact name, or null if none.
	 */
	public CATBLUIActionFactory.SimpleActionDescriptor getHelperSimpleActionByName(String name){
		Enumeration enumeration = _helperList.elements();
		while (enumeration.hasMoreElements()) {
			CATBLUIActionFactory.SimpleActionDescriptor descriptor =
				(CATBLUIActionFactory.SimpleActionDescriptor)enumeration.nextElement();
			if (descriptor.getActionName().equals(name))
				return descriptor;
		}
		return null;
	}

	
 public class ServiceFileFilter implements FilenameFilter {
	private   String _suffix;
	public ServiceFileFilter(String suffix){
		_suffix = suffix;
	}
    public boolean accept(File dir, String name) {
       // The suffix match is case-sensitive: "A.WSDL" is not accepted.
       if ((name != null)&&(name.endsWith(_suffix))){
         return true;
       }
       else{
         return false;
       }
    }
 }
 /**
  * get the list of web action
  * @return a vector with objects of SimpleActionDescriptor
  */
 public Vector getListOfSimpleWebActionDescriptor(){
	 // Returns the live list, not a copy. Changes made by callers affect the factory.
	 return _webActionList;
 }

 /**
  * get the list of helpers
  * @return a vector with objects of SimpleActionDescriptor
  */ 
 public Vector getListOfSimpleHelperDescriptor(){
	 // Returns the live list, not a copy.
	 return _helperList;
 }
 
 /**
  * get the list of web action name
  * @return a vector with web actions name
  */ 
 public Vector getListOfWebActionName(){
	 Vector names = new Vector();
	 Enumeration enumeration = _webActionList.elements();
	 while (enumeration.hasMoreElements()){
		SimpleActionDescriptor descriptor =   (SimpleActionDescriptor)enumeration.nextElement();
		names.add(descriptor.getActionName());
	 }
	 return names;
 }
 
 /**
  * This method creates a valid action to be used by a behavior, from the methods of the given port interface class
  */
 public CATBLUIWebAction getWebActionByClass(String operationName, String portInterfaceName,
		 String serviceInterfaceName, String locatorMethodName, String serviceKey, CATBLUIBehavior behavior, boolean isView){	
	 
	 // The action is named after the interface method it wraps. It is created with isView false.
	 CATBLUIWebAction action = new CATBLUIWebAction(operationName,behavior,false);
	 action.setPortInterfaceID(portInterfaceName);
	 action.setServiceLocatorMethod(locatorMethodName);
	 action.setServiceInterfaceID(serviceInterfaceName);
	 action.setServiceKey(serviceKey);
	 
	    Class interfaceClass = null;
		try {
			// If the class cannot be loaded, the exception is printed and the action is returned
			// without argument lists.
			interfaceClass  = CATVBTClassLoader.getClassLoader(_editor.getCurrentProject()).loadClass(portInterfaceName);
			Method methods[] = interfaceClass.getMethods();
			for (int nm=0; nm<methods.length;nm++){
				// Every overload with this name overwrites the argument lists, so the last match
				// in getMethods() order is kept.
				if (methods[nm].getName().equals(operationName)){ // method found
					// arguments treatment
					Class[] argsType = methods[nm].getParameterTypes();
					Vector list_Args = new Vector();
					Vector list_Ouputs = new Vector();
					
					for (int j=0;j<argsType.length;j++){
						CATBLUIArg argument = null;
							// If the argument is an array, use the component type followed by []
							if(argsType[j].isArray())
							{
								// Arrays use readable names, e.g. String[] becomes
								// "java.lang.String[]" instead of "[Ljava.lang.String;".
								argument = new CATBLUIArg("Arg" + j, argsType[j].getComponentType().getName() + "[]", action);
							}
							else
							{
								// Arguments are named by position: Arg0, Arg1 and so on.
								argument = new CATBLUIArg("Arg" + j, argsType[j].getName(), action);
							}
						list_Args.add(argument);
					}
					action.setInputArgList(list_Args);
					
					Class returnType = methods[nm].getReturnType();
					// A void method gets no output, which makes getActionReturnType report "void".
					if (returnType != null && !(returnType.getName().equals("void"))){
						// If the returnType is an array, use the component type followed by []
						if(returnType.isArray())
						{
							list_Ouputs.add(new CATBLUIArg("return", returnType.getComponentType().getName()  + "[]", action));
						}
						else
						{
							list_Ouputs.add(new CATBLUIArg("return", returnType.getName(), action));
						}
					}
					action.setOutputArgList(list_Ouputs);
				} // end method found
			}// end for methods
			} catch (Exception e) {
				e.printStackTrace();
			}
	return action;
 }
  
 /**
  * This method creates a valid helper to be used by a behavior.
  * @param type the type of the helper
  * @param name the name of the helper
  * @param behavior the behavior
  * @param isView boolean - is called from the view
  * @return a CATBLUIHelper
  */
 public CATBLUIHelper getHelperByName(String type, String name, CATBLUIBehavior behavior, boolean isView){
	 CATBLUIHelper helper = new CATBLUIHelper(name,behavior,isView);
	 Enumeration enumeration = _helperList.elements();
	 SimpleActionDescriptor descriptor= null;
	 while (enumeration.hasMoreElements()){
		  SimpleActionDescriptor descriptor2  = (SimpleActionDescriptor) enumeration.nextElement();
		  // Takes the first descriptor whose parser is "CATJWACHelper" and fills the helper's
		  // arguments from it. Returns null when no helper was loaded.
		  if (descriptor2.getParser().getWsdlName().equals("CATJWACHelper")){
			  descriptor = descriptor2;
			  descriptor.getParser().fillActionArgument(helper);
			  helper.setActionClassName("com.lanvebex.catjwebapplicationcomposer.catjwacruntime.CATJWACHelper");
			return helper;
		  }
	 }
	 return null;
 } 
 
 
 public CATBLUIWebAction getWebActionByName(String wsdlname, String name, CATBLUIBehavior behavior,boolean isView){
	 Enumeration enumeration = _webActionList.elements();
	 CATBLUIWsdlParser parser = null;
	 while (enumeration.hasMoreElements()){
		 SimpleActionDescriptor descriptor = (SimpleActionDescriptor)enumeration.nextElement();
		 // Both the action name and the WSDL name must match, so same-named actions from different
		 // WSDLs stay distinct.
		 if (descriptor.getActionName().equals(name) && descriptor.getParser().getWsdlName().equals(wsdlname)){
			 parser = descriptor.getParser();
			 break;
		 }
	 }
	 if (parser== null)
		 return null;
	 return parser.getWebActionByName(name,behavior,isView);
	 }

 /**
  * @return An Array of String with the loaded wsdl file names
  */
 public String[] getListOfWSDLNames(){
	 // A snapshot array, in load order.
	 String[] names = new String[_webServiceWsdlList.size()];
	 for(int i = 0; i< _webServiceWsdlList.size(); i++)
	 {
		 names[i] = (String) _webServiceWsdlList.get(i);
	 }
	 return names;
 }
 /**
  * Get the web actions registered within the given WSDL file
  * @param aWsdlFileName : Name of the WSDL file to consider; including extension (".wsdl") .
  * @return an Enumeration of CATBLUIActionFactory.SimpleActionDescriptor
  */
 public Enumeration getAllWebActionsDefinedInWSDL(String aWsdlFileName)
 {
	 Vector actions = new Vector();
	 
	 Enumeration enumeration = _webActionList.elements();
	 while (enumeration.hasMoreElements()) {
		 CATBLUIActionFactory.SimpleActionDescriptor descriptor =
			 (CATBLUIActionFactory.SimpleActionDescriptor)enumeration.nextElement();
		 // ".wsdl" is appended to the stored name, so the argument must include the extension with
		 // matching case.
		 if((descriptor.getWSDLName() + ".wsdl").equals(aWsdlFileName))
		 {
			 actions.addElement(descriptor);	
		 }
	 }
	 
	 return actions.elements();
 }
}
