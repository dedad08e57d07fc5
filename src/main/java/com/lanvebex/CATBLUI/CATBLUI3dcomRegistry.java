/*
 * Parses the XML file given to the constructor and walks its node tree depth-first, copying the
 * text of the tags command, icon_n, multisel, type_o2a and adapter_o2a into fields that the
 * getters return; type_o2a and adapter_o2a values accumulate in document order.
 */
package com.lanvebex.CATBLUI;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CATBLUI3dcomRegistry {
	private String commandName = null;
	private String iconName = null;
	/**
	 * Stays true unless a multisel tag holds text other than "true".
	 */
	private boolean multisel = true;
	private String title = null;
	private Vector typeList = null;
	private Vector adapterList = null;
	private String path = null;

	public CATBLUI3dcomRegistry(String iPath) {
		path = iPath;
		FileReader reader = null;
		try {
			reader = new FileReader(path);
			CATXMLNode fileNode = CATXMLNode.createNode(reader);
			// The lists are created only for a parsed root, so if the file is missing both list
			// getters return null.
			if (fileNode != null) {
				typeList = new Vector();
				adapterList = new Vector();
				getChildForNode(fileNode);
			}
		} catch (FileNotFoundException fex) {
			System.out.println(fex.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioex) {
				}
			}
		}
	}

	/**
	 * Handles a node's own tag before recursing into its children, so when a single-valued tag
	 * repeats, the last one in document order wins.
	 */
	private void getChildForNode(CATXMLNode iNode) {
		String nodeName = iNode.getTag();
		if (nodeName.equals("command"))
			commandName = iNode.getContent();
		else if (nodeName.equals("icon_n"))
			iconName = iNode.getContent();
		else if (nodeName.equals("multisel")) {
			if (iNode.getContent().equals("true"))
				multisel = true;
			else
				multisel = false;
		} else if (nodeName.equals("type_o2a"))
			typeList.addElement(iNode.getContent());
		else if (nodeName.equals("adapter_o2a"))
			adapterList.addElement(iNode.getContent());

		Enumeration enumChildren = iNode.getChildren();
		while (enumChildren.hasMoreElements()) {
			CATXMLNode childNode = (CATXMLNode) enumChildren.nextElement();
			getChildForNode(childNode);
		}

	}

	public Vector getListTypeO2A() {
		return typeList;
	}

	public Vector getListAdapterO2A() {
		return adapterList;
	}

	public String getName() {
		return commandName;
	}

	public String getTitle(CATSession iSession) {
		return title;
	}

	public String getIcon() {
		return iconName;
	}

	public boolean isMultisel() {
		return multisel;
	}
}
