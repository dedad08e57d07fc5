package com.lanvebex.CATBLUI.ui.wizards;

import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents the Eclipse wizard for the XMLCtrl contents creation.
 * 
 * <b>Role</b>: Represent the process of creation of the UI contents of an XMLCtrl.<br>
 * 
 * @see CATBLUIXMLCtrlCreationPage, CATBLUIXMLCtrlCustomizationPage
 */
public class CATBLUIXMLCtrlCreationWizard extends Wizard implements INewWizard
{
  /**
   * Wizard selection.
   */
  private IStructuredSelection   _selection;

  /**
   * Wizard Workbench reference.
   */
  private IWorkbench             _workbench;

  /**
   * The main page (where the user selects the target CATXMLCtrl class, and
   * some preleminary UI contents).
   */
  private CATBLUIXMLCtrlCreationPage    _mainPage;

  /**
   * The secondary page that will ask the user for all the information that
   * he has to specify on the UI contents of the target XMLCtrl.
   */
  private CATBLUIXMLCtrlCustomizationPage    _secondaryPage;

  /**
   * Constructor.
   */
  public CATBLUIXMLCtrlCreationWizard()
  {
    super();
  }

  /**
   * Implementing {@link org.eclipse.jface.wizard.Wizard#addPages() Wizard.addPages}.
   */
  public void addPages()
  {
    // Create and add the main page: declare the Control and
    // the user specifies the future implementation window.
    // Then, he's asked for wizard settings.
    //
    _mainPage = new CATBLUIXMLCtrlCreationPage(_workbench, _selection);
    // Pages are shown in the order they are added, so the creation page comes first and the
    // customization page second.
    addPage(_mainPage);

    // Create and add the secondary page. It allows to specify XMLCtrl
    // contents, such as fields, buttons...
    //
    _secondaryPage = new CATBLUIXMLCtrlCustomizationPage(_workbench);
    addPage(_secondaryPage);

    // Define each page references.
    //
    _mainPage.setCustoPage(_secondaryPage);
    // Both pages must exist before they are linked, so these calls stay after both addPage calls.
    // Each page reaches the other's data through these references.
    _secondaryPage.setFileCreationPage(_mainPage);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
   */

  public void init(IWorkbench workbench, IStructuredSelection selection)
  {
    // addPages reads the workbench and selection stored here when it builds the pages, so init has
    // to run first or the pages receive null. For the same reason, the message files registered
    // below are available before any page is built.
    _workbench = workbench;
    _selection = selection;

    // --- Add the bindings file
    CATVBTMsg.addNLSFile("CATBLUIMessages");
    
    // --- Add the NLS registration
    CATVBTMsg.addNLSFile("CATJDialogBuilder");
    
    // --- Set dialog's title
    setWindowTitle(new String("Create XMLCtrl"));
  }

  /**
   * Implementing {@link org.eclipse.jface.wizard.Wizard#performFinish() Wizard.performFinish}.
   *
   * @return <code>true</code> if successful.
   */
  public boolean performFinish()
  {
    // --- Ask the wizards page to create the required files.
    return _mainPage.finish();
  }
}
