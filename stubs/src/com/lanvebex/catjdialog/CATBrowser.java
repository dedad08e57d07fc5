// Stand-in for the maker's dialog runtime: CATBrowser, the widget of a <Browser> element.
package com.lanvebex.catjdialog;

public class CATBrowser extends CATDialog
{
	private String url = "";

	public CATBrowser(CATDialog parent, String name)
	{
		super(parent, name);
	}

	public String getURL()
	{
		return url;
	}

	public void setURL(String url)
	{
		this.url = url;
	}
}
