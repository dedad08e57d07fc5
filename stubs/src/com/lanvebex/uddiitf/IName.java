// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a name (text and language) of a UDDI v2 entity or of a find request.
package com.lanvebex.uddiitf;

public interface IName {
	String getText();
}
