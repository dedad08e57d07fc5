// Stand-in for the maker's web-service tools (catjwsitools): the settings of a WSDLFrontend; the
// code only uses the defaults, which this stand-in has no members for.
package com.lanvebex.catjwsinfra.catjwsitools.frontend.wsdl;

public class WSDLFrontendSpec {
}
