// Stand-in for the maker's mapping editor (xmlmap): labels of an XMLMapTreeViewer, the node name
// in the first column and its type ("[]" when multi-valued) in the second.
package com.lanvebex.xmlmap.ui.mapping;

import com.lanvebex.xmlmap.model.mapping.XMLMapNode;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class XMLMapTreeLabelProvider extends LabelProvider implements ITableLabelProvider
{
	public String getText(Object element)
	{
		return getColumnText(element, 0);
	}

	public String getColumnText(Object element, int columnIndex)
	{
		if (!(element instanceof XMLMapNode))
			return String.valueOf(element);
		XMLMapNode node = (XMLMapNode) element;
		if (columnIndex == 0)
			return node.getName();
		return node.isMultiple() ? node.getType() + "[]" : node.getType();
	}

	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}
}
