// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the serviceDetail answer of get_serviceDetail.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface IServiceDetail {
	Vector<IBusinessService> getBusinessServices();
}
