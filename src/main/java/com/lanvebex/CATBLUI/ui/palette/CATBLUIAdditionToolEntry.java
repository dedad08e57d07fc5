/*
 * Palette entry that hands GEF a CATBLUIAdditionTool built from a stored object and request type.
 * The palette makes one per widget or session data not yet in the current behavior.
 */
package com.lanvebex.CATBLUI.ui.palette;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.CATBLUI.ui.tools.CATBLUIAdditionTool;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/** Tool to add session data, widgets ... in the model.
 */
public class CATBLUIAdditionToolEntry extends CombinedTemplateCreationEntry {

	protected int type = 0;
	/**
	 * Object the tool will add, passed as given to each tool created.
	 */
	protected CATBLUIObject objectToAdd = null;
	
	// Constructor
	public CATBLUIAdditionToolEntry (String label, String shortDesc,Object template, CreationFactory factory, ImageDescriptor icon, ImageDescriptor largeIcon, int factoryType, CATBLUIObject objectToAddIn) {
		super(label, shortDesc, template, factory, icon, largeIcon);
		this.type = factoryType;
		objectToAdd = objectToAddIn;
	}

	// Create the tool
	public Tool createTool() {
		// Template and factory from the constructor are not used here; only the object and type
		// reach the tool.
		return new CATBLUIAdditionTool (objectToAdd, type);
	}

}
