/*
 * A draw2d figure for one object with inputs and outputs. Its children are stacked vertically, and
 * its border shows the object's icon and name, or an empty title for session data. The constructor
 * creates the icon image from the object's descriptor, and dispose releases it. Selection calls
 * pass through to the border.
 */
package com.lanvebex.CATBLUI.ui.figures;

import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Image;

public class CATBLUIObjectWithIOFigure extends Figure 
{

	private CATBLUIObjectWithIO	ioObject	= null;
	private String				actionTitle	= null;
	private Image				actionIcon	= null;
	/**
	 * Argument names with input names first, then output names not already present: inputs [a,b]
	 * and outputs [b,c] give [a,b,c].
	 */
	private List				fields		= new ArrayList();

	public CATBLUIObjectWithIOFigure(CATBLUIObjectWithIO catbluiObjectWithIO)
	{
		this.ioObject = catbluiObjectWithIO;
		initFields();
		if (catbluiObjectWithIO instanceof CATBLUISessionData)
		{
			// Session data boxes show no title.
			actionTitle = "";
		}
		else
		{
			actionTitle = catbluiObjectWithIO.getName();
		}
		// A new image is created here and kept until dispose.
		actionIcon = catbluiObjectWithIO.getImageDescriptor(null).createImage();
		// layout
		ToolbarLayout toolbarLayout = new ToolbarLayout();
		toolbarLayout.setVertical(true);
		setLayoutManager(toolbarLayout);
		// set border
		CATBLUIObjectWithIOBorder border = new CATBLUIObjectWithIOBorder(	actionIcon,
																			actionTitle,
																			this,
																			catbluiObjectWithIO.getArgAdapters().size());
		setBorder(border);
		setOpaque(true);
	}

	/**
	 * Appends to fields without clearing, so a second call adds every input name again.
	 */
	public void initFields()
	{
		List in = ioObject.getListOfInputArg();
		List out = ioObject.getListOfOutputArg();
		if (in != null)
		{
			for (Iterator iter = in.iterator(); iter.hasNext();)
			{
				CATBLUIArg catbluiWidgetArg = (CATBLUIArg) iter.next();
				fields.add(catbluiWidgetArg.getName());
			}
		}
		if (out != null)
		{
			for (Iterator iter = out.iterator(); iter.hasNext();)
			{
				CATBLUIArg catbluiWidgetArg = (CATBLUIArg) iter.next();
				if (!fields.contains(catbluiWidgetArg.getName()))
				{
					fields.add(catbluiWidgetArg.getName());
				}
			}
		}
	}

	// ****** Getters,accessors *******//
	public CATBLUIObjectWithIOBorder getCATBLUIObjectWithIOBorder()
	{
		// The cast relies on the border set in the constructor still being in place.
		return (CATBLUIObjectWithIOBorder) getBorder();
	}

	public void showSelection()
	{
		getCATBLUIObjectWithIOBorder().showSelection();
	}

	public void hideSelection()
	{
		getCATBLUIObjectWithIOBorder().hideSelection();
	}

	public void handleMousePressed(MouseEvent event)
	{
		super.handleMousePressed(event);
	}

	public void dispose()
	{
		actionIcon.dispose();
	}

	public void paint(Graphics graphics)
	{
		if (bgColor != null)
		{
			graphics.setBackgroundColor(bgColor);
		}
		if (fgColor != null)
		{
			graphics.setForegroundColor(fgColor);
		}
		if (font != null)
		{
			graphics.setFont(font);
		}
		// The client area is painted again after the border so that children are drawn over the
		// border's filled box.
		paintFigure(graphics);
		paintClientArea(graphics);
		paintBorder(graphics);
		paintClientArea(graphics);
	}

	public CATBLUIObjectWithIO getCATBLUIObjectWithIO()
	{
		return ioObject;
	}
}
