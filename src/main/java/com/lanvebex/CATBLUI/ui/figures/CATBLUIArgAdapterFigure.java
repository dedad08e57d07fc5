/*
 * A draw2d label that draws one argument row. The row has an input image on the left, an output
 * image on the right and a band between them tinted by the kind of object that owns the argument.
 * The band holds the argument's name with its input's default value and has a vertical line on
 * each side. The constructor builds connection anchors from the argument's io state, and the
 * anchor getters hand them out as connection ends. The show/hide methods only set flags and the
 * foreground color, which paintFigure reads the next time it runs.
 */
package com.lanvebex.CATBLUI.ui.figures;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.model.CATBLUIArg;
import com.lanvebex.CATBLUI.model.CATBLUIArgAdapter;
import com.lanvebex.CATBLUI.model.CATBLUIHelper;
import com.lanvebex.CATBLUI.model.CATBLUIInputParameter;
import com.lanvebex.CATBLUI.model.CATBLUIObjectWithIO;
import com.lanvebex.CATBLUI.model.CATBLUIOutputParameter;
import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.model.CATBLUIUserAction;
import com.lanvebex.CATBLUI.model.CATBLUIWebAction;
import com.lanvebex.CATBLUI.model.CATBLUIWidget;
import com.lanvebex.CATBLUI.ui.CATBLUIColorConstants;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class CATBLUIArgAdapterFigure extends Label 
{
	// we need to know which argument we hold
	private CATBLUIArgAdapter			arg						= null;
	/**
	 * Anchor for incoming connections, created only for io state "input" or "input_output";
	 * otherwise it stays null and getTargetConnectionAnchor returns null.
	 */
	private AbstractConnectionAnchor	inputConnectionAnchor	= null;
	private AbstractConnectionAnchor	outputConnectionAnchor	= null;
	/**
	 * Left and right inset used by getInsets, so the preferred width gains 20 + 20 = 40 pixels
	 * beyond the text.
	 */
	private int							inset					= 20;
	// flags
	private boolean						showInputFeedback		= false;
	/**
	 * This flag and showInputFeedback choose between the normal and feedback images in
	 * paintFigure: image 25 instead of 24 on the input side, 27 instead of 26 on the output side.
	 */
	private boolean						showOutputFeedback		= false;
	/**
	 * Chooses the orange rather than the gray color for the two vertical border lines.
	 */
	private boolean						showSelection			= false;

	public CATBLUIArgAdapterFigure(CATBLUIArgAdapter arg)
	{
		this.arg = arg;
		setOpaque(true);
		setTextAlignment(PositionConstants.CENTER);
		setTextPlacement(PositionConstants.EAST);
		if (arg.getType() != null)
		{
			setToolTip(new Label(arg.getType()));
		}
		// With a null name the figure gets no text and no anchors, so both anchor getters return
		// null and paintFigure never replaces the text.
		if (arg.getName() == null)
		{
			return;
		}
		setText(argText());
		initConnectionAnchors();
	}

	/**
	 * The shown text: the argument name, with its input's default value when it has one.
	 */
	private String argText()
	{
		// Worked example for name "id": with no input arg the result is " id "; default "abc"
		// gives ` id="abc"` (no trailing space); default "abcdefghijkl" gives `
		// id="abcdefghij..."`.
		String str = " " + arg.getName() + " ";
		CATBLUIArg inputArg = arg.getInputArg();
		if (inputArg != null)
		{
			String defaultValue = inputArg.getDefaultValue();
			// An empty default leaves the plain padded name.
			if (defaultValue.length() > 0)
			{
				// Defaults of up to 9 characters are shown whole; a 10-character default is cut to
				// the same 10 characters but still gets "..." appended.
				if (defaultValue.length() < 10)
				{
					str = " " + arg.getName() + "=\"" + defaultValue + "\"";
				}
				else
				{
					str = " " + arg.getName() + "=\"" + defaultValue.substring(0, 10) + "...\"";
				}
			}
		}
		return str;
	}

	/* Colors */
	private Color getTextColor()
	{
		return CATBLUIColorConstants.black;
	}

	private Color getBorderColor(boolean isShowingSelectionFeedback)
	{
		if (isShowingSelectionFeedback)
		{
			return CATBLUIColorConstants.getColor(255, 128, 64);
		}
		else
		{
			return CATBLUIColorConstants.gray;
		}
	}

	/**
	 * Picks the band color from the type of the object that owns the argument, using the same
	 * palette as the object box border, so the row matches its box.
	 */
	private Color getFillColor()
	{
		CATBLUIObjectWithIO io = null;
		// We may be either an output or an input arg
		if (arg.getInputArg() != null)
		{
			// The parent object must be a CATBLUIObjectWithIO or this cast throws; when both input
			// and output args exist, the output arg's parent below overrides this one.
			io = (CATBLUIObjectWithIO) (arg.getInputArg().getParentObject());
		}
		if (arg.getOutputArg() != null)
		{
			io = (CATBLUIObjectWithIO) (arg.getOutputArg().getParentObject());
		}
		Color color = null;
		if (io instanceof CATBLUIInputParameter)
		{
			color = CATBLUIColorConstants.getColor(204, 204, 153);
		}
		else if (io instanceof CATBLUIOutputParameter)
		{
			color = CATBLUIColorConstants.getColor(255, 204, 153);
		}
		else if (io instanceof CATBLUISessionData)
		{
			color = CATBLUIColorConstants.getColor(251, 242, 201);
		}
		else if (io instanceof CATBLUIWebAction)
		{
			color = CATBLUIColorConstants.getColor(225, 225, 251);
		}
		else if (io instanceof CATBLUIUserAction)
		{
			color = CATBLUIColorConstants.getColor(162, 240, 253);
		}
		else if (io instanceof CATBLUIHelper)
		{
			color = CATBLUIColorConstants.getColor(254, 241, 163);
		}
		else if (io instanceof CATBLUIWidget)
		{
			color = CATBLUIColorConstants.getColor(175, 222, 225);
		}
		else
		{
			// Reached when no parent was found (instanceof is false for null) or the parent is of
			// another type.
			color = CATBLUIColorConstants.white;
		}
		return color;
	}

	private void initConnectionAnchors()
	{
		// "input_output" gets both anchors; any other state value gets neither.
		if (arg.getIoState().equals("input") || arg.getIoState().equals("input_output"))
		{
			inputConnectionAnchor = new AbstractConnectionAnchor(this)
			{

				// Left edge, vertical middle, converted to absolute coordinates; the reference
				// point is ignored, so calling it with null is fine. Bounds (10,20,100,16) give
				// (10,28) before translation.
				public Point getLocation(Point reference)
				{
					Rectangle r = getOwner().getBounds();
					int x, y;
					x = r.x;
					y = r.y + (getOwner().getBounds().height / 2);
					Point p = new Point(x, y);
					getOwner().translateToAbsolute(p);
					return p;
				}

				public Point getReferencePoint()
				{
					return getLocation(null);
				}
			};
		}
		if (arg.getIoState().equals("output") || arg.getIoState().equals("input_output"))
		{
			outputConnectionAnchor = new AbstractConnectionAnchor(this)
			{

				public Point getLocation(Point reference)
				{
					Rectangle r = getOwner().getBounds();
					int x, y;
					// Right edge instead: bounds (10,20,100,16) give (110,28) before translation.
					x = r.x + getOwner().getBounds().width;
					y = r.y + (getOwner().getBounds().height / 2);
					Point p = new Point(x, y);
					getOwner().translateToAbsolute(p);
					return p;
				}

				public Point getReferencePoint()
				{
					return getLocation(null);
				}
			};
		}
	}

	protected void paintFigure(Graphics graphics)
	{
		// Without an argument or io state nothing is drawn, not even the background.
		if (arg == null || arg.getIoState() == null)
			return;
		int dxIn = 0;
		int dyIn = 0;
		Image inputImage = null;
		// A side without an input role still draws image 23, so its width is still reserved when
		// the band and lines are placed.
		if (arg.getIoState().equals("input") || arg.getIoState().equals("input_output"))
		{
			if (showInputFeedback)
			{
				inputImage = CATBLUIPlugin.getDefault().getImage(25);
			}
			else
			{
				inputImage = CATBLUIPlugin.getDefault().getImage(24);
			}
		}
		else
		{
			inputImage = CATBLUIPlugin.getDefault().getImage(23);
		}
		// Vertically centered: y = top + height/2 - imageHeight/2, so a 16-pixel row with a
		// 10-pixel image draws at top + 3.
		graphics.drawImage(inputImage,
							getBounds().getTopLeft().x + dxIn,
							getBounds().getTopLeft().y + getBounds().height / 2 - inputImage.getBounds().height / 2);
		int dxOut = 0;
		int dyOut = 0;
		Image outputImage = null;
		if (arg.getIoState().equals("output") || arg.getIoState().equals("input_output"))
		{
			if (showOutputFeedback)
			{
				outputImage = CATBLUIPlugin.getDefault().getImage(27);
			}
			else
			{
				outputImage = CATBLUIPlugin.getDefault().getImage(26);
			}
		}
		else
		{
			outputImage = CATBLUIPlugin.getDefault().getImage(23);
		}
		// Right-aligned: x is the right edge minus the image width.
		graphics.drawImage(	outputImage,
							getBounds().getTopRight().x - outputImage.getBounds().width + dxOut,
							getBounds().getTopRight().y + getBounds().height / 2 - outputImage.getBounds().height / 2);
		// draw background
		if (isOpaque())
		{
			graphics.setBackgroundColor(getFillColor());
			// The band leaves a 2-pixel gap after the input image and before the output image:
			// with width 100 and 8-pixel images it starts at x + 10 and is 80 wide.
			graphics.fillRectangle(	getBounds().getTopLeft().x + inputImage.getBounds().width + 2,
									getBounds().getTopLeft().y,
									getBounds().width - inputImage.getBounds().width - outputImage.getBounds().width - 4,
									getBounds().height);
		}
		Rectangle bounds = getBounds();
		// getTextLocation is relative to the figure, so the origin is moved to the bounds for the
		// text and moved back afterwards.
		graphics.translate(bounds.x, bounds.y);
		// update text
		if (arg.getName() != null)
		{
			// The text is rebuilt on every paint so that a changed name or default value shows
			// without recreating the figure.
			setText(argText());
		}

		// When disabled, a light copy is drawn one pixel down and right, then the main text is
		// drawn in the darker color over it.
		if (!isEnabled())
		{
			graphics.translate(1, 1);
			graphics.setForegroundColor(CATBLUIColorConstants.buttonLightest);
			graphics.drawText(getSubStringText(), getTextLocation());
			graphics.translate(-1, -1);
			graphics.setForegroundColor(CATBLUIColorConstants.buttonDarker);
		}
		graphics.drawText(getSubStringText(), getTextLocation());
		graphics.translate(-bounds.x, -bounds.y);
		// draw border
		graphics.setForegroundColor(getBorderColor(showSelection));
		// One line sits just left of the band and one just right of it, in the gaps left by the
		// fill.
		graphics.drawLine(	getBounds().getTopLeft().x + inputImage.getBounds().width + 1,
							getBounds().getTopLeft().y,
							getBounds().getTopLeft().x + inputImage.getBounds().width + 1,
							getBounds().getTopLeft().y + getBounds().height);
		graphics.drawLine(	getBounds().getTopRight().x - outputImage.getBounds().width - 2,
							getBounds().getTopLeft().y,
							getBounds().getTopRight().x - outputImage.getBounds().width - 2,
							getBounds().getTopLeft().y + getBounds().height);
	}

	public Insets getInsets()
	{
		return new Insets(0, inset, 0, inset);
	}

	/**
	 * Both hints are ignored. The width is the text width plus 40, widened to the current size and
	 * to minSize. The height is forced back to the text height, so text 60x15 with current size
	 * 120x30 gives 120x15.
	 */
	public Dimension getPreferredSize(int hint, int hint2)
	{
		Dimension d = calculateTextSize();
		Insets insets = getInsets();
		d.expand(insets.getWidth(), insets.getHeight());
		prefSize = getSize().getUnioned(d);
		if (minSize != null)
		{
			prefSize = prefSize.getUnioned(minSize);
		}
		prefSize.height = d.height;
		return prefSize;
	}

	/* interface implementations */
	public AbstractConnectionAnchor getSourceConnectionAnchor()
	{
		// Connections start at the output side and end at the input side, so the source is the
		// output anchor.
		return outputConnectionAnchor;
	}

	public AbstractConnectionAnchor getTargetConnectionAnchor()
	{
		return inputConnectionAnchor;
	}

	/* feedback */
	public void showInputSelection()
	{
		// The orange foreground is also the color paintFigure draws the text in, unless the figure
		// is disabled; the hide methods restore the default color.
		setForegroundColor(CATBLUIColorConstants.getColor(255, 128, 64));
		showInputFeedback = true;
	}

	public void hideInputSelection()
	{
		setForegroundColor(CATBLUIColorConstants.defaultColor);
		showInputFeedback = false;
	}

	public void showOutputSelection()
	{
		setForegroundColor(CATBLUIColorConstants.getColor(255, 128, 64));
		showOutputFeedback = true;
	}

	public void hideOutputSelection()
	{
		setForegroundColor(CATBLUIColorConstants.defaultColor);
		showOutputFeedback = false;
	}

	public void showSelection()
	{
		// Only the flag changes; the border color follows on the next paint.
		showSelection = true;
	}

	public void hideSelection()
	{
		showSelection = false;
	}

}
