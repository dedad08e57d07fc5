// Stand-in for the maker's CATPersistencyManager: creates and keeps the process's persistency
// manager of a given type.
package com.lanvebex.catjsystem.catjsypersistency;

import java.util.Properties;

public class CATPersistencyManager {
	private static CATPersistencyManager instance = null;

	private final String type;

	private CATPersistencyManager(String type) {
		this.type = type;
	}

	/** Creates the manager of the given type and makes it the current one; options may be null. */
	public static synchronized CATPersistencyManager createInstance(String type, Properties options) {
		instance = new CATPersistencyManager(type);
		return instance;
	}
}
