/*
 * Turns a CATBLUIRoot model into Java source held by the root's XMLDlgJava controller: for each
 * sheet of each process it adds widget fields and a fixed set of imports, then builds one public
 * void method per behavior, and finally saves. Each method body is a try block of statements
 * generated from the behavior's actions and links, followed by catch blocks. The walk keeps the
 * current sheet, behavior, method and page number in fields, and this generator is passed to model
 * callbacks such as declareActionVariable, getVariable and declareArgument, which can read that
 * context through the public getters.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.CATBLUI.model.CATBLUIAction;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIHelper;
import com.lanvebex.CATBLUI.model.CATBLUILink;
import com.lanvebex.CATBLUI.model.CATBLUINotification;
import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.model.CATBLUIProcess;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.model.CATBLUIUserAction;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava;
import com.lanvebex.catvbteclipse.JavaMethodHandler;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.xmlmap.code_generation.XMLMapGenerateJavaCode;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

	public class CATBLUICodeGenerator
	{
		CATBLUIRoot				_root;

		public static final int	JAVA = 0;

		/**
		 * True when the behavior being generated is the one named by the sheet's onNext or
		 * onPrevious notification; getMethod then makes the generated ServiceException handler
		 * cancel the page change.
		 */
		private boolean					_changeSheet;
		
		private XMLDlgJava		_java;

		private CATBLUIWSManager _wsManager;

		private IProject		_proj;
		private IProgressMonitor	_monitor;
		private String			_currentModule;
		private String			_currentFramework;
		private CATBLUISheet	_currentSheet;
		private CATBLUIBehavior	_currentBehavior;
		private JavaMethodHandler		_currentMethod = null;
		/**
		 * Counts sheets across all processes without resetting per process, starting at 1: two
		 * processes with 2 and 3 sheets give pages 1 to 5.
		 */
		private int				_currentPageNumber = 0;


		public CATBLUICodeGenerator(CATBLUIWSManager iWSManager, IProject iProj)
		{
			_wsManager = iWSManager;
			_proj = iProj;
		}


		/**
		 * Only a CATBLUIRoot produces output. Any exception is printed and swallowed, and then
		 * saveJava is skipped. The monitor is always finished and _monitor cleared.
		 */
		public void generate(CATBLUIObject iInput,
				IProgressMonitor iProgressMonitor)
		{

			try
			{
				_monitor = iProgressMonitor;
				if(_monitor != null)
				{
					// The task is sized at 15 units, and getMethod reports one unit per generated
					// behavior.
					_monitor.beginTask(CATVBTMsg.get("Progress.Generating.Java"),15);
					_monitor.subTask(" ");				
				}

				if (iInput instanceof CATBLUIRoot)
				{
					_root = (CATBLUIRoot)iInput;
					_java = ((CATBLUIRoot)iInput).getJavaController();
					_currentModule = _java.getModuleName();
					_currentFramework = _java.getFrameworkName();
					// Reset here so that every generate call numbers pages from 1 again.
					_currentPageNumber = 0;
					
					Enumeration en = ((CATBLUIRoot)iInput).getListOfProcess();

					while (en.hasMoreElements())
					{
						CATBLUIProcess proc = (CATBLUIProcess)en.nextElement();
						Enumeration enProc = proc.getListOfSheet();

						// Parallel arrays passed to JavaMethodHandler for every generated method;
						// the generated error handling refers to iDialog from the second array, so
						// these names must stay in step with the statement text built in
						// getMethod.
						String[] baseClasses = {"CATDialog","CATNotification","Object"};
						String[] baseInterfaces = {"iDialog","iNotification","iObject"};

						while(enProc.hasMoreElements())
						{
							_currentPageNumber += 1;
							_currentSheet = (CATBLUISheet)enProc.nextElement();
							generateFields(_java,_currentSheet);
							 	
							_java.addImport("com.lanvebex.catjdialog.CATUserDialog");
							_java.addImport("com.lanvebex.catjdialog.CATDialog");
							_java.addImport("com.lanvebex.catjdialog.CATNotification");
							_java.addImport("com.lanvebex.catjwebapplicationcomposer.catjwacruntime.CATJWACEapp");
							_java.addImport("com.lanvebex.catjwebapplicationcomposer.catjwacruntime.CATJWACHelper");
							_java.addImport("com.lanvebex.catjwebapplicationcomposer.catjwacruntime.CATJWACPage");
							_java.addImport("com.lanvebex.PPRNBbase.uid.PortalUID");
							_java.addImport("java.lang.reflect.Method");
								
						Vector vecBehavior = _currentSheet.getListOfBehavior();
						String nextBehaviorName = "";
						String previousBehaviorName = "";
						// If several notifications share a name, the last one's behavior name is
						// kept; when none exists the name stays empty.
						Enumeration enNotif = _currentSheet.getListOfNotification().elements();
						while(enNotif.hasMoreElements())
						{
							CATBLUINotification obj = (CATBLUINotification)enNotif.nextElement();
							if (obj.getName().equals("onNext"))
							{
								nextBehaviorName = obj.getBehaviorName();
							}
							if (obj.getName().equals("onPrevious"))
							{
								previousBehaviorName = obj.getBehaviorName();
							}  
						} 
						
						
							if(vecBehavior != null)
							{
								Enumeration enBehavior = vecBehavior.elements();
								
								while(enBehavior.hasMoreElements())
								{
									_currentBehavior = (CATBLUIBehavior)enBehavior.nextElement();	
									// _changeSheet has to be set before getMethod runs, since
									// getMethod reads it while closing the generated try block.
									if (_currentBehavior.getName().equals(nextBehaviorName) || _currentBehavior.getName().equals(previousBehaviorName))
									{
										_changeSheet = true;
									} else {
										_changeSheet = false;
									}
									// A fresh handler per behavior: getMethod fills it through
									// _currentMethod and only then is it handed to _java, so the
									// order of these three lines matters.
									_currentMethod = new JavaMethodHandler("void",_currentBehavior.getMethodName(),baseClasses,baseInterfaces,null,"public");
									getMethod(_currentBehavior);											
									_java.setMethod(_currentMethod);
								}
							}
						}
					}
					_java.saveJava(iProgressMonitor);
					
					_monitor = null;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if(iProgressMonitor != null)
				{
					iProgressMonitor.done();
				}
				_monitor = null;
			}
		}

		private void generateFields(XMLDlgJava ioJava, CATBLUISheet iSheet)
		{
			Enumeration en = iSheet.getListOfWidgets().elements();
			while(en.hasMoreElements())
			{
				CATBLUIWidget obj = (CATBLUIWidget)en.nextElement();
				ioJava.addImport(obj.getXMLDlgControl().getCATDialogClassName());
				ioJava.createField(obj.getXMLDlgControl().getCATDialogShortClassName(),obj.getFieldName());
			} 
		}

		/**
		 * Builds the body of _currentMethod: every action first declares its variables through a
		 * callback on this, then the ordered list of actions and links becomes statements in that
		 * order, and the try opened here is closed with catch blocks. lastSheet ends up as the
		 * error sheet of the last web action that has an error process and names the page the
		 * generated ServiceException handler starts.
		 */
		private void getMethod(CATBLUIBehavior iBehavior)
		{
		  String lastSheet = "";
			if(_monitor != null)
			{
				_monitor.subTask(CATVBTMsg.get("Progress.Generating.Java.Behavior")+ " " + iBehavior.getName());
			}
			_currentMethod.addStatement("\t\ttry\n{\n");
			
			Enumeration en = iBehavior.getListOfAction();
			Enumeration enLink = iBehavior.ordonnanceLinkActionList().elements();
			while (en.hasMoreElements())
			{
				CATBLUIAction currentAction = (CATBLUIAction)en.nextElement();
				// All declarations are emitted before any invocation, so later statements can
				// refer to the variables of any action in the behavior.
				currentAction.declareActionVariable(this);
			}
			
			while (enLink.hasMoreElements())
			{ 	
				Object currentObj  = enLink.nextElement();
				if(currentObj instanceof CATBLUIWebAction)
				{
					resolveAction((CATBLUIWebAction)currentObj);
					if(((CATBLUIWebAction)currentObj).getErrorProcess() != null)
						lastSheet = ((CATBLUIWebAction)currentObj).getErrorProcess().getSheet().getName();
				}
				else if(currentObj instanceof CATBLUIUserAction)
								resolveUserAction((CATBLUIUserAction)currentObj);
				else if(currentObj instanceof CATBLUIHelper )
								resolveUserAction((CATBLUIHelper)currentObj);
				else
				{ 
					resolveLink((CATBLUILink)currentObj);
				}
			}
			if(iBehavior.containsWebAction())
				{              
					// This text closes the try, opens the ServiceException catch and an inner if
					// on eapp; the next statements close only the if, and the final statement
					// below closes the catch.
					_currentMethod.addStatement ( "}\ncatch(javax.xml.rpc.ServiceException ex)\n"+
						"{\nCATJWACEapp eapp = CATJWACEapp.getEapp(iDialog);\n" + 
						"if(eapp != null)\n" +
						"{\n" +
						" eapp.setErrorPageData(\"" + lastSheet + "\",\"Exception\",ex);\n" +
						"eapp.startErrorPage(\"" + lastSheet + "\",ex);\n"	);
					if(_changeSheet) 
							_currentMethod.addStatement ( "((CATJWACPage)iDialog).cancelChangePageOperation(true);\n");
					_currentMethod.addStatement ("\n}\n");
				}
			// With a web action the leading brace closes the ServiceException catch; without one
			// it closes the try itself, so every generated method ends with a catch of Exception.
			_currentMethod.addStatement ("}\n" +
							"catch(Exception e)\n{\ne.printStackTrace();\n}\n");
			if(_monitor != null)
			{
				_monitor.worked(1);
			}

		}

		
		/**
		 * User actions and helpers have no locator step; the action's class name text is used
		 * directly as the receiver of the generated call.
		 */
		private void resolveUserAction(CATBLUIAction iAction)
		{
      invokeAction(iAction.getActionClassName(),iAction);
		}


		/**
		 * For a port interface a.b.FooPort and a service interface a.b.FooService, this declares
		 * _varFooServiceLocator = new a.b.FooServiceLocator(), declares FooPortInterface
		 * initialised to null, assigns FooPortInterface from the locator method, then calls the
		 * action on FooPortInterface.
		 */
		private void resolveAction(CATBLUIWebAction iAction)
		{
			_currentMethod.addStatement("// resolving action :" +
						iAction.getName() + "\n");
			_currentMethod.addStatement("\n");
			String returnType = iAction.getPortInterfaceID();
			String svcType = iAction.getServiceInterfaceID();
      String tmpReturnType = returnType;
      String svcVarName;
      int index = returnType.lastIndexOf(".");
      if (index != -1) {
        tmpReturnType = returnType.substring(index + 1);
      }
      svcVarName = tmpReturnType + "Interface";
			
			if((svcType == null) || (svcType.length() == 0))
			{
				// With no service interface only a comment is emitted, and the call below still
				// targets svcVarName without declaring it here.
				_currentMethod.addStatement("// whoaaaa, nothing to hold on to\n");
			}
			else 
			{				
				
				String locatorName = svcType + "Locator";
				String locatorVar = "_var" + locatorName.substring(locatorName.lastIndexOf('.') + 1);    

				// The guards let several web actions of the same service in one behavior share the
				// locator and port variables instead of declaring them twice.
				if (! _currentMethod.variableAlreadyDefined(locatorVar)) {
       
          _currentMethod.declareVariable(locatorName,locatorVar,"new " + locatorName + "()");
				}

				if (! _currentMethod.variableAlreadyDefined(svcVarName)) {

          _currentMethod.declareVariable(returnType,svcVarName,"null");
				}
				
					_currentMethod.addStatement("   " + svcVarName +
						" = " + locatorVar + "." 
						+ iAction.getLocatorMethod() + "();\n");
			} 
			
			invokeAction(svcVarName, iAction);
		}

    /**
     * Emits the call inside its own braces. A return value goes into a variable named action name
     * plus return argument name: action getPrice with return argument result gives getPriceresult
     * = agent.getPrice(...). Holder arguments are wrapped in temporaries before the call and
     * unwrapped after it.
     */
    private void invokeAction(String agentVar, CATBLUIAction iAction) {

      String returnValue = "";
      StringBuffer invokeParams = new StringBuffer("");
      CATBLUIArg returnArg = null;

			_currentMethod.addStatement("{\n");
			
			if(iAction.hasReturnType())
			{
				returnArg = iAction.getReturnType();
				returnValue = iAction.getName() + returnArg.getName();
			}
      Enumeration enArg = iAction.getListOfInputArg().elements();
			while(enArg.hasMoreElements())
			{
				CATBLUIArg input = (CATBLUIArg)enArg.nextElement();
				if (input.isHolder()) {
          String javaType = input.getType();
          // Builds the holder class name by capitalising the type: int gives IntHolder, so for an
          // argument x the code declares IntHolder xTmp and copies x into it.
          String holderType = javaType.substring(0,1).toUpperCase() +
              javaType.substring(1,javaType.length());
          _currentMethod.addStatement(holderType +
												"Holder " + input.getVariable(this) + "Tmp = new " + holderType + "Holder();\n");
					_currentMethod.addStatement(input.getVariable(this) + "Tmp.setValue(" + 
							input.getVariable(this) + ");\n");
					invokeParams.append(input.getVariable(this) + "Tmp" + ",");
				} else {
					invokeParams.append(input.getVariable(this) + ",");
				}
			}

			enArg = iAction.getListOfOutputArg().elements();
			while(enArg.hasMoreElements())
			{
				CATBLUIArg input = (CATBLUIArg)enArg.nextElement();
				if (input.isHolder()) {
					// Skips the return argument (compared by reference) and any output already
					// wrapped as an input (compared by name), so no Tmp variable is declared
					// twice.
					if ((returnArg != input) && ! listContainsArg(iAction.getListOfInputArg(),input)) {
						String javaType = input.getType();
						String holderType = javaType.substring(0,1).toUpperCase() +
								javaType.substring(1,javaType.length());
						_currentMethod.addStatement(holderType +
														"Holder " + input.getVariable(this) + "Tmp = new " + holderType + "Holder();\n");
						_currentMethod.addStatement(input.getVariable(this) + "Tmp.setValue(" + 
								input.getVariable(this) + ");\n");
						invokeParams.append(input.getVariable(this) + "Tmp" + ",");
					}
				} 
			}

			// Replaces the trailing comma with a space: "a,bTmp," becomes "a,bTmp "; with no
			// arguments the buffer is empty and nothing changes.
			int indexCar = invokeParams.toString().lastIndexOf(",");
			if(indexCar != -1)
				invokeParams.setCharAt(indexCar," ".charAt(0));
			if(!returnValue.equals(""))
				{
			_currentMethod.addStatement(returnValue +
									" = " +
									agentVar + "." + iAction.getName() +
									"(" + invokeParams + ");\n");
				}
			else 
				{
          _currentMethod.addStatement(agentVar + "." + iAction.getName() +
                  "(" + invokeParams + ");\n");
				}

			enArg = iAction.getListOfOutputArg().elements();
			while(enArg.hasMoreElements())
			{
				CATBLUIArg output = (CATBLUIArg)enArg.nextElement();
				// Copies every holder output except the return argument back from its Tmp,
				// including outputs whose Tmp was created in the input loop.
				if ((returnArg != output) && output.isHolder()) {
					_currentMethod.addStatement(output.getVariable(this) + "="
																			+ output.getVariable(this) + "Tmp.getValue();\n");
				}
			}
			
			_currentMethod.addStatement("}\n");

    }

    /**
     * Both arguments declare themselves first. An automatic mapping assigns the input straight to
     * the output; otherwise the input is copied into a <var>_map variable, an output <var>_map is
     * declared from its type, optional XML mapping code fills it, and it is assigned to the
     * output. Without an XML map object the output gets the freshly declared value.
     */
    private void resolveLink(CATBLUILink iLink)
		{
			_currentMethod.addStatement("// resolving link \n");

			CATBLUIArg input = iLink.getInputArg();
			input.declareArgument(this);
			CATBLUIArg output = iLink.getOutputArg();
			output.declareArgument(this);

			if(iLink.isAutomaticMapping())
			{     
				_currentMethod.addStatement(output.setArgumentValue(this,
																															input) + ";\n");
			}
			else 
			{   
				String inputVarName = input.getVariable(this) + "_map";
				String outputVarName = output.getVariable(this) + "_map";
				XMLMapMappingObject xmlObj = iLink.getXMLMapObject();

				_currentMethod.declareVariable(input.getType(),inputVarName,
																			input.retrieveArgumentValue(this));
				CATBLUIUtil.declareVariableFromType(_currentMethod,
															outputVarName,output.getType());
				if(xmlObj != null)
				{
					String inputTypeName = input.getType();
					String outputTypeName = output.getType();
					XMLMapGenerateJavaCode xmlMapGenerateJavaCode;
					// The two flags follow which side ends in Replica: neither gives
					// (false,false), output only gives (false,true), and an input Replica gives
					// true plus whether the output is also a Replica.
					if(!inputTypeName.endsWith("Replica") &&
							!outputTypeName.endsWith("Replica"))
					{
						xmlMapGenerateJavaCode = new XMLMapGenerateJavaCode(xmlObj,false,false);
					}
					else if(!inputTypeName.endsWith("Replica") &&
							outputTypeName.endsWith("Replica"))
					{
						xmlMapGenerateJavaCode = new XMLMapGenerateJavaCode(xmlObj,false,true);
					}
					else 
        	{
						xmlMapGenerateJavaCode = new XMLMapGenerateJavaCode(xmlObj,true,outputTypeName.endsWith("Replica"));          
					}
					
				 	xmlMapGenerateJavaCode.SetJavaMethodHandler(_currentMethod);
				 	xmlMapGenerateJavaCode.SetJavaRessourceHandler(_java);
				 	xmlMapGenerateJavaCode.SetVariableInputName(inputVarName);
				 	xmlMapGenerateJavaCode.SetVariableOutputName(outputVarName);
					// clean up the DataSet if any 
					if(outputTypeName.endsWith("Replica"))
					{
						_currentMethod.addStatement(outputVarName + ".getModels().getItem(0).getInstances().removeAll();\n");
        	}
					// generate the mapping code
					_currentMethod.addStatement(xmlMapGenerateJavaCode.GenerateCode()+"\n");        
                    // If both types are replica, fill 'input' from 'output'
					if(inputTypeName.endsWith("Replica") && outputTypeName.endsWith("Replica"))
					{
						_currentMethod.addStatement(inputVarName+"="+outputVarName+";\n");
        	}
				}
				_currentMethod.addStatement(output.setArgumentValue(this,outputVarName) + ";\n");
			}
		}

		/**
		 * These getters let model objects called back with this generator read the current walk
		 * state.
		 */
		public int getCurrentPage()
		{
			return _currentPageNumber;
		}

		public CATBLUISheet getCurrentSheet()
		{
			return _currentSheet;
		}

		public CATBLUIBehavior getCurrentBehavior()
		{
			return _currentBehavior;
		}
		
		public JavaMethodHandler getCurrentMethod()
		{
			return _currentMethod;
		}

		/**
		 * Matches by name rather than identity and stops at the first match; an empty list gives
		 * false.
		 */
		private boolean listContainsArg(Vector iList,CATBLUIArg iArg) {
			Enumeration enList = iList.elements();
			boolean isArgInput = false;
			while (enList.hasMoreElements() && !isArgInput) {
				CATBLUIArg arg = (CATBLUIArg)enList.nextElement();
				if (arg.getName().equals(iArg.getName())) {
					isArgInput = true;
				}
        
			}
			return isArgInput;
		}
	}
