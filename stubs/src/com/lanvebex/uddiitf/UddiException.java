// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): a failed UDDI request (SOAP fault, I/O error, bad answer).
package com.lanvebex.uddiitf;

public class UddiException extends Exception {
	private static final long serialVersionUID = 1L;

	public UddiException(String message) {
		super(message);
	}

	public UddiException(String message, Throwable cause) {
		super(message, cause);
	}
}
