// Stand-in for the maker's dialog builder: XMLDlgFileCreationInput, what a new dialog file is made of.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.core.runtime.IPath;

public class XMLDlgFileCreationInput
{
	/** The .XMLDlg file name (the extension may be missing). */
	public String _fileName;
	/** Name of the top control of the dialog. */
	public String _widgetName;
	/** Tag of the top control (Frame, TabPage, ...). */
	public String _widgetType;
	/** Controller class of the dialog (a simple or qualified name). */
	public String _controllerName;
	/** Workspace folder of the controller class (/<P>/<FW>/<Mod>/src/<pkg>), null for none. */
	public IPath _controllerPath;
	/** Workspace folder of the .XMLDlg file. */
	public IPath _fileCreationPath;
	/** True when the file is to be created. */
	public boolean _newFile;
}
