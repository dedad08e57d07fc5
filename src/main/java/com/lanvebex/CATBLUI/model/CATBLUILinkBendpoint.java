package com.lanvebex.CATBLUI.model;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Bendpoint of a link, kept as its offsets from the source and the target anchors (see
 * CATBLUIBendpointEditPolicy). The figure places it through a RelativeBendpoint.
 */
public class CATBLUILinkBendpoint implements Bendpoint {

	private Dimension d1, d2;

	public Dimension getFirstRelativeDimension() {
		return d1;
	}

	public Dimension getSecondRelativeDimension() {
		return d2;
	}

	public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
		d1 = dim1;
		d2 = dim2;
	}

	/**
	 * Only the figure's RelativeBendpoint knows the anchors, so the model point has no location.
	 */
	public Point getLocation() {
		return null;
	}
}
