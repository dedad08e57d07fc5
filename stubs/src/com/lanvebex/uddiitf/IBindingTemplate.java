// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a UDDI v2 bindingTemplate.
package com.lanvebex.uddiitf;

public interface IBindingTemplate {
	ITModelInstanceDetail getTModelInstanceDetail();
}
