// Stand-in for the maker's CATServiceUtilities: holds the environment the web-service tools use.
package com.lanvebex.catjwsinfra;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATServiceUtilities {
	private static final CATServiceUtilities instance = new CATServiceUtilities();

	private CATEnvironment currentEnvironment = null;

	public static CATServiceUtilities getInstance() {
		return instance;
	}

	public synchronized void setCurrentEnvironment(CATEnvironment environment) {
		currentEnvironment = environment;
	}

	public synchronized CATEnvironment getCurrentEnvironment() {
		return currentEnvironment;
	}
}
