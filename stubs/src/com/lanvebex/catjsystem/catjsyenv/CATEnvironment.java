// Stand-in for the maker's CATEnvironment: a named environment of string values, registered by
// name so that a session can find the environment it names.
package com.lanvebex.catjsystem.catjsyenv;

import java.util.HashMap;
import java.util.Map;

public class CATEnvironment {
	private static final Map<String, CATEnvironment> environments = new HashMap<String, CATEnvironment>();

	private final String name;
	private final Map<String, String> values = new HashMap<String, String>();

	public CATEnvironment(String name) throws CATEnvException {
		if (name == null || name.length() == 0)
			throw new CATEnvException("An environment needs a name");
		this.name = name;
		synchronized (environments) {
			environments.put(name, this);
		}
	}

	/** The environment last created under this name, or null. */
	public static CATEnvironment find(String name) {
		synchronized (environments) {
			return environments.get(name);
		}
	}

	public String getName() {
		return name;
	}

	public synchronized void setValue(String key, String value) {
		values.put(key, value);
	}
}
