// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the UDDI v2 inquiry client, SOAP 1.1
// over HTTP POST to the inquiry URL, with the JDK's HttpURLConnection and DOM.
package com.lanvebex.uddiitf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class UddiProxy implements IUddiProxy {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String UDDI_NS = UddiElement.UDDI_NS;

	private URL inquiryURL = null;

	public void setInquiryURL(String url) throws MalformedURLException {
		inquiryURL = new URL(url);
	}

	public IBusinessList findBusiness(Vector<?> names, Vector<?> discoveryURLs, Vector<?> identifierBag,
			Vector<?> categoryBag, Vector<?> tModelBag, Vector<?> findQualifiers, int maxRows)
			throws UddiException {
		if (discoveryURLs != null || identifierBag != null || categoryBag != null || tModelBag != null)
			throw new UddiException("find_business: only search by name is supported");
		return new UddiElement(send(findRequest("find_business", null, names, findQualifiers, maxRows), "businessList"));
	}

	public IServiceList findService(String businessKey, Vector<?> names, Vector<?> categoryBag,
			Vector<?> tModelBag, Vector<?> findQualifiers, int maxRows) throws UddiException {
		if (categoryBag != null || tModelBag != null)
			throw new UddiException("find_service: only search by name is supported");
		return new UddiElement(send(findRequest("find_service", businessKey, names, findQualifiers, maxRows), "serviceList"));
	}

	public IServiceDetail getServiceDetail(Vector<?> serviceKeys) throws UddiException {
		return new UddiElement(send(getRequest("get_serviceDetail", "serviceKey", serviceKeys), "serviceDetail"));
	}

	public ITModelDetail getTModelDetail(Vector<?> tModelKeys) throws UddiException {
		return new UddiElement(send(getRequest("get_tModelDetail", "tModelKey", tModelKeys), "tModelDetail"));
	}

	private Element findRequest(String api, String businessKey, Vector<?> names, Vector<?> findQualifiers, int maxRows)
			throws UddiException {
		Element request = newRequest(api);
		if (businessKey != null)
			request.setAttribute("businessKey", businessKey);
		if (maxRows > 0)
			request.setAttribute("maxRows", String.valueOf(maxRows));
		if (findQualifiers != null && !findQualifiers.isEmpty()) {
			Element qualifiers = add(request, "findQualifiers", null);
			for (Object q : findQualifiers)
				add(qualifiers, "findQualifier", ((UddiFactory.FindQualifier) q).value);
		}
		if (names != null) {
			for (Object n : names) {
				UddiFactory.Name name = (UddiFactory.Name) n;
				Element e = add(request, "name", name.text);
				if (name.lang != null)
					e.setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", name.lang);
			}
		}
		return request;
	}

	private Element getRequest(String api, String keyName, Vector<?> keys) throws UddiException {
		Element request = newRequest(api);
		for (Object key : keys)
			add(request, keyName, (String) key);
		return request;
	}

	/** An empty UDDI v2 request element api in the Body of a new SOAP envelope. */
	private static Element newRequest(String api) throws UddiException {
		Document doc;
		try {
			doc = newBuilderFactory().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new UddiException(api + ": " + e.getMessage(), e);
		}
		Element envelope = doc.createElementNS(SOAP_NS, "soapenv:Envelope");
		envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:soapenv", SOAP_NS);
		doc.appendChild(envelope);
		Element body = doc.createElementNS(SOAP_NS, "soapenv:Body");
		envelope.appendChild(body);
		Element request = doc.createElementNS(UDDI_NS, api);
		request.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", UDDI_NS);
		request.setAttribute("generic", "2.0");
		body.appendChild(request);
		return request;
	}

	private static Element add(Element parent, String name, String text) {
		Element e = parent.getOwnerDocument().createElementNS(UDDI_NS, name);
		if (text != null)
			e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}

	/** Posts the request and returns the answer element, which must be called expected. */
	private Element send(Element request, String expected) throws UddiException {
		if (inquiryURL == null)
			throw new UddiException("No UDDI inquiry URL set");
		String api = request.getLocalName();
		try {
			HttpURLConnection connection = (HttpURLConnection) inquiryURL.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"\"");
			try (OutputStream out = connection.getOutputStream()) {
				TransformerFactory.newInstance().newTransformer().transform(
						new DOMSource(request.getOwnerDocument()), new StreamResult(out));
			}
			int status = connection.getResponseCode();
			String httpError = "HTTP " + status + " " + connection.getResponseMessage() + " from " + inquiryURL;
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				throw new UddiException(api + ": " + httpError);
			Document answer;
			try (InputStream input = in) {
				String type = connection.getContentType();
				if (type == null || !type.contains("xml"))
					throw new UddiException(api + ": " + (status >= 400 ? httpError : "the answer is not XML but " + type));
				answer = newBuilderFactory().newDocumentBuilder().parse(input);
			} catch (SAXException e) {
				throw new UddiException(api + ": " + (status >= 400 ? httpError : "the answer is not XML: " + e.getMessage()), e);
			}
			Element envelope = answer.getDocumentElement();
			Element body = envelope == null || !isElement(envelope, SOAP_NS, "Envelope") ? null : firstChild(envelope);
			Element content = body == null || !isElement(body, SOAP_NS, "Body") ? null : firstChild(body);
			if (content != null && isElement(content, SOAP_NS, "Fault"))
				throw new UddiException(api + ": " + faultMessage(content));
			if (status >= 400)
				throw new UddiException(api + ": " + httpError);
			if (content == null || !isElement(content, UDDI_NS, expected))
				throw new UddiException(api + ": the answer is no SOAP envelope holding a UDDI v2 " + expected);
			return content;
		} catch (IOException e) {
			throw new UddiException(api + ": request to " + inquiryURL + " failed: " + e, e);
		} catch (ParserConfigurationException | TransformerException e) {
			throw new UddiException(api + ": " + e.getMessage(), e);
		}
	}

	/** The fault string followed by the error codes and texts of the UDDI dispositionReport. */
	private static String faultMessage(Element fault) {
		StringBuilder message = new StringBuilder("SOAP fault");
		NodeList strings = fault.getElementsByTagName("faultstring");
		if (strings.getLength() > 0)
			message.append(": ").append(strings.item(0).getTextContent().trim());
		NodeList infos = fault.getElementsByTagNameNS(UDDI_NS, "errInfo");
		for (int i = 0; i < infos.getLength(); i++) {
			Element info = (Element) infos.item(i);
			message.append(" [").append(info.getAttribute("errCode")).append("] ").append(info.getTextContent().trim());
		}
		return message.toString();
	}

	private static boolean isElement(Element e, String ns, String name) {
		return ns.equals(e.getNamespaceURI()) && name.equals(e.getLocalName());
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}

	private static DocumentBuilderFactory newBuilderFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory;
	}
}
