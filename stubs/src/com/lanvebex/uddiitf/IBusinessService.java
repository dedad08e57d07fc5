// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a UDDI v2 businessService.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface IBusinessService {
	Vector<IBindingTemplate> getBindingTemplates();
}
