// Stand-in for the maker's dialog builder: CATTheme, a named look (colours, fonts) a layout is shown
// with; the stand-in has the default look only.
package com.lanvebex.catjdialog.theme;

public class CATTheme
{
	private final String name;

	public CATTheme(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
