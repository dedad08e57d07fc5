// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a businessInfo of a UDDI v2 businessList.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface IBusinessInfo {
	String getBusinessKey();

	/** Its first name. */
	IName getName();

	Vector<IServiceInfo> getServiceInfos();
}
