// Stand-in for the maker's CATEnvException: failure to set up an environment.
package com.lanvebex.catjsystem.catjsyenv;

public class CATEnvException extends Exception {
	public CATEnvException(String message) {
		super(message);
	}
}
