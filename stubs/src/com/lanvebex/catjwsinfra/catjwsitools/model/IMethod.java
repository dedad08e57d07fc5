// Stand-in for the maker's web-service tools (catjwsitools): one method of a model interface (a
// WSDL operation).
package com.lanvebex.catjwsinfra.catjwsitools.model;

public interface IMethod {
	/** The operation name (a String). */
	Object getName();
}
