// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a client of the inquiry API of a
// UDDI version 2 registry (SOAP 1.1 over HTTP POST to the inquiry URL).
package com.lanvebex.uddiitf;

import java.net.MalformedURLException;
import java.util.Vector;

public interface IUddiProxy {
	void setInquiryURL(String url) throws MalformedURLException;

	/**
	 * find_business. names holds IName, findQualifiers IFindQualifier; maxRows &lt;= 0 means no
	 * limit. The discoveryURLs, identifierBag, categoryBag and tModelBag criteria are not supported
	 * by this stand-in: they must be null.
	 */
	IBusinessList findBusiness(Vector<?> names, Vector<?> discoveryURLs, Vector<?> identifierBag,
			Vector<?> categoryBag, Vector<?> tModelBag, Vector<?> findQualifiers, int maxRows)
			throws UddiException;

	/**
	 * find_service, within one business when businessKey is not null. The categoryBag and tModelBag
	 * criteria are not supported by this stand-in: they must be null.
	 */
	IServiceList findService(String businessKey, Vector<?> names, Vector<?> categoryBag,
			Vector<?> tModelBag, Vector<?> findQualifiers, int maxRows) throws UddiException;

	/** get_serviceDetail for the service keys (String) given. */
	IServiceDetail getServiceDetail(Vector<?> serviceKeys) throws UddiException;

	/** get_tModelDetail for the tModel keys (String) given. */
	ITModelDetail getTModelDetail(Vector<?> tModelKeys) throws UddiException;
}
