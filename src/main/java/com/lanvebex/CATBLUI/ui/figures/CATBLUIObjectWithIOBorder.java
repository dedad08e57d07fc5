/*
 * A group-box border that draws an object box. The box is a rounded rectangle filled with the
 * color for the kind of object the owning figure shows, outlined gray or orange when selected,
 * with the object's icon and title across the top. The figure given to the constructor must be a
 * CATBLUIObjectWithIOFigure, because setColors casts it. paint also takes the title background
 * from that figure's parent. Side margins equal the width of plugin image 24 plus one, the width
 * of the input image drawn on argument rows.
 */
package com.lanvebex.CATBLUI.ui.figures;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.model.CATBLUIHelper;
import com.lanvebex.CATBLUI.model.CATBLUIInputParameter;
import com.lanvebex.CATBLUI.model.CATBLUIOutputParameter;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIUserAction;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIColorConstants;
import com.lanvebex.CATBLUI.ui.editparts.CATBLUIWidgetEditPart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class CATBLUIObjectWithIOBorder extends GroupBoxBorder 
{

	/**
	 * Image drawn at the top left; it is created and disposed by the owning figure.
	 */
	private Image	icon						= null;
	/**
	 * Set by getPreferredSize to half the icon height and used there as the unit for horizontal
	 * spacing.
	 */
	private int		inset						= 0;
	private boolean	isShowingSelectionFeedback	= false;
	/**
	 * Owning figure, distinct from the figure passed to paint; used for the fill color and the
	 * parent's background.
	 */
	private IFigure	figure						= null;
	// Number of args
	private int		argCount					= 0;

	public CATBLUIObjectWithIOBorder(Image icon, String title, IFigure parent, int argCount)
	{
		this.icon = icon;
		figure = parent;
		this.argCount = argCount;
		setLabel(title);
	}

	private void setColors(Graphics g)
	{
		CATBLUIObjectWithIOFigure catbluiObjectWithIOFigure = (CATBLUIObjectWithIOFigure) figure;
		Color color = null;
		// Same palette as the argument rows, with white for any other object type.
		if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUIInputParameter)
		{
			color = CATBLUIColorConstants.getColor(204, 204, 153);
		}
		else if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUIOutputParameter)
		{
			color = CATBLUIColorConstants.getColor(255, 204, 153);
		}
		else if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUISessionData)
		{
			color = CATBLUIColorConstants.getColor(251, 242, 201);
		}
		else if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUIWebAction)
		{
			color = CATBLUIColorConstants.getColor(225, 225, 251);
		}
		else if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUIUserAction)
		{
			color = CATBLUIColorConstants.getColor(162, 240, 253);
		}
		else if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUIHelper)
		{
			color = CATBLUIColorConstants.getColor(254, 241, 163);
		}
		else if (catbluiObjectWithIOFigure.getCATBLUIObjectWithIO() instanceof CATBLUIWidget)
		{
			color = CATBLUIColorConstants.getColor(175, 222, 225);
		}
		else
		{
			color = CATBLUIColorConstants.white;
		}
		g.setBackgroundColor(color);
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets)
	{
		// tempRect is the inherited scratch rectangle; an empty paint area draws nothing.
		tempRect.setBounds(getPaintRectangle(figure, insets));
		Rectangle r = tempRect;
		if (r.isEmpty())
		{
			return;
		}
		// colors
		if (!isShowingSelectionFeedback)
		{
			graphics.setForegroundColor(CATBLUIColorConstants.gray);
		}
		else
		{
			graphics.setForegroundColor(CATBLUIColorConstants.getColor(255, 128, 64));
		}
		setColors(graphics);
		int iconHeight = icon.getBounds().height;
		int iconWidth = icon.getBounds().width;
		int textHeight = getTextExtents(figure).height;
		// calculate insets
		int marginTop = Math.max(iconHeight, textHeight) + 1;
		int marginLeft = CATBLUIPlugin.getDefault().getImage(24).getBounds().width + 1;
		int marginBottom = icon.getBounds().height / 2;
		int marginRight = CATBLUIPlugin.getDefault().getImage(24).getBounds().width + 1;
		// icon point
		int dY = Math.abs(textHeight - iconHeight);
		Point iconPoint = null;
		Point textPoint = null;
		if (iconHeight > textHeight)
		{
			// The icon sits 1.5 left margins in, truncated: a 9-pixel image gives marginLeft 10
			// and an offset of 15; the text follows after the icon width plus half a margin.
			iconPoint = r.getTopLeft().getTranslated((int) ((marginLeft * 1.5)), 0);
			textPoint = iconPoint.getTranslated(iconWidth + marginLeft / 2, dY / 2);
		}
		else
		{
			iconPoint = r.getTopLeft().getTranslated((int) ((marginLeft * 1.5)), dY / 2);
			textPoint = iconPoint.getTranslated(iconWidth + marginLeft / 2, 0);
		}
		Insets newInsets = new Insets(marginTop, marginLeft, marginBottom, marginRight);
		// crop changes tempRect in place, so the rounded rectangle is drawn inside the margins.
		r.crop(newInsets);
		graphics.fillRoundRectangle(r, 5, 5);
		graphics.drawRoundRectangle(r, 5, 5);
		// Clipping to the figure bounds keeps the title inside the figure.
		graphics.clipRect(figure.getBounds());
		// fillText paints a background behind the title, so it uses the canvas color of the
		// parent.
		graphics.setBackgroundColor(this.figure.getParent().getBackgroundColor());
		graphics.setForegroundColor(getTextColor());
		// icon
		graphics.drawImage(icon, iconPoint);
		// text
		graphics.fillText(getLabel(), textPoint);
	}

	protected Insets calculateInsets(IFigure figure)
	{
		Insets cur = super.calculateInsets(figure);
		int height = Math.max(icon.getBounds().height, getTextExtents(figure).height);
		// Adds half of the taller of icon and text to the inherited top inset and drops side
		// insets: a top of 20 with a 16-pixel icon gives 28.
		return new Insets(cur.top + height / 2, 0, cur.bottom, 0);
	}

	public void showSelection()
	{
		isShowingSelectionFeedback = true;
	}

	public void hideSelection()
	{
		isShowingSelectionFeedback = false;
	}

	/**
	 * Width is five insets plus text and icon: a 16x16 icon and 80-pixel text give 8*5 + 80 + 16 =
	 * 136. Height is the insets around one CHANGE_DISPLAY_ICON_SIZE, and the result is widened to
	 * the inherited preferred size.
	 */
	public Dimension getPreferredSize(IFigure figure)
	{
		Dimension iconSize = new Dimension(icon.getBounds().width, icon.getBounds().height);
		Dimension textSize = getTextExtents(figure);
		inset = iconSize.height / 2;
		Insets insets = calculateInsets(figure);
		// margin between icon, left and right + icon + text
		int width = inset * 5 + textSize.width + iconSize.width;
		// top + icon args + bottom
		int height = insets.top + CATBLUIWidgetEditPart.CHANGE_DISPLAY_ICON_SIZE + insets.bottom;
		Dimension d = new Dimension(width, height);
		Dimension size = super.getPreferredSize(figure);
		size.union(d);
		return size;
	}
}
