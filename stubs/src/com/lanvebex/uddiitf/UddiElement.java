// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a read-only view of one element of
// a UDDI v2 inquiry answer (businessList, serviceInfo, tModel, ...).
package com.lanvebex.uddiitf;

import java.util.Vector;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class UddiElement implements IBusinessList, IBusinessInfo, IServiceList, IServiceInfo, IServiceDetail,
		IBusinessService, IBindingTemplate, ITModelInstanceDetail, ITModelInstanceInfo, ITModelDetail,
		ITModel, IKeyedReference, IOverviewDoc {
	static final String UDDI_NS = "urn:uddi-org:api_v2";

	private final Element element;

	UddiElement(Element element) {
		this.element = element;
	}

	public Vector<IBusinessInfo> getBusinessInfos() {
		return list(child(element, "businessInfos"), "businessInfo");
	}

	public Vector<IServiceInfo> getServiceInfos() {
		return list(child(element, "serviceInfos"), "serviceInfo");
	}

	public Vector<IBusinessService> getBusinessServices() {
		return list(element, "businessService");
	}

	public Vector<IBindingTemplate> getBindingTemplates() {
		return list(child(element, "bindingTemplates"), "bindingTemplate");
	}

	/** Null when the bindingTemplate has no tModelInstanceDetails (UDDI v2 requires one). */
	public ITModelInstanceDetail getTModelInstanceDetail() {
		Element details = child(element, "tModelInstanceDetails");
		return details == null ? null : new UddiElement(details);
	}

	public Vector<ITModelInstanceInfo> getTModelInstanceInfos() {
		return list(element, "tModelInstanceInfo");
	}

	public Vector<ITModel> getTModels() {
		return list(element, "tModel");
	}

	public Vector<IKeyedReference> getCategoryBag() {
		return list(child(element, "categoryBag"), "keyedReference");
	}

	public IOverviewDoc getOverviewDoc() {
		Element doc = child(element, "overviewDoc");
		return doc == null ? null : new UddiElement(doc);
	}

	public String getOverviewURL() {
		Element url = child(element, "overviewURL");
		return url == null ? null : url.getTextContent().trim();
	}

	public String getBusinessKey() {
		return element.getAttribute("businessKey");
	}

	public String getServiceKey() {
		return element.getAttribute("serviceKey");
	}

	public String getTModelKey() {
		return element.getAttribute("tModelKey");
	}

	public String getKeyValue() {
		return element.getAttribute("keyValue");
	}

	/** The first name, or null when there is none. */
	public IName getName() {
		Element name = child(element, "name");
		if (name == null)
			return null;
		String lang = name.getAttributeNS(XMLConstants.XML_NS_URI, "lang");
		return new UddiFactory.Name(name.getTextContent(), lang.length() == 0 ? null : lang);
	}

	static Element child(Element parent, String name) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && UDDI_NS.equals(n.getNamespaceURI()) && name.equals(n.getLocalName()))
				return (Element) n;
		}
		return null;
	}

	/** Views on the children of parent called name; empty when parent is null. */
	@SuppressWarnings("unchecked")
	private static <T> Vector<T> list(Element parent, String name) {
		Vector<T> result = new Vector<T>();
		if (parent == null)
			return result;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && UDDI_NS.equals(n.getNamespaceURI()) && name.equals(n.getLocalName()))
				result.add((T) new UddiElement((Element) n));
		}
		return result;
	}
}
