// Stand-in for the maker's web-service tools (catjwsitools): one interface of a model (a WSDL
// portType).
package com.lanvebex.catjwsinfra.catjwsitools.model;

import java.util.List;

import javax.xml.namespace.QName;

public interface IInterface {
	QName getName();

	List<IMethod> getMethods();
}
