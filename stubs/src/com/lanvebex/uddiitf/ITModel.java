// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a UDDI v2 tModel.
package com.lanvebex.uddiitf;

import java.util.Vector;

public interface ITModel {
	/** The keyedReferences of its categoryBag; empty when it has none. */
	Vector<IKeyedReference> getCategoryBag();

	/** Its overviewDoc, or null. */
	IOverviewDoc getOverviewDoc();
}
