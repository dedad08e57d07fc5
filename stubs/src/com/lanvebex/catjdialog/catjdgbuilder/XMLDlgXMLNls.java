// Stand-in for the maker's dialog builder: XMLDlgXMLNls, the XML message catalogs of a project.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.core.resources.IProject;

public class XMLDlgXMLNls
{
	/** Prepares the catalogs of the project; the stand-in reads no XML catalog (messages are .CATNls text files). */
	public static void init(IProject project)
	{
	}
}
