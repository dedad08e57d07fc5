/*
 * Lets the user choose a module for Java proxy generation and then runs the generator. The
 * framework is shown read-only, the combo is filled with the generator's modules, and each
 * selection is written straight into the generator. The same generator is the runnable executed
 * under a progress dialog when Generate is pressed. The dialog closes after Generate whatever the
 * outcome, so callers learn the result from isGenerationSuccessful.
 */
package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.CATBLUI.ws.CATBLUIJavaProxyGenerator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CATBLUIProxyGenerationDialog extends Dialog implements SelectionListener
{
	private Text textFramework = null;
	private Combo comboModules = null;
	private CATBLUIJavaProxyGenerator proxyGenerator = null;
	/**
	 * Becomes true only when a generation run returns without an exception or a cancellation, and
	 * it is never reset to false.
	 */
	private boolean GenerationSuccessful = false;
	
	private static final String TITLE_PROXY_GENERATION = "Generate Java proxy interface";
	private static final String L_FRAMEWORK = "Framework :";
	private static final String L_MODULE = "Module :";
	private static final String B_GENERATE = "Generate :";
	
	private static final String ERROR_PANEL_TITLE = "Proxy generation failure";
	private static final String ERROR_PANEL_MESSAGE = "Unable to proceed";
	
	public CATBLUIProxyGenerationDialog(CATBLUIJavaProxyGenerator proxyGenerator, Shell parentShell)
	{
		super(parentShell);
		this.proxyGenerator = proxyGenerator;
	}
	
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(TITLE_PROXY_GENERATION);
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite)super.createDialogArea(parent);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		Label lFramework = new Label(container, SWT.NONE);
		lFramework.setText(L_FRAMEWORK);
		textFramework = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.widthHint = 200;
		textFramework.setLayoutData(gridData);
		textFramework.setText(proxyGenerator.getFramework());
		Label lModules = new Label(container, SWT.NONE);
		lModules.setText(L_MODULE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		lModules.setLayoutData(gridData);
		comboModules = new Combo(container, SWT.READ_ONLY);
		comboModules.setItems(proxyGenerator.getModules());
		// Selects the first module and pushes it into the generator at once, so the generator has
		// a module even if the user never touches the combo.
		comboModules.select(0);
		proxyGenerator.setModule(comboModules.getText());
		comboModules.addSelectionListener(this);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		comboModules.setLayoutData(gridData);
		
		return container;
	}
	
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, B_GENERATE, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Copies each new combo choice into the generator, so the generator always holds the module
	 * shown on screen.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == comboModules)
		{
			proxyGenerator.setModule(comboModules.getText());
		}
	}

	/**
	 * Covers the default-selection event, such as pressing Enter in the combo, in the same way as
	 * a normal selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
		if (e.getSource() == comboModules)
		{
			proxyGenerator.setModule(comboModules.getText());
		}
	}

	/**
	 * Generate runs the generator under a progress dialog that works off the UI thread and can be
	 * cancelled. Every button then falls through to the base handler.
	 */
	protected void buttonPressed(int buttonId)
	{
		if (buttonId == IDialogConstants.OK_ID)
		{
			try 
			{
				new ProgressMonitorDialog(getShell()).run(true, true, proxyGenerator);
				// Reached only if run returned normally. An exception from the generator or a
				// cancellation skips this line and leaves the flag false.
				GenerationSuccessful = true;
			} 
			catch (InvocationTargetException e) 
			{
				CATBLUIErrorDialog.displayWarningDialog(this.getShell(), ERROR_PANEL_TITLE, ERROR_PANEL_MESSAGE, "\n"+e.getTargetException().getMessage());
			}
			catch (InterruptedException e)
			{
				CATBLUITrace.getInstance().traceInfo("Proxy generation process cancelled");
			}
		}
		// Runs after a success, a failure or a cancellation alike, so pressing Generate always
		// closes the dialog with the OK return code, and Cancel closes it with the Cancel code.
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Package-private, so only classes in this package can read the result after the dialog has
	 * closed.
	 */
	boolean isGenerationSuccessful() {
		return GenerationSuccessful;
	}
}
