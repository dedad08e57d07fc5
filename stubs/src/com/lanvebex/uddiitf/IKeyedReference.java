// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a keyedReference of a UDDI v2 categoryBag.
package com.lanvebex.uddiitf;

public interface IKeyedReference {
	String getTModelKey();

	String getKeyValue();
}
