// Stand-in for the maker's CATSession: a session bound to a named environment, with a current
// session shared by the process.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATSession {
	private static CATSession currentSession = null;

	private final String environmentName;

	/** Only the environment name is used by this stand-in; user and options may be null. */
	public CATSession(String user, String language, String environmentName, Object options) {
		this.environmentName = environmentName;
	}

	public static synchronized void setCurrentSession(CATSession session) {
		currentSession = session;
	}

	public static synchronized CATSession getCurrentSession() {
		return currentSession;
	}

	/** The environment named by this session, or null if none was created under that name. */
	public CATEnvironment getEnv() {
		return CATEnvironment.find(environmentName);
	}
}
