package com.lanvebex.CATBLUI.util;

import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgFileCreationInput;

/**
 * This class holds some files' attributes for the CATBLUIXMLCtrlFileCreationPage class.
 * <p>
 * <b>Role</b>: Stores the datas required to save the resources for the XMLCtrl created by the
 * CATBLUIXMLCtrlFileCreationPage wizard page.<br>
 * <p>
 * This is mainly a "virtual" overloading of the inherited class.
 * <p>
 *
 * @see CATBLUIXMLCtrlFileCreationPage
 */
public class CATBLUIFileCreationInput extends XMLDlgFileCreationInput
{
  /**
   * Flag that indicates the current file path has been specified by the user.
   */
  public boolean _userSpecified;
}
