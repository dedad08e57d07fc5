package com.lanvebex.CATBLUI.ui.palette;

import com.lanvebex.CATBLUI.ui.tools.CATBLUICreationTool;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Adaptation of the CombinedTemplateCreationEntry that is specific to make easier 
 * creation of object (through factories).
 */
public class CATBLUICreationToolEntry extends CombinedTemplateCreationEntry {

	/**
	 * Factory type forwarded to each created tool; the palette uses 1 to 6 for its
	 * add-component entries.
	 */
	protected int type = 0;
	
	// Constructor
	public CATBLUICreationToolEntry (String label, String shortDesc, Object template, CreationFactory factory, ImageDescriptor icon, ImageDescriptor largeIcon, int factoryType) {
		super(label, shortDesc, template, factory, icon, largeIcon);
		this.type = factoryType;
	}

	// Create the tool
	public Tool createTool() {
		// Only the type reaches the tool; this override ignores the template and factory given to
		// the superclass.
		return new CATBLUICreationTool (type);
	}
	
}
