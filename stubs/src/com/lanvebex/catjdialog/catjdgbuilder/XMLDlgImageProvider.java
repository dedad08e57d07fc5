// Stand-in for the maker's dialog builder: XMLDlgImageProvider, the images an editor paints
// (wizard buttons), made on demand and disposed with the editor.
package com.lanvebex.catjdialog.catjdgbuilder;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class XMLDlgImageProvider
{
	private final Map<String, Image> images = new HashMap<String, Image>();

	public XMLDlgImageProvider(XMLDlgEditor editor)
	{
	}

	/** A push button picture with that label, highlighted or not. */
	Image getButtonImage(String label, boolean highlight)
	{
		String key = label + (highlight ? "#1" : "#0");
		Image image = images.get(key);
		if (image != null)
			return image;
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		image = new Image(display, 80, 24);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(highlight ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(0, 0, 80, 24);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.drawRoundRectangle(0, 0, 79, 23, 6, 6);
		gc.setForeground(display.getSystemColor(highlight ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_WIDGET_FOREGROUND));
		Point size = gc.stringExtent(label);
		gc.drawString(label, Math.max(0, (80 - size.x) / 2), Math.max(0, (24 - size.y) / 2), true);
		gc.dispose();
		images.put(key, image);
		return image;
	}

	public void dispose()
	{
		for (Image image : images.values())
			image.dispose();
		images.clear();
	}
}
