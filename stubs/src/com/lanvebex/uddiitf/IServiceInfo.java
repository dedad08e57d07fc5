// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a serviceInfo of a UDDI v2 serviceList or businessInfo.
package com.lanvebex.uddiitf;

public interface IServiceInfo {
	String getServiceKey();

	String getBusinessKey();

	/** Its first name. */
	IName getName();
}
