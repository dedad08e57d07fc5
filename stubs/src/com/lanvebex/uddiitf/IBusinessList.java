// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the businessList answer of find_business.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface IBusinessList {
	Vector<IBusinessInfo> getBusinessInfos();
}
