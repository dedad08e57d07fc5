// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): the overviewDoc of a UDDI v2 tModel.
package com.lanvebex.uddiitf;

public interface IOverviewDoc {
	String getOverviewURL();
}
