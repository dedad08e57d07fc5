// Stand-in for the maker's dialog builder: XMLDlgDialogFrame, the control of a <DialogFrame> element.
package com.lanvebex.catjdialog.catjdgbuilder;

public class XMLDlgDialogFrame extends XMLDlgComposite
{
	XMLDlgDialogFrame(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
	}
}
