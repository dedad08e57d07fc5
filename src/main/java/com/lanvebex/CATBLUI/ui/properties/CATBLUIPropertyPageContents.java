/*
 * Builds a property page body whose content comes from a content assistant supplied by the
 * selected model element's dialog control; the page itself only lays out an empty one-column pane
 * and hands it to that assistant. createContents stores the assistant, and performOk later
 * forwards to that same stored instance, so createContents has to run before OK can reach it.
 */
package com.lanvebex.CATBLUI.ui.properties;

import com.lanvebex.CATBLUI.model.CATBLUIObject;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgIContentAssistant;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgMsg;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgPropertyPageContents;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CATBLUIPropertyPageContents extends XMLDlgPropertyPageContents {
    
    /**
     * Stays null when the element is not a CATBLUIObject or has no control or assistant, and
     * performOk then accepts without checks.
     */
    XMLDlgIContentAssistant contentAssistant = null;

    private static final String xNOTAVAIL =  XMLDlgMsg.get("Various.notAvailable");

    // return pane
    protected Control createContents(Composite parent) 
    {
        // no Defaults and Apply button
        noDefaultAndApplyButton();
                        
        Composite pane = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        pane.setLayout(layout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        pane.setLayoutData(data);

        IAdaptable obj = getElement();
        if (obj instanceof CATBLUIObject) {
        	XMLDlgControl control = ((CATBLUIObject)obj).getXMLDlgControl();
        	if (control != null)
        	{
        		contentAssistant = control.getContentAssistant();
        		// A missing assistant and a missing control both show the same not-available
        		// message, and the empty pane is still returned.
        		if (contentAssistant == null) setErrorMessage(xNOTAVAIL);
        		else {
        			contentAssistant.init(pane, this);
        		}
        	}
        	else
        		setErrorMessage(xNOTAVAIL);
        }

        return pane;
    }

    public boolean performOk() {
        if (contentAssistant != null) {
	        return contentAssistant.performOk();
        } else {
        	return true;
        }
    }
    
    public Point getButtonSize()
    {
        // 61 by 14 dialog units, turned into pixels from the page's font metrics.
        return new Point(convertHorizontalDLUsToPixels(61), convertVerticalDLUsToPixels(14));
    }
}
