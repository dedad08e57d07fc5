// Stand-in for the maker's web-service tools (catjwsitools): the model a frontend reads from a
// service description.
package com.lanvebex.catjwsinfra.catjwsitools.model;

import java.util.List;

import javax.xml.namespace.QName;

public interface IModel {
	List<IInterface> getInterfaces();

	/** The names of the services (WSDL service elements). */
	List<QName> getServices();
}
