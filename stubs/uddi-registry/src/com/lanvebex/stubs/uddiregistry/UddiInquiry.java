// Stand-in for a UDDI registry server: the UDDI v2 inquiry calls find_business, find_service,
// get_serviceDetail and get_tModelDetail, answered from the registry data file.
package com.lanvebex.stubs.uddiregistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data file (no namespace) holds, under a root "registry", businessEntity and tModel elements
 * written as in UDDI v2 (businessEntity/businessServices/businessService/bindingTemplates/...); they
 * are answered in the UDDI v2 namespace. Entries count as registered in file order (oldest first),
 * which is the order sortByDateAsc/Desc use. Names match as UDDI v2 says: "%" stands for any text, a
 * name matches from its start unless exactNameMatch, and case is ignored unless caseSensitiveMatch.
 * Without a sort qualifier results are sorted by name, ascending.
 */
class UddiInquiry {
	static final String UDDI_NS = "urn:uddi-org:api_v2";

	private static final Set<String> QUALIFIERS = new HashSet<String>(List.of("exactNameMatch",
			"caseSensitiveMatch", "sortByNameAsc", "sortByNameDesc", "sortByDateAsc", "sortByDateDesc"));

	private final List<Element> businesses;
	private final List<Element> services = new ArrayList<Element>();
	private final List<Element> tModels;
	private final String operator;

	UddiInquiry(Document data, String operator) {
		this.operator = operator;
		Element root = data.getDocumentElement();
		if (!"registry".equals(root.getLocalName()))
			throw new IllegalArgumentException("The registry data file needs a root element <registry>");
		businesses = children(root, "businessEntity");
		tModels = children(root, "tModel");
		// The containing elements give the businessKey of a service and the serviceKey of a template
		for (Element business : businesses) {
			for (Element service : grandChildren(business, "businessServices", "businessService")) {
				if (!service.hasAttribute("businessKey"))
					service.setAttribute("businessKey", business.getAttribute("businessKey"));
				for (Element template : grandChildren(service, "bindingTemplates", "bindingTemplate")) {
					if (!template.hasAttribute("serviceKey"))
						template.setAttribute("serviceKey", service.getAttribute("serviceKey"));
				}
				services.add(service);
			}
		}
	}

	/** The answer element (made in out) to the inquiry request. */
	Element answer(Element request, Document out) throws Fault {
		String api = request.getLocalName();
		if (!UDDI_NS.equals(request.getNamespaceURI()))
			throw new Fault("Client", 10040, "E_unrecognizedVersion", "Only UDDI version 2 requests (namespace " + UDDI_NS + ") are answered");
		if ("find_business".equals(api))
			return findBusiness(request, out);
		if ("find_service".equals(api))
			return findService(request, out);
		if ("get_serviceDetail".equals(api))
			return details(request, out, "serviceDetail", "serviceKey", services);
		if ("get_tModelDetail".equals(api))
			return details(request, out, "tModelDetail", "tModelKey", tModels);
		throw new Fault("Client", 10050, "E_unsupported", "This registry does not answer " + api);
	}

	private Element findBusiness(Element request, Document out) throws Fault {
		List<Element> found = find(request, businesses);
		Element list = result(out, "businessList", request, found);
		Element infos = add(list, "businessInfos");
		for (Element business : found) {
			Element info = add(infos, "businessInfo");
			info.setAttribute("businessKey", business.getAttribute("businessKey"));
			copy(info, children(business, "name"));
			copy(info, children(business, "description"));
			Element serviceInfos = add(info, "serviceInfos");
			for (Element service : grandChildren(business, "businessServices", "businessService"))
				serviceInfo(serviceInfos, service);
		}
		return list;
	}

	private Element findService(Element request, Document out) throws Fault {
		List<Element> candidates = services;
		if (request.hasAttribute("businessKey")) {
			Element business = byKey(businesses, "businessKey", request.getAttribute("businessKey"));
			candidates = grandChildren(business, "businessServices", "businessService");
		}
		List<Element> found = find(request, candidates);
		Element list = result(out, "serviceList", request, found);
		Element infos = add(list, "serviceInfos");
		for (Element service : found)
			serviceInfo(infos, service);
		return list;
	}

	private void serviceInfo(Element parent, Element service) {
		Element info = add(parent, "serviceInfo");
		info.setAttribute("serviceKey", service.getAttribute("serviceKey"));
		info.setAttribute("businessKey", service.getAttribute("businessKey"));
		copy(info, children(service, "name"));
	}

	/** The get_xxDetail answer: a copy of the entry for each key of the request, in that order. */
	private Element details(Element request, Document out, String answer, String keyName, List<Element> entries) throws Fault {
		Element detail = out.createElementNS(UDDI_NS, answer);
		detail.setAttribute("generic", "2.0");
		detail.setAttribute("operator", operator);
		for (Element key : children(request, keyName))
			copy(detail, List.of(byKey(entries, keyName, key.getTextContent().trim())));
		return detail;
	}

	/** The entries whose names match the request's names, sorted as its findQualifiers say. */
	private List<Element> find(Element request, List<Element> entries) throws Fault {
		Set<String> qualifiers = new HashSet<String>();
		List<Pattern> patterns = new ArrayList<Pattern>();
		for (Element e : children(request, null)) {
			if ("findQualifiers".equals(e.getLocalName())) {
				for (Element q : children(e, "findQualifier")) {
					String qualifier = q.getTextContent().trim();
					if (!QUALIFIERS.contains(qualifier))
						throw new Fault("Client", 10050, "E_unsupported", "Unsupported findQualifier " + qualifier);
					qualifiers.add(qualifier);
				}
			} else if (!"name".equals(e.getLocalName())) {
				throw new Fault("Client", 10050, "E_unsupported", "This registry only searches by name, not by " + e.getLocalName());
			}
		}
		if (qualifiers.contains("sortByNameAsc") && qualifiers.contains("sortByNameDesc")
				|| qualifiers.contains("sortByDateAsc") && qualifiers.contains("sortByDateDesc"))
			throw new Fault("Client", 10030, "E_tooManyOptions", "Contradicting sort qualifiers");
		for (Element name : children(request, "name"))
			patterns.add(pattern(name.getTextContent(), qualifiers.contains("exactNameMatch"), qualifiers.contains("caseSensitiveMatch")));

		List<Element> found = new ArrayList<Element>();
		for (Element entry : entries) {
			if (patterns.isEmpty() || matches(entry, patterns))
				found.add(entry);
		}
		// found is in date order, oldest first; a name sort comes first and keeps date order for equal names
		if (qualifiers.contains("sortByDateDesc"))
			Collections.reverse(found);
		boolean byDate = qualifiers.contains("sortByDateAsc") || qualifiers.contains("sortByDateDesc");
		if (qualifiers.contains("sortByNameDesc"))
			found.sort(Comparator.comparing(UddiInquiry::firstName, String.CASE_INSENSITIVE_ORDER).reversed());
		else if (qualifiers.contains("sortByNameAsc") || !byDate)
			found.sort(Comparator.comparing(UddiInquiry::firstName, String.CASE_INSENSITIVE_ORDER));
		return found;
	}

	private static Pattern pattern(String name, boolean exact, boolean caseSensitive) {
		StringBuilder regex = new StringBuilder();
		for (String part : name.split("%", -1)) {
			if (regex.length() > 0)
				regex.append(".*");
			regex.append(Pattern.quote(part));
		}
		if (!exact)
			regex.append(".*");
		return Pattern.compile(regex.toString(), Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
	}

	private static boolean matches(Element entry, List<Pattern> patterns) {
		for (Element name : children(entry, "name")) {
			for (Pattern p : patterns) {
				if (p.matcher(name.getTextContent().trim()).matches())
					return true;
			}
		}
		return false;
	}

	private static String firstName(Element entry) {
		List<Element> names = children(entry, "name");
		return names.isEmpty() ? "" : names.get(0).getTextContent().trim();
	}

	/** A find answer holding at most maxRows of found (which is cut down to them). */
	private Element result(Document out, String name, Element request, List<Element> found) {
		Element list = out.createElementNS(UDDI_NS, name);
		list.setAttribute("generic", "2.0");
		list.setAttribute("operator", operator);
		int maxRows = request.hasAttribute("maxRows") ? Integer.parseInt(request.getAttribute("maxRows").trim()) : 0;
		if (maxRows > 0 && found.size() > maxRows) {
			found.subList(maxRows, found.size()).clear();
			list.setAttribute("truncated", "true");
		}
		return list;
	}

	private static Element byKey(List<Element> entries, String keyName, String key) throws Fault {
		for (Element entry : entries) {
			if (entry.getAttribute(keyName).equalsIgnoreCase(key))
				return entry;
		}
		throw new Fault("Client", 10210, "E_invalidKeyPassed", "Unknown " + keyName + " " + key);
	}

	private static Element add(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElementNS(UDDI_NS, name);
		parent.appendChild(e);
		return e;
	}

	/** Appends deep copies of the data file elements to parent, moved into the UDDI namespace. */
	private static void copy(Element parent, List<Element> elements) {
		for (Element e : elements)
			parent.appendChild(toUddiNamespace(parent.getOwnerDocument().importNode(e, true)));
	}

	private static Node toUddiNamespace(Node node) {
		Node renamed = node.getOwnerDocument().renameNode(node, UDDI_NS, node.getLocalName());
		for (Element child : children((Element) renamed, null))
			toUddiNamespace(child);
		return renamed;
	}

	/** The child elements of parent called name (any name when null). */
	static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
				result.add((Element) n);
		}
		return result;
	}

	private static List<Element> grandChildren(Element parent, String container, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Element c : children(parent, container))
			result.addAll(children(c, name));
		return result;
	}

	/** A UDDI v2 error, answered as a SOAP fault with a dispositionReport. */
	static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		private final String faultCode;
		private final int errno;
		private final String errCode;

		Fault(String faultCode, int errno, String errCode, String message) {
			super(message);
			this.faultCode = faultCode;
			this.errno = errno;
			this.errCode = errCode;
		}

		Element toElement(Document out, String operator) {
			String soap = UddiRegistry.SOAP_NS;
			Element fault = out.createElementNS(soap, "soapenv:Fault");
			Element code = out.createElementNS(null, "faultcode");
			code.setTextContent("soapenv:" + faultCode);
			fault.appendChild(code);
			Element string = out.createElementNS(null, "faultstring");
			string.setTextContent(faultCode + " Error");
			fault.appendChild(string);
			Element detail = out.createElementNS(null, "detail");
			fault.appendChild(detail);
			Element report = out.createElementNS(UDDI_NS, "dispositionReport");
			report.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", UDDI_NS);
			report.setAttribute("generic", "2.0");
			report.setAttribute("operator", operator);
			detail.appendChild(report);
			Element result = add(report, "result");
			result.setAttribute("errno", String.valueOf(errno));
			Element info = add(result, "errInfo");
			info.setAttribute("errCode", errCode);
			info.setTextContent(getMessage());
			return fault;
		}
	}
}
