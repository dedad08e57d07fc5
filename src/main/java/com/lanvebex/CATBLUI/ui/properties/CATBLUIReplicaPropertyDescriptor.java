/*
 * Property descriptor that makes the inherited validator reachable through a public method, so
 * code outside the descriptor hierarchy can validate cell edits.
 */
package com.lanvebex.CATBLUI.ui.properties;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class CATBLUIReplicaPropertyDescriptor extends PropertyDescriptor
{    
    /**
     * @param name
     * @param name2
     */
    public CATBLUIReplicaPropertyDescriptor(Object name, String name2)
    { super(name, name2); }
    
    /**
     * Same as super.getValidator()
     * @return CellEditorValidator
     */
    public ICellEditorValidator getCellValidator()
    { return super.getValidator();
    }
}
