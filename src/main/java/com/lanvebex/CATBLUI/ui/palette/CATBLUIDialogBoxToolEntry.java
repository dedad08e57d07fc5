/*
 * Palette entry whose tool is a CATBLUIDialogBoxTool carrying a request type. The palette uses it
 * with REQ_ADD_OBJECT_TYPE.
 */
package com.lanvebex.CATBLUI.ui.palette;

import com.lanvebex.CATBLUI.ui.tools.CATBLUIDialogBoxTool;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/** 
 * Creation of a requester dialog through the Palette Toolbar.
 */
public class CATBLUIDialogBoxToolEntry extends CombinedTemplateCreationEntry {

	protected int type = 0;
	
	// Constructor
	public CATBLUIDialogBoxToolEntry (String label,String shortDesc,Object template, CreationFactory factory, ImageDescriptor icon, ImageDescriptor largeIcon, int factoryType) {
		// Template and factory go only to the superclass; createTool ignores them and passes just
		// the type on.
		super(label, shortDesc, template, factory, icon, largeIcon);
		this.type = factoryType;
	}

	// Create the tool
	public Tool createTool() {
		// A new tool is returned on each call, with the same stored type.
		return new CATBLUIDialogBoxTool(type);
	}

}
