/*
 * Shows a read-only error page in the workbench: an error icon, a localized message, and a toggle
 * button that shows or hides a scrollable text area holding the details passed to the constructor.
 * The toggle's selection state alone decides the text area's visibility through widgetSelected,
 * which relies on createPartControl having built that text area first. Saving does nothing and the
 * part never reports itself dirty.
 */
package com.lanvebex.CATBLUI.ui;

import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

public class CATBLUIErrorDisplayEditor extends EditorPart implements SelectionListener {

	/**
	 * Stays null when the constructor gets null or an empty string; createPartControl then fills
	 * the text area with an empty string.
	 */
	private String errorDetailsMessage = null;

	/**
	 * Set only by createPartControl, which must run before any selection event reaches
	 * widgetSelected.
	 */
	private Text errorDetailsTextArea = null;

	public CATBLUIErrorDisplayEditor(String errorDetails) {
		super();
		if (errorDetails != null && !errorDetails.equals("")) {
			this.errorDetailsMessage = errorDetails;
		}
	}

	public CATBLUIErrorDisplayEditor() {
		this(null);
	}

	public void doSave(IProgressMonitor monitor) {
	}
	public void doSaveAs() {
	}
	public void gotoMarker(IMarker marker) {
	}
	/**
	 * With an input, the title is the input's name, so the input must be an IFileEditorInput or
	 * the cast throws ClassCastException; with no input, a localized default title is used.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		if (input != null)
			setPartName(((IFileEditorInput)input).getName());
		else {
			setPartName(CATVBTMsg.get("ERROR_EDITOR.TITLE"));
		}
	}
	public boolean isDirty() {
		return false;
	}
	public boolean isSaveAsAllowed() {
		return false;
	}

	public void createPartControl(Composite parent) {

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		parent.setLayout(gridLayout);

		Label errorImage = new Label(parent, SWT.NONE);
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		errorImage.setImage(image);

		Label errorMsg = new Label(parent, SWT.NONE);
		errorMsg.setText(CATVBTMsg.get("ERROR_EDITOR.MESSAGE"));

		Button displayButton = new Button(parent, SWT.TOGGLE);
		displayButton.setText(CATVBTMsg.get("ERROR_EDITOR.SHOW_DETAILS"));

		GridData gd = new GridData();
		gd.horizontalAlignment = 32;
		// Spanning both grid columns puts the button on its own row below the icon and the
		// message.
		gd.horizontalSpan = 2;
		displayButton.setLayoutData(gd);
		displayButton.addSelectionListener(this);

		errorDetailsTextArea = new Text(parent,SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		errorDetailsTextArea.setBackground(CATBLUIColorConstants.white);
		errorDetailsTextArea.setText(errorDetailsMessage != null ? errorDetailsMessage : "");
		// Hidden until the toggle is pressed; gd2 lets it take all the remaining space once it is
		// shown.
		errorDetailsTextArea.setVisible(false);

		GridData gd2 = new GridData();
		gd2.horizontalSpan = 2;
		gd2.horizontalAlignment = GridData.FILL;
		gd2.verticalAlignment = GridData.FILL;
		gd2.grabExcessVerticalSpace = true;
		gd2.grabExcessHorizontalSpace = true;
		errorDetailsTextArea.setLayoutData(gd2);
	}

	public void setFocus() {
	}
	/**
	 * A default selection is handled exactly like a plain click.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
	/**
	 * Reads the toggle's new state: pressed switches the label to "hide" and shows the details,
	 * released restores the "show" label and hides them.
	 */
	public void widgetSelected(SelectionEvent e) {
		Button button = (Button)e.getSource();
		if (button.getSelection()) {
			button.setText(CATVBTMsg.get("ERROR_EDITOR.HIDE_DETAILS"));
			errorDetailsTextArea.setVisible(true);
		} else {
			button.setText(CATVBTMsg.get("ERROR_EDITOR.SHOW_DETAILS"));
			errorDetailsTextArea.setVisible(false);
		}
	}
}
