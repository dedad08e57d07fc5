// Stand-in for the maker's dialog builder: XMLDlgFrame, the control of a <Frame> element.
package com.lanvebex.catjdialog.catjdgbuilder;

public class XMLDlgFrame extends XMLDlgComposite
{
	XMLDlgFrame(XMLDlgJNode node, XMLDlgCompositeBase parent)
	{
		super(node, parent);
	}
}
