// Stand-in for the maker's mapping editor (xmlmap): the JFace viewer showing the tree of an
// argument's type (XMLMapNode) on an SWT Tree.
package com.lanvebex.xmlmap.ui.mapping;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class XMLMapTreeViewer extends TreeViewer
{
	/** Columns the caller made without a width (they would not show) get one. */
	public XMLMapTreeViewer(Tree tree)
	{
		super(tree);
		TreeColumn[] columns = tree.getColumns();
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].getWidth() == 0)
				columns[i].setWidth(150);
		}
	}
}
