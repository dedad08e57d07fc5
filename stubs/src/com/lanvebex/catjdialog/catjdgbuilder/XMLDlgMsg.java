// Stand-in for the maker's dialog builder: XMLDlgMsg, the builder's messages, read from the
// message catalogs (its own, CATJDialogBuilder.CATNls, registered here) through CATVBTMsg.
package com.lanvebex.catjdialog.catjdgbuilder;

import com.lanvebex.catvbtjbase.CATVBTMsg;

public class XMLDlgMsg
{
	static
	{
		CATVBTMsg.addNLSFile("CATJDialogBuilder");
	}

	/** The message of the key (the key itself when no catalog has it). */
	public static String get(String key)
	{
		return CATVBTMsg.get(key);
	}

	/** The message of the key, or the default when no catalog has it. */
	public static String get(String key, String def)
	{
		String value = CATVBTMsg.get(key);
		return (value == null || value.equals(key)) ? def : value;
	}
}
