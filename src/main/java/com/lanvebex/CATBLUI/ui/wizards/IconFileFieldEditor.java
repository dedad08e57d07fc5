/*
 * A file field editor for the icon setting whose Browse button stores only the chosen file's name,
 * and whose valueChanged override does nothing when the text changes.
 */
package com.lanvebex.CATBLUI.ui.wizards;

import java.io.File;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.widgets.Composite;

final class IconFileFieldEditor extends FileFieldEditor {
    private final CATBLUIXMLCtrlCustomizationPage page;
    
    IconFileFieldEditor(
            final CATBLUIXMLCtrlCustomizationPage page,
            final String name,
            final String labelText,
            final Composite parent) {
        super( name, labelText, parent);
        this.page = page;
    }
    
    protected void valueChanged() {
    }
    /**
     * Returns null on cancel so the text is kept; otherwise a full path such as "C:\icons\Cmd.bmp"
     * is reduced to "Cmd.bmp".
     */
    protected String changePressed() {
        String s = super.changePressed();
        if (s == null) {
            return null;
        }
        File f = new File(s);
        
        return f.getName();
    }
}
