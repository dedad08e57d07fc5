// Stand-in for the maker's CATInternetSettings: applies the proxy settings saved in the
// "ProxyConfig" repository (ProxyHost, ProxyPort, NonProxyHosts) to the JVM.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;
import com.lanvebex.catjwsinfra.CATServiceUtilities;

public class CATInternetSettings {
	/**
	 * Reads the settings of the web-service environment (or of the current session) and sets the
	 * JVM's HTTP/HTTPS proxy properties from them. Without a saved proxy host the JVM is left as is.
	 */
	public static void init() {
		CATEnvironment env = CATServiceUtilities.getInstance().getCurrentEnvironment();
		if (env == null && CATSession.getCurrentSession() != null)
			env = CATSession.getCurrentSession().getEnv();
		if (env == null)
			return;
		try {
			CATSetting setting = new CATSetting(env, true);
			String host = setting.getString("ProxyConfig", "ProxyHost", "");
			if (host.length() == 0)
				return;
			String port = setting.getString("ProxyConfig", "ProxyPort", "8080");
			String nonProxyHosts = setting.getString("ProxyConfig", "NonProxyHosts", "");
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", host);
			System.setProperty("https.proxyPort", port);
			System.setProperty("http.proxySet", "true");
			if (nonProxyHosts.length() > 0)
				System.setProperty("http.nonProxyHosts", nonProxyHosts);
		} catch (CATSettingException e) {
			e.printStackTrace();
		}
	}
}
