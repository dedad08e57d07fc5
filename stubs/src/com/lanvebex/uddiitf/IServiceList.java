// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the serviceList answer of find_service.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface IServiceList {
	Vector<IServiceInfo> getServiceInfos();
}
