// Stand-in for the maker's mapping editor (xmlmap): content of an XMLMapTreeViewer whose input is
// the top node (XMLMapNode) of a type's tree; its child, the argument, is the single root row.
package com.lanvebex.xmlmap.ui.mapping;

import com.lanvebex.xmlmap.model.mapping.XMLMapNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class XMLMapTreeContentProvider implements ITreeContentProvider
{
	/** @param viewer the viewer this provider feeds */
	public XMLMapTreeContentProvider(XMLMapTreeViewer viewer)
	{
	}

	public Object[] getElements(Object input)
	{
		return getChildren(input);
	}

	public Object[] getChildren(Object parent)
	{
		if (parent instanceof XMLMapNode)
			return ((XMLMapNode) parent).getChildren().toArray();
		return new Object[0];
	}

	public Object getParent(Object element)
	{
		if (element instanceof XMLMapNode)
			return ((XMLMapNode) element).getParent();
		return null;
	}

	public boolean hasChildren(Object element)
	{
		return element instanceof XMLMapNode && !((XMLMapNode) element).getChildren().isEmpty();
	}
}
