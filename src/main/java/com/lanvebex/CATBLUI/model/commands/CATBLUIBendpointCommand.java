/*
 * Holds what a bendpoint command works on: the link, the bendpoint index and the offsets from both
 * anchors. Callers fill these in through the setters, and subclasses read them back through the
 * getters. The delete subclass reads the link and the index in execute, so both must be set before
 * the command runs.
 */
package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUILink;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Base of the create, move and delete bendpoint commands: the link, the bendpoint index, its
 * location and its offsets from both anchors.
 */
public abstract class CATBLUIBendpointCommand extends CATBLUIAbstractCommand 
{
    private CATBLUILink link;
    private int index;
    private Dimension d1, d2;

    public CATBLUIBendpointCommand() 
    {
        super("Bendpoint");
        // Every bendpoint command may run as soon as it is built, and nothing in this class
        // withdraws that.
        setCanExecute(true);
    }

    public void setLocation(Point point) 
    {
        location = point;
    }

    public void setRelativeDimensions(Dimension dim1, Dimension dim2) 
    {
        d1 = dim1;
        d2 = dim2;
    }

    public Dimension getFirstRelativeDimension() 
    {
        return d1;
    }

    public Dimension getSecondRelativeDimension() 
    {
        return d2;
    }

    public void setLink(CATBLUILink plink) 
    {
        link = plink;
    }

    public CATBLUILink getLink() 
    {
        return link;
    }

    public void setIndex(int i) 
    {
        index = i;
    }

    public int getIndex() 
    {
        return index;
    }
}
