// Stand-in for the maker's CATLogin: keeps the login provider registered by the application.
package com.lanvebex.catjsystem;

public class CATLogin {
	private static CATILogin provider = null;

	public static synchronized void register(CATILogin login) {
		provider = login;
	}
}
