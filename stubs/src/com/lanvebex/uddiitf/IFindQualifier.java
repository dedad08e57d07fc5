// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): one UDDI v2 findQualifier value (exactNameMatch, sortByNameAsc, ...).
package com.lanvebex.uddiitf;

public interface IFindQualifier {
}
