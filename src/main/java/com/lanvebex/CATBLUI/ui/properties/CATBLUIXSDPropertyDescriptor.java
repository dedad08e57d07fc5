/*
 * Property descriptor whose only addition is a public accessor for the inherited cell editor
 * validator.
 */
package com.lanvebex.CATBLUI.ui.properties;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUIXSDPropertyDescriptor extends PropertyDescriptor
{ public CATBLUIXSDPropertyDescriptor(Object name, String name2)
{ super(name, name2);
}

/**
 * Same as super.getValidator()
 * @return CellEditorValidator
 */
public ICellEditorValidator getCellValidator()
{ return super.getValidator();
}
}
