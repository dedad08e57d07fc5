/*
 * Adds getColor to draw2d's color constants; it builds an SWT Color from red, green and blue
 * components on the display of the active workbench window.
 */
package com.lanvebex.CATBLUI.ui;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class CATBLUIColorConstants implements ColorConstants
{
    public static final Color defaultColor = black;
    
    /**
     * Returns black when there is no active window, page, shell or display. Otherwise each call
     * creates a new Color, which holds a system resource until the caller disposes it.
     */
    public static Color getColor( int r, int g, int b )
    {
        IWorkbenchWindow wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if( wbWindow == null )
            return defaultColor;
        if( wbWindow.getActivePage() == null )
            return defaultColor;        
        Shell shell = wbWindow.getShell();
        if( shell == null )
            return defaultColor;            
        Display disp = shell.getDisplay();
        if( disp == null )
            return defaultColor;
        return new Color( disp, r, g, b );
    } 
}
