// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a tModelInstanceInfo of a UDDI v2 bindingTemplate.
package com.lanvebex.uddiitf;

public interface ITModelInstanceInfo {
	String getTModelKey();
}
