/*
 * Palette entry that creates a CATBLUIChangeBehaviorTool for one behavior. The palette makes one
 * per behavior of the current sheet, with a distinct icon for the current one.
 */
package com.lanvebex.CATBLUI.ui.palette;

import com.lanvebex.CATBLUI.ui.tools.CATBLUIChangeBehaviorTool;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.resource.ImageDescriptor;

/** Tool used to change the current behavior.
 */
public class CATBLUIChangeBehaviorToolEntry extends ToolEntry {
	
	/**
	 * The tool gets the behavior by its name, which may be null.
	 */
	private String behaviorName = null;
	
	// Constructor
	public CATBLUIChangeBehaviorToolEntry (String label, String shortDesc, ImageDescriptor icon, ImageDescriptor largeIcon, String aBehName) {
		super (label, shortDesc, icon, largeIcon);
		behaviorName = aBehName;
	}

	// Create the tool
	public Tool createTool() {
		return new CATBLUIChangeBehaviorTool(behaviorName);
	}

}
