/*
 * Adds an inquiry URL field to the web service search panel so that a UDDI query is sent to an
 * operator the user enters. The constructor calls the superclass, then init, buildPanel and
 * layoutPanel. The widget and layout overrides add a label and text field to searchGroup and place
 * the inherited proxy checkbox, search text, "in" label and query type combo around them.
 * findWebService copies the URL, query type and search pattern into the shared uddiQuery and
 * clears the results tree. It then runs the query under a progress dialog and shows the business
 * list, service list or a message string.
 */
package com.lanvebex.CATBLUI.ui.dialogs.uddi;

import com.lanvebex.CATBLUI.uddi.model.CATBLUIBusinessList;
import com.lanvebex.CATBLUI.uddi.model.CATBLUIServiceList;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIErrorDialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * WebService location panel when searching for Web Services
 * hosted in a specified UDDI operator.
 */
public class CATBLUIFindInternalWebServicePanel
extends CATBLUIFindWebServicePanel
implements PaintListener {
    /** label for the UDDI operator inquiry URL */
    protected Label labelDSInquiryURL = null;
    /** URL text field of the UDDI operator */
    protected Text textDSInquiryURL = null;

    /** dialog string resources */
    private static final String L_DS_INQUIRYURL = "Inquiry URL :";
    /**
     * Used as the tree input in place of a list when the query succeeds but the returned list is
     * empty.
     */
    private static final String EMPTY_RESULT_MESSAGE = "The selected query returned no result";

    /**
     * CATBLUIFindInternalWebServicePanel construction with a specified parent composite.
     */
    public CATBLUIFindInternalWebServicePanel(Composite parent,
                                              CATBLUIAddWebServiceDialog parentDialog,
                                              int swtStyle) {
        // The superclass is set up first; layoutPanel runs after buildPanel because the layout
        // overrides attach to the URL widgets and would fail on null fields.
        super(parent, parentDialog, swtStyle);

        // panel initialization
        init();

        // panel construction
        buildPanel();

        // panel layout
        layoutPanel();
    }

    /**
     * Creation of the UDDI operator search widgets.
     */
    protected void createSearchGroupWidgets() {
        // The inherited search widgets are created before the URL label and text are added to
        // searchGroup.
        super.createSearchGroupWidgets();

	    // DS inquiry URL
        labelDSInquiryURL = new Label(searchGroup, SWT.NONE);
        labelDSInquiryURL.setText(L_DS_INQUIRYURL);
        textDSInquiryURL = new Text(searchGroup, SWT.BORDER);
    }

    /**
     * FormLayout - related code to position simple mode UDDI operator
     * search widgets.
     */
    protected void setSearchGroupSimpleModeLayout() {
        super.setSearchGroupSimpleModeLayout();

        // ====================================================================
        // DS inquiry URL
        // ====================================================================
        FormData labelDSInquiryURLData = new FormData();
        // The label is centred vertically on the URL text field rather than on the top edge, so
        // the two stay aligned whatever the text height.
        labelDSInquiryURLData.top = new FormAttachment(textDSInquiryURL, 0, SWT.CENTER);
        labelDSInquiryURLData.left = new FormAttachment(0, 5);
        labelDSInquiryURL.setLayoutData(labelDSInquiryURLData);

        FormData textDSInquiryURLData = new FormData();
        // The URL field forms the top row, 5 pixels from the group edge, and stretches from its
        // label to 5 pixels short of the proxy checkbox.
        textDSInquiryURLData.top = new FormAttachment(0, 5);
        textDSInquiryURLData.left = new FormAttachment(labelDSInquiryURL, 5);
        textDSInquiryURLData.right = new FormAttachment(checkboxUsingProxy,-5);
        textDSInquiryURL.setLayoutData(textDSInquiryURLData);

        // The checkbox gets fresh layout data, so any position set by the superclass call is
        // replaced, putting it on the URL row against the right edge.
        FormData checkboxUsingProxyData = new FormData();
        checkboxUsingProxyData.top = new FormAttachment(textDSInquiryURL, 0, SWT.CENTER);
        checkboxUsingProxyData.right = new FormAttachment(100, -5);
        checkboxUsingProxy.setLayoutData(checkboxUsingProxyData);

        FormData labelSearchData = new FormData();
        labelSearchData.top = new FormAttachment(textSearch, 0, SWT.CENTER);
        labelSearchData.left = new FormAttachment(0, 5);
        labelSearch.setLayoutData(labelSearchData);

        FormData textSearchData = new FormData();
        // Attaching the search text 5 pixels below the URL field moves it to the second row; the
        // label, "in" label and combo follow it by centring on it.
        textSearchData.top = new FormAttachment(textDSInquiryURL, 5);
        textSearchData.left = new FormAttachment(labelSearch, 5);
        textSearchData.right = new FormAttachment(labelIn, -5);
        textSearch.setLayoutData(textSearchData);

        FormData labelInData = new FormData();
        labelInData.top = new FormAttachment(textSearch, 0, SWT.CENTER);
        labelInData.right = new FormAttachment(comboQueryTypes, -5);
        labelIn.setLayoutData(labelInData);

        FormData comboQueryTypesData = new FormData();
        comboQueryTypesData.top = new FormAttachment(textSearch, 0, SWT.CENTER);
        comboQueryTypesData.right = new FormAttachment(100, -5);
        comboQueryTypes.setLayoutData(comboQueryTypesData);
    }

    /**
     * FormLayout - related code to position advanced mode UDDI operator
     *  search widgets.
     */
    protected void setSearchGroupAdvancedModeLayout() {
        super.setSearchGroupAdvancedModeLayout();
    }

    /**
     * PaintListener API interface.
     */
    public void paintControl(PaintEvent e) {
        // Only paint events from the URL field copy its current text into the query; events from
        // other controls are ignored.
        if (e.getSource() == textDSInquiryURL) {
            uddiQuery.setInquiryURL(textDSInquiryURL.getText());
        }
    }

    /**
     * UDDI operator search.
     */
    protected void findWebService() {
        // retrieving DS inquiry URL value
        uddiQuery.setInquiryURL(textDSInquiryURL.getText());

        // The combo text is matched against the two literal labels; if it matches neither, the
        // query type already stored in the query parameters is left as it was.
        if (comboQueryTypes.getText().equals("Business names")) {
            // search operation on businesses
            uddiQuery.getUddiQueryParams().setQueryType("Business names");
        } else if (comboQueryTypes.getText().equals("Service names")) {
            // search operation on services
            uddiQuery.getUddiQueryParams().setQueryType("Service names");
        }

        // retrieving proxy's identification values
        if (uddiQuery.getNetworkProxy().isUsingProxy() && !uddiQuery.getNetworkProxy().isAuthentificatedUser()) {
            // The search stops here when a proxy is in use without an authenticated user; the URL
            // and query type are already stored, but the pattern and results tree are left
            // untouched.
            return;
        }

        // retrieving the text to search
        String searchedText = "%";
        // A null or blank search field becomes the pattern "%", so an empty field sends "%"
        // instead of an empty string.
        if (textSearch.getText() != null && !textSearch.getText().equals("")) {
            // specified
            searchedText = textSearch.getText();
        }
        uddiQuery.getUddiQueryParams().setSearchPattern(searchedText);

        // clean display prior to another operation
        if (treeViewerResults.getSelection() != null) {
            // Old results are cleared before the query runs, so a failed or cancelled search never
            // leaves the previous results on screen.
            treeViewerResults.setSelection(null);
        }
        if (treeViewerResults.getInput() != null) {
            treeViewerResults.remove(treeViewerResults.getInput());
        }
        treeViewerResults.setInput(null);
        treeViewerResults.refresh();
        // Collapse-all stays disabled unless a non-empty result list is shown below.
        buttonCollapseAll.setEnabled(false);

	// search using a progressbar
        try {
            ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getShell());
            // With fork and cancel both true, JFace runs uddiQuery outside the UI thread. A
            // failure inside it arrives as InvocationTargetException, and a user cancel arrives as
            // InterruptedException, which the handlers below catch.
            progressDialog.run(true, true, uddiQuery);

            // The branch is chosen from the query type stored on the parameters; if it is neither
            // label, the tree keeps the null input set above.
            if (uddiQuery.getUddiQueryParams().getQueryType().equals("Business names")) {
                // search results
                CATBLUIBusinessList occurrences = uddiQuery.getBusinessList();
                if (occurrences.getBusinesses().isEmpty()) {
                    // no result
                    treeViewerResults.setInput(EMPTY_RESULT_MESSAGE);
                } else {
                    // content and initial display of results before any expand operation
                    treeViewerResults.setInput(occurrences);
                    // Enabled only here and in the matching service branch, where a non-empty list
                    // becomes the tree input.
                    buttonCollapseAll.setEnabled(true);
                }
            } else if (uddiQuery.getUddiQueryParams().getQueryType().equals("Service names")) {
                // search results
                CATBLUIServiceList occurrences = uddiQuery.getServiceList();
                if (occurrences.getServices().isEmpty()) {
                    // no result
                    treeViewerResults.setInput(EMPTY_RESULT_MESSAGE);
                } else {
                    // content and initial display of results before any expand operation
                    treeViewerResults.setInput(occurrences);
                    buttonCollapseAll.setEnabled(true);
                }
            }
        } catch (InvocationTargetException ite) {
            // something wrong during search execution
            CATBLUIErrorDialog.displayWarningDialog(getShell(), "Query failure",
                                               "Unable to proceed query",
                                               "\nPossible reasons may be : \n" +
                                               "- unaccessible UDDI operator site (if you are behind a proxy you " +
                                               "might need to select the \"Using proxy\" checkbox)\n" +
                                               "- server hosting the UDDI operator down or experiencing overloading issues (try again later)");
        } catch (InterruptedException ie) {
            // search was cancelled
            treeViewerResults.setInput("Query cancelled");
        }
    }
}
