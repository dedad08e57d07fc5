// Stand-in for the maker's dialog builder: XMLDlgWizard, a wizard layout whose children are its
// pages (UserDialogs); one page is shown at a time, between a heading bar and a button bar.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class XMLDlgWizard extends XMLDlgComposite implements PaintListener, MouseListener
{
	protected XMLDlgDrawable top;
	protected XMLDlgDrawable bottom;
	protected Canvas page;

	protected Color colorBackground;
	protected Color headingBackgroundColor;
	protected Color headingForegroundColor;
	protected Color label0Color;
	protected Font headingFont;
	protected Font label0Font;

	protected Image imgCancelNormal;
	protected Image imgCancelHighlight;
	protected Image imgFinishNormal;
	protected Image imgFinishHighlight;
	protected Image imgNextNormal;
	protected Image imgNextHighlight;
	protected Image imgPreviousNormal;
	protected Image imgPreviousHighlight;

	/** Button under the mouse: 0 Previous, 1 Next or Finish, 2 Cancel, -1 none. */
	protected int currentMouseSelection = -1;
	/** Index of the page shown. */
	protected int currentSelection = 0;
	/** The control rendered for the page shown. */
	protected Control currentSelectionControl;

	private MenuManager menuManager;
	private XMLDlgImageProvider ownImages;

	public XMLDlgWizard(XMLDlgJNode node, XMLDlgComposite parent, IProgressMonitor monitor)
	{
		super(node, parent);
		if (monitor != null)
			monitor.subTask(getName());
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		colorBackground = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		headingBackgroundColor = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
		headingForegroundColor = display.getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
		label0Color = display.getSystemColor(SWT.COLOR_DARK_BLUE);
		label0Font = display.getSystemFont();
		FontData[] bold = display.getSystemFont().getFontData();
		for (FontData data : bold)
		{
			data.setStyle(SWT.BOLD);
			data.setHeight(data.getHeight() + 2);
		}
		headingFont = new Font(display, bold);
	}

	/** Takes the button images from the editor's image provider. */
	public void setDocument(XMLDlgContainer container)
	{
		super.setDocument(container);
		XMLDlgImageProvider images = container instanceof XMLDlgEditor ? ((XMLDlgEditor) container).getImageProvider() : null;
		if (images == null)
		{
			if (ownImages == null)
				ownImages = new XMLDlgImageProvider(null);
			images = ownImages;
		}
		imgCancelNormal = images.getButtonImage(XMLDlgMsg.get("Wizard.cancel", "Cancel"), false);
		imgCancelHighlight = images.getButtonImage(XMLDlgMsg.get("Wizard.cancel", "Cancel"), true);
		imgFinishNormal = images.getButtonImage(XMLDlgMsg.get("Wizard.finish", "Finish"), false);
		imgFinishHighlight = images.getButtonImage(XMLDlgMsg.get("Wizard.finish", "Finish"), true);
		imgNextNormal = images.getButtonImage(XMLDlgMsg.get("Wizard.next", "Next >"), false);
		imgNextHighlight = images.getButtonImage(XMLDlgMsg.get("Wizard.next", "Next >"), true);
		imgPreviousNormal = images.getButtonImage(XMLDlgMsg.get("Wizard.previous", "< Back"), false);
		imgPreviousHighlight = images.getButtonImage(XMLDlgMsg.get("Wizard.previous", "< Back"), true);
	}

	/** The size of the button bar. */
	public Point getButtonImages()
	{
		int width = 2;
		int height = 0;
		for (Image image : new Image[] { imgCancelNormal, imgNextNormal, imgPreviousNormal })
		{
			if (image == null)
				continue;
			width += image.getBounds().width + 3;
			height = Math.max(height, image.getBounds().height);
		}
		return new Point(width, height + 6);
	}

	/** The button of the button bar at a point, placed as they are painted from the right. */
	public int getCurrentMouseItem(int x, int y)
	{
		if (bottom == null || bottom.isDisposed() || imgCancelNormal == null)
			return -1;
		Point size = bottom.getSize();
		Rectangle rect = imgCancelNormal.getBounds();
		rect.x = size.x - rect.width - 2;
		rect.y = Math.max(0, (size.y - rect.height) / 2);
		if (rect.contains(x, y))
			return 2;
		Image next = (childControls.size() == 0 || currentSelection == childControls.size() - 1) ? imgFinishNormal : imgNextNormal;
		rect.width = next.getBounds().width;
		rect.height = next.getBounds().height;
		rect.x -= rect.width + 3;
		rect.y = Math.max(0, (size.y - rect.height) / 2);
		if (rect.contains(x, y))
			return 1;
		if (currentSelection != 0)
		{
			rect.width = imgPreviousNormal.getBounds().width;
			rect.height = imgPreviousNormal.getBounds().height;
			rect.x -= rect.width + 3;
			rect.y = Math.max(0, (size.y - rect.height) / 2);
			if (rect.contains(x, y))
				return 0;
		}
		return -1;
	}

	/** The context menu of the layout: undo, redo, edit actions, insertions, properties. */
	public MenuManager getMenuManager()
	{
		if (menuManager == null)
		{
			menuManager = new MenuManager();
			menuManager.add(XMLDlgUtil.undoAction);
			menuManager.add(XMLDlgUtil.redoAction);
			menuManager.add(new Separator());
			menuManager.add(XMLDlgUtil.cutAction);
			menuManager.add(XMLDlgUtil.copyAction);
			menuManager.add(XMLDlgUtil.pasteAction);
			menuManager.add(XMLDlgUtil.deleteAction);
			menuManager.add(new Separator());
			MenuManager insert = new MenuManager(XMLDlgMsg.get("Action.insert", "Insert"));
			for (XMLDlgAction action : XMLDlgUtil.insertActions)
				insert.add(action);
			menuManager.add(insert);
			menuManager.add(new Separator());
			menuManager.add(XMLDlgUtil.propertyAction);
		}
		return menuManager;
	}

	/** Appends a new child element with that tag. */
	public XMLDlgControl insertTag(String tag)
	{
		XMLDlgJNode node = new XMLDlgJNode(tag);
		String name = tag;
		for (int i = 1; find(name) != null; i++)
			name = tag + i;
		node.setAttr("Name", name);
		XMLDlgControl control = create(node, this);
		int index = childControls.size();
		insert(control, index);
		return control;
	}

	/**
	 * Shows the page of that index (when the wizard is shown), with its heading and buttons. The edit
	 * actions then act on the page shown, not on a control of the page left.
	 */
	public void setCurrentSelection(int index)
	{
		if (index != currentSelection)
			currentControl = this;
		currentSelection = index;
		if (page != null && !page.isDisposed())
		{
			showCurrentSelection();
			page.layout(true, true);
			if (top != null)
				top.redraw();
			if (bottom != null)
				bottom.redraw();
		}
	}

	/** Renders the current page into the page area. */
	public void showCurrentSelection()
	{
		if (childControls.isEmpty() || page == null || page.isDisposed())
			return;
		if (currentSelection < 0 || currentSelection >= childControls.size())
			currentSelection = 0;
		if (currentSelectionControl != null && !currentSelectionControl.isDisposed())
			currentSelectionControl.dispose();
		XMLDlgControl current = (XMLDlgControl) childControls.elementAt(currentSelection);
		current.render(page);
		currentSelectionControl = current.getSWTControl();
	}

	/** Nothing of its own to paint: the heading and the buttons are painted by the subclass showing them. */
	public void paintControl(PaintEvent e)
	{
	}

	public void mouseDown(MouseEvent e)
	{
		if (e.widget != bottom)
			select();
	}

	/** Previous and Next change the page shown. */
	public void mouseUp(MouseEvent e)
	{
		if (e.widget != bottom || e.button != 1)
			return;
		int item = getCurrentMouseItem(e.x, e.y);
		int target = currentSelection;
		if (item == 0 && currentSelection > 0)
			target = currentSelection - 1;
		else if (item == 1 && currentSelection < childControls.size() - 1)
			target = currentSelection + 1;
		if (target != currentSelection)
		{
			setCurrentSelection(target);
			dispatch(new XMLDlgWizardPageChangeNotification(this, target));
		}
	}

	public void mouseDoubleClick(MouseEvent e)
	{
		if (e.widget != bottom)
			dispatch(new XMLDlgEditNotification(this));
	}

	public void dispose()
	{
		super.dispose();
		if (headingFont != null && !headingFont.isDisposed())
			headingFont.dispose();
		if (ownImages != null)
			ownImages.dispose();
		if (menuManager != null)
			menuManager.dispose();
	}
}
