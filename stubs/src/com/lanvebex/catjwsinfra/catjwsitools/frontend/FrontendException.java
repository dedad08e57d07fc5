// Stand-in for the maker's web-service tools (catjwsitools): a frontend could not read its input
// description (e.g. a WSDL document).
package com.lanvebex.catjwsinfra.catjwsitools.frontend;

public class FrontendException extends Exception {
	private static final long serialVersionUID = 1L;

	public FrontendException(String message) {
		super(message);
	}

	public FrontendException(String message, Throwable cause) {
		super(message, cause);
	}
}
