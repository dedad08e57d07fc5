package com.lanvebex.CATBLUI.uddi;

import com.lanvebex.CATBLUI.exception.CATBLUIObjectAlreadyExistException;
import com.lanvebex.CATBLUI.exception.CATBLUIObjectNotFoundException;
import com.lanvebex.CATBLUI.exception.CATBLUIStackTrace;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catvbtjbase.CATVBTPluginUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Provides the list of UDDI Operators
 */
public class CATBLUIUddiOperatorList {

	private List uddiOperators = new Vector();

	// file data
	private String webServiceLibraryFileName = "WebServiceUddiLibrary.xml";
	private String webServiceLibraryFilePath = "ToolsData/Eclipse";
	private Document document = null;

	// Prevents saving while the list is being built
	private boolean Save = false;

	private File webServiceUddiFile = null;

	/**
	 * Name of the default IBM Test UDDI.
	 */
	private static final String UDDI_IBM_TEST_NAME = "IBM Test UDDI";
	/**
	 * URL to use for the default IBM Test UDDI.
	 */
	public static final String UDDI_IBM_TEST_URL = "http://www-3.ibm.com/services/uddi/testregistry/inquiryapi";
	/**
	 * Name of the default IBM UDDI.
	 */
	public static final String UDDI_IBM_NAME = "IBM UDDI";
	/**
	 * URL to use for the default IBM UDDI.
	 */
	public static final String UDDI_IBM_URL = "http://www-3.ibm.com/services/uddi/inquiryapi";
	/**
	 * Name of the default Dassault Systemes UDDI.
	 */
	public static final String UDDI_DS_NAME = "Dassault Systemes UDDI";
	/**
	 * URL to use for the default Dassault Systemes UDDI.
	 */
	public static final String UDDI_DS_URL = "http://uddi-server.example:9080/jduserviceprj14a/uddi_inquire";
	/**
	 * Name of the default Microsoft Test UDDI.
	 */
	public static final String UDDI_MS_TEST_NAME = "Microsoft Test UDDI";
	/**
	 * URL to use for the default Microsoft Test UDDI.
	 */
	public static final String UDDI_MS_TEST_URL = "http://test.uddi.microsoft.com/inquire";
	/**
	 * Name of the default Microsoft UDDI.
	 */
	public static final String UDDI_MS_NAME = "Microsoft UDDI";
	/**
	 * URL to use for the default Microsoft UDDI.
	 */
	public static final String UDDI_MS_URL = "http://uddi.microsoft.com/inquire";

	/**
	 * Illegal argument error message.
	 */
	private static final String ILLEGAL_ARGUMENT_ERROR = "You can't create an UDDI Operator entry with an empty Name or URL";
	/**
	 * Object already exist error message.
	 */
	private static final String OBJECT_ALREADY_EXIST_ERROR = "An UDDI Operator entry with the same Name or URL already exists";
	/**
	 * Object not found error message.
	 */
	private static final String OPERATOR_NOT_FOUND_ERROR = "The selected operator couldn't be found";



	/**
	 * Creates an instance of CATBLUIUddiOperatorList.
	 */
	public CATBLUIUddiOperatorList(IProject activeProject) {
	
		// While Save is false, saveToFile writes nothing, so adding the defaults and loading the
		// file here never rewrites the library file. It is set to true only at the end of the
		// constructor.
		Save = false;

		try {
			addUddiOperator(UDDI_IBM_NAME, UDDI_IBM_URL);
			addUddiOperator(UDDI_IBM_TEST_NAME, UDDI_IBM_TEST_URL);
			addUddiOperator(UDDI_MS_NAME, UDDI_MS_URL);
			addUddiOperator(UDDI_MS_TEST_NAME, UDDI_MS_TEST_URL);

			// deserialize the file
			String projectPath = CATVBTPluginUtilities.getProjectPath(activeProject);
			// E.g. project path "/w/p" gives "/w/p/ToolsData/Eclipse/WebServiceUddiLibrary.xml".
			String filePath = projectPath + "/" + webServiceLibraryFilePath + "/" + webServiceLibraryFileName;
			CATBLUITrace.getInstance().traceInfo(
				"Web service UDDI library file fullPath = " + filePath);
			webServiceUddiFile = new File(filePath);
			if (webServiceUddiFile.exists())
			{
				// The file exist, get the children
				try
				{
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					// Turns off external general and parameter entities while parsing. If the
					// parser rejects these features, the ParserConfigurationException is swallowed
					// and document stays null.
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					String uddiFile = webServiceUddiFile.toString();
					CATBLUITrace.getInstance().traceInfo(
						"Web service UDDI library file = " + uddiFile);
					// If parsing fails, the exception is swallowed and document stays null.
					// saveToFile then never writes for this instance, even after later edits.
					document = documentBuilder.parse(webServiceUddiFile);
					deserializeList((Element) document.getDocumentElement());
				}
				catch(FileNotFoundException e)
				{
					// do nothing
				}
				catch(IOException e)
				{
					// do nothing
				}
				catch(ParserConfigurationException pce)
				{
					// do nothing
				}
				catch(SAXException se)
				{
					// do nothing
				}

			}
			else
			{
				// The file doesn't exist
				try {
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					// An empty document is created but not saved here. The file first appears on
					// the next add, edit or remove.
					document = documentBuilder.newDocument();
				}
				catch(ParserConfigurationException pce)
				{
					// do nothing
				}
			}

		} catch (IllegalArgumentException e) {
			CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
		} catch (CATBLUIObjectAlreadyExistException e) {
			CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
		}

		// This is set even when loading stopped on an exception, so later changes still save
		// whatever list was built.
		Save = true;
	}

	/**
	 * Add a new UDDI Operator to the list.
	 * @param name Name of the UDDI Operator.
	 * @param inquiryUrl InquiryUrl of the UDDI Operator.
	 */
	public void addUddiOperator(String name, String inquiryUrl)
			throws IllegalArgumentException, CATBLUIObjectAlreadyExistException {

		if (name == null || inquiryUrl == null || name.equals("")
				|| inquiryUrl.equals("")) {
			CATBLUITrace.getInstance().traceError("Invalid parameters when adding new UDDI operator site");
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_ERROR);
		} else if (containsUddiOperatorName(name)) {
			CATBLUITrace.getInstance().traceDebug("Trying to add a new UDDI operator site that already exists");
			throw new CATBLUIObjectAlreadyExistException(
					OBJECT_ALREADY_EXIST_ERROR);
		}
		
		CATBLUITrace.getInstance().traceInfo(
				"Adding new UDDI operator site / Name = " + name
				+ ", Inquiry URL = " + inquiryUrl);
			
		
		CATBLUIUddiOperator operator = new CATBLUIUddiOperator(name, inquiryUrl);
		uddiOperators.add(operator);

		// save the file
		saveToFile();
	}

	/**
	 * Edits an UDDI Operator.
	 * @param uddiOperator The UDDI Operator.
	 * @param name The new name.
	 * @param inquiryUrl The new inquiry URL.
	 */
	public void editUddiOperator(CATBLUIUddiOperator uddiOperator,
			String name, String inquiryUrl)
			throws IllegalArgumentException,
			CATBLUIObjectAlreadyExistException,
			CATBLUIObjectNotFoundException {

		if (uddiOperator == null || name == null || inquiryUrl == null
				|| name.equals("") || inquiryUrl.equals("")) {
			CATBLUITrace.getInstance().traceError(
					"Invalid parameters when edtiting the following UDDI operator site : Name = " + name
					+ ", Inquiry URL = " + inquiryUrl);
			throw new IllegalArgumentException(ILLEGAL_ARGUMENT_ERROR);
		}

		// Find the correct UddiOperator in the list
		CATBLUIUddiOperator operator = null;
		try {
			// The target is found by the given operator's current name, not by identity. The
			// list's object is then changed in place.
			operator = getUddiOperatorByName(uddiOperator.getName());

			// Check if the new Name exists in the list
			if (!name.equals(uddiOperator.getName())
					&& containsUddiOperatorName(name)) {
				CATBLUITrace.getInstance().traceDebug(
						"Trying to change the name of the following UDDI operator site = "
								+ uddiOperator.getName() + " with the following already existing value = " + name);
				throw new CATBLUIObjectAlreadyExistException(
						OBJECT_ALREADY_EXIST_ERROR);
			}
		
			CATBLUITrace.getInstance().traceInfo(
					"Editing the following UDDI operator site = " 
							+ operator.getName() 
							+ " / New name = " + name
							+ ", New Inquiry URL = " + inquiryUrl);
				
			operator.setName(name);
			operator.setUrl(inquiryUrl);

		} catch (CATBLUIObjectNotFoundException e) {

			CATBLUITrace.getInstance().traceDebug("Trying to edit an UDDI operator site that doesn't exist in the list of available UDDI operator sites");
			throw e;
		}

		// save the file
		saveToFile();
	}

	/**
	 * Removes an UDDI Operator.
	 * @param name The UDDI Operator name.
	 */
	public void removeUddiOperator(String name)
			throws CATBLUIObjectNotFoundException {

		try {
			CATBLUITrace.getInstance().traceInfo(
					"Removing the following UDDI operator site = " + name);
			
			// we look for the object in the list
			CATBLUIUddiOperator objectToRemove = getUddiOperatorByName(name);
			uddiOperators.remove(objectToRemove);
		} catch (CATBLUIObjectNotFoundException e) {
			CATBLUITrace.getInstance().traceDebug("Trying to delete an UDDI operator site that doesn't exist in the list of available UDDI operator sites");
			throw e;
		}

		// save the file
		saveToFile();
	}

	/**
	 * Returns true if this UDDI Operator list contains a UDDI Operator with
	 * the given name as a parameter.
	 * @param name  Name of the UDDI Operator with which we'll compare.
	 * @return true if this UDDI Operator list contains a UDDI Operator with
	 * 			the given name as a parameter.
	 */
	private boolean containsUddiOperatorName(String name) {
		boolean bFound = false;
		Iterator iterator = uddiOperators.iterator();
		CATBLUIUddiOperator uddiOperator;

		for (iterator = uddiOperators.iterator(); iterator.hasNext();) {
			uddiOperator = (CATBLUIUddiOperator) iterator.next();
			// A null name never matches and yields false.
			if (name != null && name.equals(uddiOperator.getName())) {
				bFound = true;
				break;
			}
		}

		return bFound;
	}

	/**
	 * Returns all the UDDI Operators name.
	 */
	public String[] getUddiOperatorNames() {
		// Names come in list order: the four defaults first, then entries added from the file or
		// later.
		String[] sList = new String[uddiOperators.size()];

		Iterator iterator = uddiOperators.iterator();
		CATBLUIUddiOperator uddiOperator;
		int i = 0;
		for (iterator = uddiOperators.iterator(); iterator.hasNext();) {
			uddiOperator = (CATBLUIUddiOperator) iterator.next();
			sList[i] = uddiOperator.getName();
			i++;
		}

		return sList;
	}

	/**
	 * Returns the default UDDI Operators name.
	 */
	public String[] getDefaultUddiOperatorNames() {
		// This must name the same operators the constructor adds. The DS operator is not among
		// them and is only reachable through getDSInquiryURL.
		String[] sList = { UDDI_IBM_NAME, UDDI_IBM_TEST_NAME,
				UDDI_MS_NAME, UDDI_MS_TEST_NAME };
		return sList;
	}
	
	/**
	 * Retourne l'URL d'inquiry DS propre à l'implémentation
	 * @return l'URL d'inquiry DS
	 */
	public String getDSInquiryURL ( ) {
		return UDDI_DS_URL;
	}

	/**
	 * Returns an UDDI Operator by given name.
	 * @param name  The UDDI Operator name.
	 */
	public CATBLUIUddiOperator getUddiOperatorByName(String name)
			throws CATBLUIObjectNotFoundException {
		CATBLUIUddiOperator foundOperator = null;

		boolean bFound = false;
		Iterator iterator = uddiOperators.iterator();
		CATBLUIUddiOperator uddiOperator;

		for (iterator = uddiOperators.iterator(); iterator.hasNext();) {
			uddiOperator = (CATBLUIUddiOperator) iterator.next();

			// A null name never matches, so a null name always throws
			// CATBLUIObjectNotFoundException.
			if (name != null && name.equals(uddiOperator.getName())) {
				bFound = true;
				foundOperator = uddiOperator;
				break;
			}
		}

		if (!bFound) {
			CATBLUITrace.getInstance().traceDebug("The following UDDI operator site cannot be found in the list = " + name);
			throw new CATBLUIObjectNotFoundException(OPERATOR_NOT_FOUND_ERROR);
		}

		return foundOperator;
	}

	public void serializeList(Document document) {
		// if document already contains children, remove child
		if (document.hasChildNodes()) {
			// Only the first child is removed, so the document is expected to hold just the single
			// root element. The whole list is then written again.
			document.removeChild(document.getFirstChild());
		}

		// create root element
		Element root = document.createElement(TAG_ROOT_UDDILIBRARY);
		Iterator iterator = uddiOperators.iterator();
		CATBLUIUddiOperator uddiOperator;

		for (iterator = uddiOperators.iterator(); iterator.hasNext();) {
			uddiOperator = (CATBLUIUddiOperator) iterator.next();
			Element library = document.createElement(TAG_LIBRARY_ELEMENT);
			library.setAttribute(TAG_LIBRARYNAME_ATT, uddiOperator.getName());
			library.setAttribute(TAG_LIBRARYURL_ATT, uddiOperator
					.getInquiryUrl());
			root.appendChild(library);
		}
		document.appendChild(root);
	}

	public void deserializeList(Element c) {
		Element child = null;

		if (c.getTagName().equals(TAG_ROOT_UDDILIBRARY)) {
			child = nextElement(c.getFirstChild());

			// Loading stops at the first sibling whose tag is not Library, and later entries are
			// ignored. An entry missing its Name or URL attribute is skipped.
			while (child != null) {
				if (!child.getTagName().equals(TAG_LIBRARY_ELEMENT)) {
					break;
				}

				NamedNodeMap attrs = child.getAttributes();
				Node theNode = attrs.getNamedItem(TAG_LIBRARYNAME_ATT);

				// check that the Name attribute exists
				if (null != theNode) {
					String name = theNode.getNodeValue();
					theNode = attrs.getNamedItem(TAG_LIBRARYURL_ATT);

					// check that the URL attribute exists
					if (null != theNode) {
						String url = theNode.getNodeValue();
						try {
							// An empty Name or URL makes this throw IllegalArgumentException,
							// which is traced here. That entry is skipped and the remaining
							// entries are still loaded.
							addUddiOperator(name, url);
						} catch (IllegalArgumentException e0) {
							CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e0));
						} catch (CATBLUIObjectAlreadyExistException e1) {
							// delete Library and load it again
							try {
								removeUddiOperator(name);
								// A name read from the file that is already in the list is removed
								// and added again. The file's URL therefore replaces the
								// default's, and that entry moves to the end of the list.
								addUddiOperator(name, url);
							} catch (CATBLUIObjectAlreadyExistException e2) {
								// should never happen because we remove it first
							} catch (CATBLUIObjectNotFoundException e3) {
								// should never happen because the name already exists
							}
						}
					}
				}
				child = nextElement(child.getNextSibling());
			}
		}
	}

	private static Element nextElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/**
	 * Every add, edit and remove rewrites the whole file. A transform failure is only printed, and
	 * the in-memory change is kept.
	 */
	private void saveToFile() {
		
		//Avoid save during constructor processing
		if ((Save) && (document != null)) {
			// We serialize the UddiOperatorList
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				serializeList(document);
				transformer.transform(new DOMSource(document), new StreamResult(webServiceUddiFile));
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * String for UDDI libraries root.
	 */
	private static String TAG_ROOT_UDDILIBRARY = "UDDILibraries";

	/**
	 * String for UDDI Library XML element.
	 */
	private static String TAG_LIBRARY_ELEMENT = "Library";

	/**
	 * String for UDDI Library name attribute
	 */
	private static String TAG_LIBRARYNAME_ATT = "Name";

	/**
	 * String for UDDI Library URL attribute
	 */
	private static String TAG_LIBRARYURL_ATT = "URL";
}
