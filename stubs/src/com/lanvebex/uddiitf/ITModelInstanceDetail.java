// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the tModelInstanceDetails of a UDDI v2 bindingTemplate.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface ITModelInstanceDetail {
	Vector<ITModelInstanceInfo> getTModelInstanceInfos();
}
