package com.lanvebex.CATBLUI.ui.wizards;

import com.lanvebex.catvbtjbase.CATVBTMsg;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents the Eclipse wizard for the e-dialog contents creation.
 * 
 * <b>Role</b>: Represent the process of creation of the UI contents of an eDialogXMLCtrl.<br>
 * 
 * @see CATBLUIXMLCtrlDialogCreationPage, CATBLUIXMLCtrlDialogCustomizationPage
 */
public class CATBLUIXMLCtrlDialogCreationWizard extends Wizard implements INewWizard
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
  private CATBLUIXMLCtrlDialogCreationPage    _mainPage;

  /**
   * The secondary page that will ask the user for all the information that
   * he has to specify on the UI contents of the target e-dialog.
   */
  private CATBLUIXMLCtrlDialogCustomizationPage    _secondaryPage;

  /**
   * Constructor.
   */
  public CATBLUIXMLCtrlDialogCreationWizard()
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
    _mainPage = new CATBLUIXMLCtrlDialogCreationPage(_workbench, _selection);
    // Pages appear in the order they are added: the dialog creation page first, then the
    // customization page.
    addPage(_mainPage);

    // Create and add the secondary page. It allows to specify XMLCtrl
    // contents, such as fields, buttons...
    //
    _secondaryPage = new CATBLUIXMLCtrlDialogCustomizationPage(_workbench);
    addPage(_secondaryPage);

    // Define each page references.
    //
    _mainPage.setCustoPage(_secondaryPage);
    // The cross references are set only after both pages exist. Finish asks only the creation
    // page, which reaches the customization data through this link.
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
    // addPages builds its pages from these two fields, so this method must run before it. The
    // message files registered below are therefore in place before any page needs them.
    _workbench = workbench;
    _selection = selection;

    // --- Add the MsgCatalog file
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
