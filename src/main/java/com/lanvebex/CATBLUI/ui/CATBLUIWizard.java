/*
 * Builds and paints a wizard view of the current sheet. It is a grid composite with a heading
 * strip, an optional left column of action labels, a page area and a button strip. render creates
 * these widgets and fills the action list from the current sheet's action clicks, using their
 * NLS-resolved titles. It then calls showCurrentSelection, which renders the selected child
 * control into the page area and attaches context menus. paintControl draws labels, heading text
 * and button images on demand, using the hover index in currentMouseSelection that the button
 * strip's mouse listeners keep up to date. insertPage adds a UserDialog child for a sheet,
 * subscribes its model to the active editor's layout editor and outline, and moves it to the
 * requested index.
 */
package com.lanvebex.CATBLUI.ui;

import com.lanvebex.CATBLUI.model.CATBLUIActionClick;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineContentPage;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgComposite;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCompositeBase;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgContainer;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgCursor;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgDrawable;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgGridLayout;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgJNode;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUserDialog;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgUtil;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizard;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgWizardAddPageNotification;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CATBLUIWizard extends XMLDlgWizard 
{
	// the canvas on the left holding the Action labels
	private Canvas 				leftCanvas			= null;	
	// a list of labels Corresponding to possible Actions
	private Vector 				leftAction			= null;	
	// the current list of possible Actions, if empty will display as a simple Title
	private Vector		_actionList	= null;		
	// a pointer on the model root data
	private CATBLUIRoot			modelRoot			= null;		
	
	public CATBLUIWizard(XMLDlgJNode parent, XMLDlgComposite model, IProgressMonitor theProgressMonitor, CATBLUIRoot theModelRoot)
	{
		super(parent, model, theProgressMonitor);
		// Field initializers run after the superclass constructor returns, so _actionList is null
		// at this point and a fresh vector is always created here; modelRoot must not be null,
		// because render and paintControl dereference it.
		if ( _actionList == null) _actionList  = new Vector();
		modelRoot = theModelRoot;
	}

	public void dispose() 
	{	
		super.dispose();
	}

	/**
	 * Add a new Action to the Action List
	 * @param newlabel the new label to display in the list
	 */
	private void addAction(String newlabel)
	{
		// Insertion order is the top-to-bottom order of the labels in the left column.
		_actionList.addElement(newlabel);
	}
	
	/**
	 * reset the current Action list
	 */
	private void resetAction()
	{
		// Cleared at the start of each render so that rendering again does not add a second copy
		// of the labels.
		_actionList.removeAllElements();
	}
	
	/**
	 * create all the sub element, including display the current control
	 * 
	 * @param parent
	 */
	public void render(Composite parent)
	{
		Composite wzComposite = new Composite(parent, SWT.NONE);
		// The new composite becomes this control's SWT widget before addBehavior is called.
		controlWidget = wzComposite;
		addBehavior();	
		resetAction();
		for (Enumeration enumActionClick = modelRoot.getCurrentSheet().getListOfActionClick() ; enumActionClick.hasMoreElements() ; )
		{
			CATBLUIActionClick nextActionClick = (CATBLUIActionClick)enumActionClick.nextElement();
			String nextNLSProperty = nextActionClick.getTileNlsPropertieName();
			// A lookup that returns the key itself counts as missing; for example, key "Act.Save"
			// coming back as "Act.Save" makes the label show the action's name instead.
			String nextString = modelRoot.getNls().getValue(nextNLSProperty);
			// fall back on the Action name when no NLS value is found
			if ( nextString.equals(nextNLSProperty) || nextString.length()==0 ) nextString =  nextActionClick.getName();
			addAction(nextString);
		}
		
		wzComposite.setBackground(XMLDlgUtil.backgroundButton);
		wzComposite.addPaintListener(this);
		
		XMLDlgGridLayout wzLayout = new XMLDlgGridLayout();
		// With actions, the left canvas takes column one and the page takes column two, while the
		// heading and the button strip span both columns; with no actions, everything stacks in
		// one column.
		if ( _actionList.size() > 0 ) 
		{
			wzLayout.numColumns = 2;
		}
		else
		{
			wzLayout.numColumns = 1;
		}
		wzLayout.horizontalSpacing = 2;
		wzLayout.verticalSpacing = 2;
		wzLayout.marginWidth = 2;
		wzLayout.marginHeight = 2;
		wzComposite.setLayout(wzLayout);
		
		top = new XMLDlgDrawable(wzComposite, SWT.NONE);
		top.setBackground(headingBackgroundColor);
		
		GridData gridData = new GridData();

		// The heading is the Title resource (or the wizard name when that is empty) joined with
		// the process and sheet NLS names, e.g. "Setup - Order - Header"; paintControl builds the
		// same string, so the two must stay in step.
		String wTitle = getResource("Title"); 
		if (wTitle.length() <= 0)
			wTitle = getName();
		String wProcess = modelRoot.getCurrentProcess().getNlsName();
		String wSheet = modelRoot.getCurrentSheet().getNlsName();
		String wZoneTitle = wTitle + " - " + wProcess + " - " + wSheet;
		// The text is measured with the heading font on a temporary GC and the extent becomes the
		// heading's preferred size; the GC is disposed at once because it holds a native resource.
		GC gc = new GC(top);
		gc.setFont(headingFont);		
		Point size = gc.stringExtent(wZoneTitle);
		gc.dispose();
		top.setOurSize(size);
		
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		// The span matches numColumns, so the heading stretches across the left column as well
		// when there is one.
		if ( _actionList.size() > 0 ) 
			gridData.horizontalSpan = 2;
		else
			gridData.horizontalSpan = 1;
		top.setLayoutData(gridData);
		
		top.addMouseListener(this);
		top.setCursor(XMLDlgCursor.arrowCursor);
		top.addPaintListener(this);
		
		//left Canvas actionClick
		leftCanvas = null;
		// leftCanvas stays null when there are no actions; showCurrentSelection checks it before
		// attaching a menu.
		if ( _actionList.size() > 0 )
		{
			leftCanvas = new Canvas(wzComposite, SWT.NONE);
			leftCanvas.setBackground(colorBackground);

			XMLDlgGridLayout leftLayout = new XMLDlgGridLayout();
			// Vertical stack
			leftLayout.numColumns = 1;
			leftLayout.horizontalSpacing = 2;
			leftLayout.verticalSpacing = 2;
			leftLayout.marginWidth = 2;
			leftLayout.marginHeight = 2;
			leftCanvas.setLayout(leftLayout);
			
			GridData leftData = new GridData();
			leftData.grabExcessHorizontalSpace = false;
			leftData.grabExcessVerticalSpace = false;
	 		leftData.horizontalAlignment = GridData.FILL;
	 		leftData.verticalAlignment = GridData.FILL;
	 		leftData.horizontalSpan = 1;
			leftCanvas.setLayoutData(leftData);
			
			leftCanvas.addMouseListener(this);
			leftCanvas.setCursor(XMLDlgCursor.arrowCursor);
			leftCanvas.addPaintListener(this);
			
			// A new vector on each render; paintControl scans it to tell whether a paint event
			// comes from one of these labels.
			leftAction = new Vector();
			
			for (int i=0 ; i < _actionList.size() ; i++ )
			{
				String elementName = (String)_actionList.elementAt(i);
				XMLDlgDrawable label = new XMLDlgDrawable(leftCanvas, SWT.NONE);
				label.setBackground(colorBackground);
								
				// Each label is measured on a GC of the heading widget with label0Font, and the
				// extent becomes the label's preferred size.
				GC labelGC = new GC(top);
				labelGC.setFont(label0Font);		
				Point labelSize = labelGC.stringExtent(elementName);
				labelGC.dispose();

				label.setOurSize(labelSize);
				
				GridData labelData = new GridData();
				labelData.grabExcessHorizontalSpace = false;
		 		// Labels stack top-left at their measured size.
		 		labelData.horizontalAlignment = GridData.BEGINNING;
		 		labelData.verticalAlignment = GridData.BEGINNING;
		 		labelData.horizontalSpan = 1;
		 		labelData.verticalSpan = 1;
				label.setLayoutData(labelData);

				label.addMouseListener(this);
				label.setCursor(XMLDlgCursor.arrowCursor);
				label.addPaintListener(this);
				label.setText(elementName);
				leftAction.addElement(label);
			}
		}
		
		// The page fills the remaining width and height; in two-column mode it sits in the same
		// row as the left canvas.
		page = new Canvas(wzComposite, SWT.NONE);
		page.setBackground(colorBackground);
		GridData pageData = new GridData();
		pageData.grabExcessHorizontalSpace = true;
		pageData.grabExcessVerticalSpace = true;
 		pageData.horizontalAlignment = GridData.FILL;
 		pageData.verticalAlignment = GridData.FILL;
		page.setLayoutData(pageData);
		
		bottom = new XMLDlgDrawable(wzComposite, SWT.NONE);
		bottom.setBackground(colorBackground);
		bottom.setOurSize(getButtonImages());
		
		GridData bottomData = new GridData();
		bottomData.grabExcessHorizontalSpace = true;
 		bottomData.horizontalAlignment = GridData.FILL;
		if ( _actionList.size() > 0 ) 
			bottomData.horizontalSpan = 2;
		else
			bottomData.horizontalSpan = 1;
 		bottom.setLayoutData(bottomData);
		
 		bottom.addMouseListener(this);
 		bottom.setCursor(XMLDlgCursor.arrowCursor);
 		bottom.addPaintListener(this);
		
		// currentMouseSelection holds the hovered button index (0 Previous, 1 Next or Finish, 2
		// Cancel, -1 none); the strip is redrawn only when the index changes, to avoid a repaint
		// on every mouse move.
		bottom.addListener(SWT.MouseMove, new Listener()
		{
			public void handleEvent(Event event) 
			{
				int item = getCurrentMouseItem(event.x, event.y);
				if (item != currentMouseSelection)
				{
					currentMouseSelection = item;
					bottom.redraw();
				}
			}
		});
		
		bottom.addListener(SWT.MouseEnter, new Listener()
		{
			public void handleEvent(Event event) 
			{
				int item = getCurrentMouseItem(event.x, event.y);
				if (item != currentMouseSelection)
				{
					currentMouseSelection = item;
					bottom.redraw();
				}
			}
		});
		
		bottom.addListener(SWT.MouseExit, new Listener()
		{
			public void handleEvent(Event event) 
			{
				if (currentMouseSelection != -1)
				{
					// Leaving the strip clears the hover so that no button stays highlighted.
					currentMouseSelection = -1;
					bottom.redraw();
				}
			}
		});
		
		XMLDlgGridLayout gridLayout = new XMLDlgGridLayout();
		gridLayout.numColumns = 1;
		// The selected child control renders into the page as its single column.
		page.setLayout(gridLayout);

		// Reset so that showCurrentSelection does not dispose a control left over from an earlier
		// render.
		currentSelectionControl = null;
		showCurrentSelection();		
	}
	
	/**
	 * Construction of the display, depending of the current selection
	 */	
	public void showCurrentSelection()
	{
		// With no child pages, nothing is rendered and no context menus are attached.
		if (childControls.isEmpty())
			return;	

		// A negative index becomes 0, and an index past the end wraps to 0; for example, with 3
		// children a selection of 5 shows the first page.
		if (currentSelection < 0)
			currentSelection = 0;

		if (currentSelection > (childControls.size() - 1))
			currentSelection =  0;

		// The previous page's control is disposed before the next one renders into the same page
		// area.
		if (currentSelectionControl != null)
			currentSelectionControl.dispose();

		XMLDlgControl currentControl = (XMLDlgControl)childControls.elementAt(currentSelection);

		currentControl.render(page);
		// set popup menu
		top.setMenu(getMenuManager().createContextMenu(top));
		// The context menus are recreated on each call, and the left canvas gets one only when it
		// exists.
		if ( leftCanvas != null ) leftCanvas.setMenu(getMenuManager().createContextMenu(leftCanvas));
		bottom.setMenu(getMenuManager().createContextMenu(bottom));
		currentSelectionControl = currentControl.getSWTControl();
	}

	// here we may display top, bottom, leftActionList internal component 
	public void paintControl(PaintEvent e) 
	{
		// The event source is matched against the action labels first; only if it is none of them
		// are the heading, the button strip or the superclass checked.
		boolean done = false;
		XMLDlgDrawable labelSelected = null;
		if ( leftAction != null && leftAction.size() > 0 )
		{
			for (Enumeration enumLabel = leftAction.elements() ; enumLabel.hasMoreElements() && !done ; )
			{
				XMLDlgDrawable currentLabel = (XMLDlgDrawable) enumLabel.nextElement();
				if (e.getSource() == currentLabel) 
				{
					labelSelected = currentLabel;
					done = true;
				}
			}
		}
		if ( labelSelected != null )
		{
			// Draw the label
			e.gc.setFont(label0Font);
			e.gc.setForeground(label0Color);
			Rectangle rect = labelSelected.getBounds();
			String title = labelSelected.getText();
			Point size = e.gc.stringExtent(title);
			// The text is centred and clamped at 0; for example, a 100-pixel label with 60-pixel
			// text gives x = 20. The underline is drawn 2 pixels above the text's bottom edge.
			int x = Math.max(0, (rect.width - size.x) / 2);
			int y = Math.max(0, (rect.height - size.y) / 2);
			e.gc.drawString(title, x, y, false);
			// Draw a line underneath
			e.gc.setForeground(XMLDlgUtil.darkredColor);
			e.gc.drawLine(x, y+size.y-2, x+size.x, y+size.y-2);
		}
		else
			if (e.getSource() == top)
		    {
			    // Draw the title.
			    Rectangle rect = top.getBounds();
			    String wTitle = getResource("Title"); 
			    if (wTitle.length() <= 0)
				    wTitle = getName();

			    String wProcess = modelRoot.getCurrentProcess().getNlsName();
			    String wSheet = modelRoot.getCurrentSheet().getNlsName();
			    String wZoneTitle = wTitle + " - " + wProcess + " - " + wSheet;
			    if (wZoneTitle.length() <= 0)
				    wZoneTitle = getName();
			
			    e.gc.setForeground(headingForegroundColor);		  
			    e.gc.setFont(headingFont);
			    Point size = e.gc.stringExtent(wZoneTitle);
			    int x = Math.max(0, (rect.width - size.x) / 2);
			    int y = Math.max(0, (rect.height - size.y) / 2);
			    e.gc.drawString(wZoneTitle, x, y, true);
			}
			else if (e.getSource() == bottom)
			{
				// Draw the different button images
				// We draw from right to left, so we must decide which buttons should be displayed.

				Point size = bottom.getSize();

				// Cancel
				Rectangle buttonRect = new Rectangle(0, 0, imgCancelNormal.getImageData().width, imgCancelNormal.getImageData().height);
				// Buttons are placed right to left: Cancel sits 2 pixels from the right edge, and
				// each further button sits 3 pixels to the left of the one before. For example, in
				// a strip 400 wide with 80-wide images, Cancel is at x 318, Next or Finish at 235
				// and Previous at 152.
				buttonRect.x = size.x - buttonRect.width - 2;
				buttonRect.y = Math.max(0, (size.y - buttonRect.height) / 2);
				Image imgToUse = currentMouseSelection == 2 ? imgCancelHighlight : imgCancelNormal;
				e.gc.drawImage(imgToUse, buttonRect.x, buttonRect.y);
				
				// Generate the button on the right which can be Next or Finish
				if (childControls.size() == 0 || currentSelection == (childControls.size() - 1))
					imgToUse = imgFinishNormal;
				else
					imgToUse = imgNextNormal;				

				// Finish replaces Next on the last page, or when there are no pages; the position
				// comes from the normal image before the highlight variant is chosen.
				buttonRect.width = imgToUse.getImageData().width;
				buttonRect.height = imgToUse.getImageData().height;
				buttonRect.x -= buttonRect.width + 3;
				buttonRect.y = Math.max(0, (size.y - buttonRect.height) / 2);

				if (imgToUse == imgFinishNormal && currentMouseSelection == 1)
					imgToUse = imgFinishHighlight;
				else if (imgToUse == imgNextNormal && currentMouseSelection == 1)
					imgToUse = imgNextHighlight;
				e.gc.drawImage(imgToUse, buttonRect.x, buttonRect.y);					

				// Don't display the Previous button if this is the first page
				if (currentSelection != 0)
				{
					// Previous is drawn only when the current page is not the first.
					buttonRect.width = imgPreviousNormal.getImageData().width;
					buttonRect.height = imgPreviousNormal.getImageData().height;
					buttonRect.x -= buttonRect.width + 3;
					buttonRect.y = Math.max(0, (size.y - buttonRect.height) / 2);
					imgToUse = (currentMouseSelection == 0) ? imgPreviousHighlight : imgPreviousNormal;
					e.gc.drawImage(imgToUse, buttonRect.x, buttonRect.y);
				}
			}	
			else
			{
				// Sources other than the labels, the heading and the button strip are painted by
				// the superclass.
				super.paintControl(e);
			}
	}

	/**
	 * Returns the name of the class without the prefix
	 * com.lanvebex.CATBLUI.ui.CATBLUI
	 * 
	 * @return the name of the class
	 */
	protected String getShortClassName()
	{
		// The fixed prefix is cut off by its length; for this class,
		// "com.lanvebex.CATBLUI.ui.CATBLUIWizard" gives "Wizard".
		return this.getClass().getName().substring("com.lanvebex.CATBLUI.ui.CATBLUI".length());
	}
	
	// Insert a new page for the given sheet at the given index.
	public void insertPage(CATBLUISheet theModel, int iIndex)
	{
		// The new child takes the sheet's name as its Template attribute before loadExternalFile
		// is called, and the sheet keeps a reference back to it.
		XMLDlgUserDialog newPage = (XMLDlgUserDialog)insertTag("UserDialog");
		theModel.setXMLDlgControl(newPage);
		newPage.setCATNodeAttr("Template", theModel.getName());	
		newPage.loadExternalFile();
		newPage.setName(theModel.getName());	  
		// Propagate model
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Each workbench level may be null, and the page model is subscribed only when the active
		// editor is a CATBLUIWACEditor; the outline is subscribed only if that editor has one.
		if (window != null)
		{
			IWorkbenchPage page = window.getActivePage();
			if (page != null)
			{
				IEditorPart editor = page.getActiveEditor();
				if (editor != null && editor instanceof CATBLUIWACEditor)
				{
					XMLDlgCompositeBase pageModel = ((XMLDlgContainer)newPage).getModel();
					((CATBLUIWACEditor)editor).getLayoutEditor().subscribe(pageModel);
					CATBLUIOutlineContentPage outline = ((CATBLUIWACEditor)editor).getOutline();
					if (outline != null)
					{
						outline.subscribe(pageModel);
					}
				}
			}
		}		
		// The new page is moved to iIndex and selected; iIndex must lie between 0 and the count of
		// the other children. For example, with two existing pages and iIndex 1, it becomes the
		// second of three.
		if (childControls.contains(newPage))
		{
			childControls.remove(newPage);
			childControls.insertElementAt(newPage, iIndex);
			setCurrentSelection(iIndex);
		}			
		// The add-page notification goes out whether or not the page was moved.
		theModel.dispatch(new XMLDlgWizardAddPageNotification(this, null));
	}
}
