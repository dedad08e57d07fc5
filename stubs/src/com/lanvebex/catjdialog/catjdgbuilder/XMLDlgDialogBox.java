// Stand-in for the maker's dialog builder: XMLDlgDialogBox, the control of a <DialogBox> element.
package com.lanvebex.catjdialog.catjdgbuilder;

public class XMLDlgDialogBox extends XMLDlgComposite
{
	XMLDlgDialogBox(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
	}
}
