// Stand-in for the maker's dialog builder: XMLDlgEditor, the editor part showing a dialog layout
// (model rendered into layoutComposite), with its messages, controller, theme and undo history.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catjdialog.theme.CATTheme;
import com.lanvebex.catvbtjbase.CATVBTINotificationSubscriber;
import com.lanvebex.catvbtjbase.CATVBTNotification;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;

public abstract class XMLDlgEditor extends MultiPageEditorPart implements XMLDlgContainer, CATVBTINotificationSubscriber
{
	/** The composite the layout is rendered into. */
	protected Composite layoutComposite;
	protected XMLDlgThemeChoice themeChoice;
	protected XMLDlgImageProvider imageProvider;
	protected XMLDlgActionManager _actionManager;
	protected XMLDlgCompositeBase model;
	protected XMLDlgNls nls;

	private XMLDlgJava java;
	private CATTheme theme = new CATTheme("Default");
	private String mouseDownItem;

	/** Renders the model again into the layout composite. */
	public void genLayout()
	{
		if (layoutComposite == null || layoutComposite.isDisposed())
			return;
		XMLDlgUtil.activeEditor = this;
		for (Control child : layoutComposite.getChildren())
			child.dispose();
		if (model != null)
			model.render(layoutComposite);
		Point preferred = layoutComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Rectangle area = layoutComposite.getParent().getClientArea();
		layoutComposite.setSize(Math.max(area.width, preferred.x), Math.max(area.height, preferred.y));
		layoutComposite.layout(true, true);
	}

	/** The shared edit actions act on the editor last focused. */
	public void setFocus()
	{
		XMLDlgUtil.activeEditor = this;
		super.setFocus();
	}

	public void setModel(XMLDlgCompositeBase model)
	{
		this.model = model;
	}

	public XMLDlgCompositeBase getModel()
	{
		return model;
	}

	/** Receives the notifications of that layout. */
	public void subscribe(XMLDlgCompositeBase layout)
	{
		if (layout != null)
			layout.getDispatcher().addSubscriber(this);
	}

	/** Deletes the controls the layout asks to delete. */
	public void receiveNotification(CATVBTNotification notification)
	{
		if (notification instanceof XMLDlgDeleteNotification && ((XMLDlgDeleteNotification) notification).getObject() != null)
			((XMLDlgDeleteNotification) notification).getObject().delete();
	}

	public XMLDlgThemeChoice getThemeChoice()
	{
		return themeChoice;
	}

	public XMLDlgImageProvider getImageProvider()
	{
		return imageProvider;
	}

	public IFile getCurrentFile()
	{
		return getEditorInput() instanceof IFileEditorInput ? ((IFileEditorInput) getEditorInput()).getFile() : null;
	}

	/** The controller of the edited dialog (loaded by its user). */
	public XMLDlgJava getJava()
	{
		if (java == null)
			java = new XMLDlgJava(this);
		return java;
	}

	public void setJava(XMLDlgJava java)
	{
		this.java = java;
	}

	public XMLDlgNls getNls()
	{
		return nls;
	}

	public void setNls(XMLDlgNls nls)
	{
		this.nls = nls;
	}

	public Shell getShell()
	{
		return getSite().getShell();
	}

	public CATTheme getTheme()
	{
		return theme;
	}

	/** Shows the layout with that theme. */
	public void setTheme(CATTheme theme, String cssPath)
	{
		if (theme == null || theme == this.theme)
			return;
		this.theme = theme;
		genLayout();
	}

	/** True when the editor is a page of another editor. */
	public boolean isImbedded()
	{
		return getSite() instanceof MultiPageEditorSite;
	}

	public boolean isReadOnly()
	{
		IFile file = getCurrentFile();
		return file != null && file.isReadOnly();
	}

	/** The stand-in has no theme demonstration mode. */
	public boolean isThemeDemo()
	{
		return false;
	}

	/** This editor saves the controller of the dialog with the dialog. */
	public boolean manageJavaController()
	{
		return true;
	}

	public void executeAction(XMLDlgAction action)
	{
		if (model != null)
			model.executeAction(action);
	}

	/** An insertion item pressed then released inserts that control in the current control. */
	public void setMouseDownItem(MouseEvent event, String item)
	{
		mouseDownItem = item;
	}

	public void setMouseUpItem(MouseEvent event, String item)
	{
		if (item != null && item.equals(mouseDownItem))
			for (XMLDlgAction action : XMLDlgUtil.insertActions)
				if (action.tag.equals(item))
					executeAction(action);
		mouseDownItem = null;
	}

	public void beginModification()
	{
		history().begin();
	}

	public void endModification()
	{
		history().end();
	}

	public void beginReplay()
	{
		history().replaying = true;
	}

	public void endReplay()
	{
		history().replaying = false;
	}

	public boolean canUndo()
	{
		return history().canUndo();
	}

	public boolean canRedo()
	{
		return history().canRedo();
	}

	public void pushModification(Object modification)
	{
		history().push(modification);
	}

	/** Takes the last undo step off the history (without undoing it). */
	public Object popModification()
	{
		return history().pop();
	}

	public boolean undo()
	{
		beginReplay();
		try
		{
			if (!history().undo())
				return false;
		}
		finally
		{
			endReplay();
		}
		genLayout();
		return true;
	}

	public boolean redo()
	{
		beginReplay();
		try
		{
			if (!history().redo())
				return false;
		}
		finally
		{
			endReplay();
		}
		genLayout();
		return true;
	}

	private XMLDlgActionManager history()
	{
		if (_actionManager == null)
			_actionManager = new XMLDlgActionManager();
		return _actionManager;
	}

	/** Writes the layout when the edited file is a .XMLDlg, then its messages and (when managed here) its controller. */
	public void doSave(IProgressMonitor monitor)
	{
		IFile file = getCurrentFile();
		try
		{
			if (file != null && model != null && "XMLDlg".equals(file.getFileExtension()))
			{
				StringWriter text = new StringWriter();
				text.write("<?xml version=\"1.0\"?>\r\n");
				model.getCATNode().write(text);
				file.setContents(new ByteArrayInputStream(text.toString().getBytes(file.getCharset())), true, true, monitor);
			}
			if (nls != null)
				nls.saveNls(true);
			if (manageJavaController() && java != null)
				java.saveJava(monitor);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void doSaveAs()
	{
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}
}
