// Stand-in for the maker's web-service tools (catjwsitools): reads a WSDL 1.1 document with wsdl4j
// into a model with one interface per portType and one method per operation, and its service names.
package com.lanvebex.catjwsinfra.catjwsitools.frontend.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import com.lanvebex.catjwsinfra.catjwsitools.frontend.FrontendException;
import com.lanvebex.catjwsinfra.catjwsitools.model.IInterface;
import com.lanvebex.catjwsinfra.catjwsitools.model.IMethod;
import com.lanvebex.catjwsinfra.catjwsitools.model.IModel;

public class WSDLFrontend {
	public WSDLFrontend(WSDLFrontendSpec spec) {
	}

	/**
	 * args[0] is the location of the WSDL document: a URL (http:, file:, ...) or a file path. Port
	 * types of imported WSDL documents are included.
	 */
	public IModel parse(String[] args) throws FrontendException {
		if (args == null || args.length == 0 || args[0] == null)
			throw new FrontendException("No WSDL document given");
		Definition definition;
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			definition = reader.readWSDL(args[0]);
		} catch (WSDLException e) {
			throw new FrontendException("Cannot read the WSDL document " + args[0] + ": " + e.getMessage(), e);
		}
		final List<IInterface> interfaces = new ArrayList<IInterface>();
		for (Object o : definition.getAllPortTypes().values()) {
			PortType portType = (PortType) o;
			// wsdl4j adds an undefined port type for each one a binding names but no document defines
			if (portType.isUndefined())
				continue;
			final QName name = portType.getQName();
			final List<IMethod> methods = new ArrayList<IMethod>();
			for (Object op : portType.getOperations()) {
				final String operationName = ((Operation) op).getName();
				methods.add(new IMethod() {
					public Object getName() {
						return operationName;
					}
				});
			}
			interfaces.add(new IInterface() {
				public QName getName() {
					return name;
				}

				public List<IMethod> getMethods() {
					return methods;
				}
			});
		}
		final List<QName> services = new ArrayList<QName>();
		for (Object o : definition.getAllServices().values())
			services.add(((Service) o).getQName());
		return new IModel() {
			public List<IInterface> getInterfaces() {
				return interfaces;
			}

			public List<QName> getServices() {
				return services;
			}
		};
	}
}
