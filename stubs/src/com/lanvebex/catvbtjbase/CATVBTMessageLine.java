// Stand-in for the maker's CATVBTMessageLine: a one-line status label of a dialog.
package com.lanvebex.catvbtjbase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class CATVBTMessageLine extends CLabel
{
	public CATVBTMessageLine(Composite iParent)
	{
		super(iParent, SWT.LEFT);
	}

	public void clearMessage()
	{
		setImage(null);
		setText("");
	}
}
