/*
 * Collects a method name, a table of input arguments and a return type. From them it builds a
 * CATBLUIUserAction and inserts a matching public static stub method into the UserCode Java file
 * beside the controller. The constructor takes the root from the editor, and createDialogArea
 * builds the widgets only when that root exists. On OK, okPressed checks the name, calls
 * createAction to turn the table rows and combo into argument lists, then calls
 * createMethodInJavaFile to write the stub. The dialog closes only if neither throws; after that
 * getUserAction returns the action.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIUserAction;
import com.lanvebex.CATBLUI.ui.CATBLUIWACEditor;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJava;
import com.lanvebex.catvbtjbase.CATVBTMsg;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CATBLUICreateUserActionDialog extends Dialog
{
  /**
   * Error IDs passed to onError, which picks the message texts from them.
   */
  protected static final String METHOD_NAME = "MethodNameError";
  protected static final String CREATION_FILE = "JavaClassCreationError";
  protected static final String METHOD_NAME_EXISTS = "MethodNameAlreadyExists";
  
  /**
   * Filled by createDialogArea as the controller's Java class name plus UserCode, so Foo gives
   * FooUserCode, and given to every action createAction builds.
   */
  protected String className = null;
	protected Text methodNameText = null;
  protected Table inputTable = null;
  protected Button removeInputButton = null;
  protected Button addInputButton = null;
  protected Combo returnTypeCombo = null;
	/**
	 * Stays null when no editor is given, in which case the dialog area is left empty.
	 */
	private CATBLUIRoot root = null;
	private CATBLUIWACEditor wacEditor = null;
	private CATBLUIBehavior parent = null;
	/**
	 * Result of the last createAction call made from okPressed.
	 */
	private CATBLUIUserAction userAction = null;

	public CATBLUICreateUserActionDialog(Shell parentShell, CATBLUIWACEditor wacEditor, CATBLUIBehavior parent) 
	{
		super(parentShell);
		this.wacEditor = wacEditor;
		if(wacEditor != null){
		    root = wacEditor.getRoot();
		}
		this.parent = parent;
	}


	protected Control createDialogArea(Composite parent) 
	{
		Composite composite = new Composite(parent,SWT.NONE);

		// check if the root is valid, otherwise we can't create the action
		if (null==root)
		{
			// Without a root no widgets are built, so the text, table, buttons and combo keep
			// their null values.
			return composite;
		}

		composite.setLayout(new GridLayout());
		GridData layoutData = new GridData ();
		layoutData.grabExcessVerticalSpace = true;
	  
	    // General Part Group
		Group generalGroup = new Group(composite, SWT.NONE);
		GridLayout generalLayout=new GridLayout();
		layoutData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
		generalGroup.setLayoutData(layoutData);
		generalLayout.numColumns = 2;
		generalGroup.setLayout(generalLayout);
		generalGroup.setText("General Information");

		Label label = new Label(generalGroup, SWT.NONE);
		label.setText("Framework :");
		label = new Label(generalGroup, SWT.NONE);
		label.setText(root.getJavaController().getFrameworkName());

		label = new Label(generalGroup, SWT.NONE);
		label.setText("Module :");
		label = new Label(generalGroup, SWT.NONE);
		label.setText(root.getJavaController().getModuleName());

		label = new Label(generalGroup, SWT.NONE);
		label.setText("Class name :");
		className = root.getJavaController().getJavaClassName()+"UserCode";
		label = new Label(generalGroup, SWT.NONE);
		label.setText(className);

		label = new Label(generalGroup, SWT.NONE);
		label.setText("Method Name :");
		methodNameText = new Text(generalGroup, SWT.BORDER);
		layoutData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
		layoutData.grabExcessHorizontalSpace = true;
		methodNameText.setLayoutData(layoutData);


	    // Input Args Group
		Group geoGroup = new Group(composite, SWT.NONE);
		GridLayout geoLayout=new GridLayout();
		geoLayout.numColumns = 2;
		geoGroup.setLayout(geoLayout);
		geoGroup.setText("Input Argument Definition");

		// MULTI lets several rows be selected and removed together.
		inputTable = new Table(geoGroup, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
		inputTable.setLayout(new RowLayout());

		layoutData = new GridData ();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
	    // Spanning four rows keeps the table beside both buttons in the two-column group.
	    layoutData.verticalSpan = 4;		
	    inputTable.setLayoutData(layoutData);
	    inputTable.setEnabled(true);
	    // Any selection enables Remove; the remove handler disables it again once the selected
	    // rows are gone.
	    inputTable.addListener (SWT.Selection, new Listener ()
	    {
        public void handleEvent (Event e)
        {
          removeInputButton.setEnabled(true);
        }
      });

		TableColumn column0 = new TableColumn(inputTable, SWT.NONE);
		column0.setText("Name");
		column0.setWidth(180);

		TableColumn column1 = new TableColumn(inputTable, SWT.NONE);
		column1.setText("Type");
		column1.setWidth(178);

		inputTable.setLinesVisible(true);
		inputTable.setHeaderVisible(true);
		
		// add input button
		addInputButton = new Button(geoGroup, SWT.PUSH);
		layoutData = new GridData ();
		layoutData.verticalAlignment = SWT.END;
		layoutData.horizontalAlignment = GridData.FILL;
		addInputButton.setLayoutData(layoutData);
		addInputButton.setText("Add Input");
		addInputButton.addListener (SWT.Selection, new Listener ()
        {
          public void handleEvent (Event e)
          {
            String name = "";
            String type = "";
            // The argument dialog blocks in open until it is closed. A row is added only when it
            // returns a non-empty name, with the type stored as returned.
            CATBLUINewArgumentDlg nad = new CATBLUINewArgumentDlg(CATBLUISessionData.SUPPORTED_TYPES,getShell());
	        nad.setText("Define Argument");
            nad.open();
            name = nad.getInputName();
            type = nad.getInputType();
            if ((name != null)&&(!name.equals("")))
            {
              String[] data = new String[2];
              data[0] = name;
              data[1] = type;
              TableItem item = new TableItem(inputTable, SWT.NONE);
              item.setText(data);
            }
          }
        });

		// remove input button
		removeInputButton = new Button(geoGroup, SWT.PUSH);
		layoutData = new GridData ();
		layoutData.verticalAlignment = SWT.END;
		layoutData.horizontalAlignment = GridData.FILL;
		removeInputButton.setLayoutData(layoutData);
		removeInputButton.setText("Remove Input");
		removeInputButton.addListener (SWT.Selection, new Listener ()
        {
          public void handleEvent (Event e)
          {
            // Removing the selected indices leaves nothing selected, so the button is disabled
            // again.
            inputTable.remove(inputTable.getSelectionIndices());
            removeInputButton.setEnabled(false);
          }
        });
        // Starts disabled until a row is selected.
        removeInputButton.setEnabled(false);
		
		// Return Type Group
		Group geoGroup3 = new Group(composite, SWT.NONE);
		GridLayout geoLayout3=new GridLayout();
		layoutData = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
		geoGroup3.setLayoutData(layoutData);
		geoLayout3.numColumns = 2;
		geoGroup3.setLayout(geoLayout3);
		geoGroup3.setText("Return Type information");

		label = new Label(geoGroup3, SWT.NONE);
		label.setText("Return Type :");
		
		// Created without READ_ONLY, so a return type can also be typed in.
		returnTypeCombo = new Combo(geoGroup3, SWT.NONE);
		String[] types = CATBLUIUtil.getSupportedTypes();
		// void is put first: supported types String and int become void, String, int, and index 0
		// makes void the default.
		String[] items = new String [types.length + 1];
		items[0] = "void";
		for(int i = 0; i<types.length;i++){
		    items[i+1] = types[i]; 
		}
		returnTypeCombo.setItems (items);
		returnTypeCombo.select(0);
		
		return composite;
	}

	protected CATBLUIUserAction createAction(String methodName) throws Exception
	{
		// Without a behavior parent no action is built; createMethodInJavaFile then returns at
		// once and the dialog still closes with a null action.
		if (null==parent)
		{
			return null;
		}
		CATBLUIUserAction action  = new CATBLUIUserAction (className,methodName,parent, true);
		
		Vector listOfInputArg = new Vector();
		TableItem[] items = inputTable.getItems();
		for (int i = 0; i < items.length; i++)
		{
		    // Column 0 gives the argument name and column 1 its type, in table order.
		    listOfInputArg.add(new CATBLUIArg(items[i].getText(0),items[i].getText(1),action));
		}
		action.setInputArgList(listOfInputArg);

		Vector listOfOutputArg = new Vector();
		String returnType = returnTypeCombo.getText();
		// For void no output list is set, so the action carries no return argument.
		if(!returnType.equals("void")){
		    if (returnType.equals("CATDialog")){
		        // The short CATDialog choice is replaced by its fully qualified name.
		        returnType = "com.lanvebex.catjdialog.CATDialog";
		    }
		    // The return value is recorded as an output argument named return.
		    listOfOutputArg.add(new CATBLUIArg("return",returnType,action));
			action.setOutputArgList(listOfOutputArg);
		}
		
		return action;
	}

	protected void createMethodInJavaFile(CATBLUIUserAction action) throws Exception
	{
		if (null==action)
		{
			return;
		}

		// open the Java file; an exception is thrown if it can't be created
		XMLDlgJava JavaFile = new XMLDlgJava(wacEditor.getLayoutEditor());
	
		// get the Java file name
		IPath path = root.getControllerPath();
		String tmpString =  path.lastSegment().toString();
		// The class name is the file name up to its first dot, so Foo.xml gives Foo; a name
		// without a dot makes substring throw.
		String javaClassName = tmpString.substring(0,tmpString.indexOf("."));

		// aggregatePath points <Aggregate>UserCode.java
		IPath aggregatePath = path.removeLastSegments(1).append(javaClassName+"UserCode.java");
		// The path is resolved against the workspace root, so it must be workspace-relative.
		IFile aggregateIFile = ResourcesPlugin.getWorkspace().getRoot().getFile(aggregatePath);

		JavaFile.loadJava(aggregateIFile, true);

		// Throwing here makes okPressed keep the dialog open after the error has been shown.
		if (!JavaFile.exists())
		{
		  onError(CREATION_FILE,IStatus.ERROR);				
			throw new Exception();
		}

		// get the method descriptor
		Vector inputArgList = action.getListOfInputArg();
		// Only argument types are passed, so a method with the same name and parameter types
		// counts as present whatever its argument names are.
		String[] inputArgs = new String[inputArgList.size()];
		for(int i = 0; i<inputArgList.size();i++){
		    inputArgs[i] = ((CATBLUIArg) inputArgList.get(i)).getType();
		}
		if (JavaFile.methodExists(action.getName(),inputArgs)) 
		{
			// Nothing is written, saved or revealed in that case, but the action is kept and the
			// dialog closes.
			return;
		}
		
		// get signature elements
		boolean hasCatDialogArg = false;
		boolean hasPortalUIDArg = false;
		String returnArg = "void";
		if (action.hasReturnType())
		{
		    returnArg = action.getReturnType().getType();
		}
		// endsWith matches both the short and the qualified form, such as
		// com.lanvebex.catjdialog.CATDialog from createAction; these flags decide which imports
		// are added below.
		if(returnArg.endsWith("CATDialog")){
		    hasCatDialogArg = true;
		}
		else if(returnArg.endsWith("PortalUID") || returnArg.endsWith("PortalUID[]")){
		    hasPortalUIDArg = true;
		}
		String methodArgs = "";
		Vector argList = action.getListOfInputArg();
		for(int i = 0; i<argList.size();i++){
		    String argType = ((CATBLUIArg) argList.get(i)).getType();
		    String argName = ((CATBLUIArg) argList.get(i)).getName();
		    methodArgs +=argType+" "+argName+",";
		    if(argType.endsWith("CATDialog")){
		        hasCatDialogArg = true;
		    }
		    else if(argType.endsWith("PortalUID") || argType.endsWith("PortalUID[]")){
		        hasPortalUIDArg = true;
		    }
		}
		// Drops the trailing comma, so "String a,int b," becomes "String a,int b"; with no
		// arguments the string stays empty.
		if(methodArgs.indexOf(",") > 0){
		    methodArgs = methodArgs.substring(0, methodArgs.length()-1);
		}
		String returnStatement = "";
		String returnInitStatement = "";
		// The stub returns nothing for void; otherwise it declares rc as false for boolean, 0 for
		// int, double and float, null for other types, and returns it. For method doIt taking
		// String a and returning int this yields public static int doIt(String a) with rc=0.
		if(returnArg.equals("void")){
		    returnStatement = "\t\treturn;";
		}
		else if(returnArg.equals("boolean")){
		    returnInitStatement = "\t\t"+returnArg+" rc=false;\n";
		    returnStatement = "\t\treturn rc;";
		}
		else if(returnArg.equals("int") || returnArg.equals("double") || returnArg.equals("float")){
		    returnInitStatement = "\t\t"+returnArg+" rc=0;\n";
		    returnStatement = "\t\treturn rc;";
		}
		else{
		    returnInitStatement = "\t\t"+returnArg+" rc = null;\n";
		    returnStatement = "\t\treturn rc;";
		}
		
		// insert a method 
		boolean done = JavaFile.createMethod(
			"\tpublic static " + returnArg + " " + action.getName() + "(" + methodArgs + ")\n" +
			"\t{\n"+ 
			returnInitStatement + 
			returnStatement + "\n" +
			"\t}\n");
		// A failed insertion only shows a warning; imports are still added, the file is saved and
		// the dialog closes.
		if (!done) 
		{
			onError(METHOD_NAME,IStatus.WARNING);
		}

		//Add the necessary imports
		if(hasCatDialogArg){
		    JavaFile.addImport("com.lanvebex.catjdialog.CATDialog");
		}
		// The PortalUID import is added only when hasPortalUIDArg is set.
		if(hasPortalUIDArg){
		    JavaFile.addImport("com.lanvebex.PPRNBbase.uid.PortalUID");
		}
		
		// The file is saved before the method is revealed by name.
		JavaFile.saveJava();
		JavaFile.revealInJavaEditor(action.getName());
	}

    /**
	 * {@inheritDoc}
	 */
	protected void okPressed()
	{
		String methodName = methodNameText.getText();
		// An empty name shows an error and returns without closing.
		if ((null==methodName) || methodName.equals(""))
		{
		  onError(METHOD_NAME,IStatus.ERROR);
			return;
		}
		// super.okPressed runs only when both steps finish without throwing; userAction is set
		// even if writing the method then fails.
		try
		{
			userAction = createAction(methodName);
			createMethodInJavaFile(userAction);
			super.okPressed();		    
		}
		catch (Exception e)
		{
			// A failure is only printed, and the dialog stays open so the user can retry.
			e.printStackTrace();
		}
	}
		 
	/**
	 * Picks the recommendation and reason texts from the ID; an ID matching neither branch leaves
	 * both empty.
	 */
	protected void onError(String errorID, int severity)
	{
	    final String symbName  = "UserAction";

	    String errorTitle = CATVBTMsg.get ("UserAction.Error.Title");

	    String recommendations = "";
	    String errorMessage = "";

	    if (errorID.equals(METHOD_NAME))
	    {
	      recommendations = CATVBTMsg.get ("UserAction.Error.MethodName.Recommandations");
	      errorMessage = CATVBTMsg.get ("UserAction.Error.MethodName.Reasons");
	    }

	    if (errorID.equals(CREATION_FILE))
	    {
	      recommendations = CATVBTMsg.get ("UserAction.Error.CreationFile.Recommandations");
	      errorMessage = CATVBTMsg.get ("UserAction.Error.CreationFile.Reasons");
	    }

	    Shell shell = null;
	    // The plugin ID UserAction and code 1 are the same for every error.
	    Status status = new Status (severity, symbName, Integer.parseInt("1"), errorMessage, null);
	    ErrorDialog dlg = new ErrorDialog (shell, errorTitle, recommendations, status, severity);
	    dlg.open ();
	}
	
	/**
	 * Null until OK succeeds, and also when no behavior parent was given.
	 */
	public CATBLUIUserAction getUserAction()
	{
		return userAction;
	}
}
