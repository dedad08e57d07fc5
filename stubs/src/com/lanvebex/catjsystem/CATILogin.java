// Stand-in for the maker's CATILogin: supplies the HTTP authorization header lines for a realm.
package com.lanvebex.catjsystem;

public interface CATILogin {
	/** Header lines authenticating the user to a server, or null. */
	String[] login(String realm);

	/** Header lines authenticating the user to a proxy, or null. */
	String[] proxyLogin(String realm);
}
