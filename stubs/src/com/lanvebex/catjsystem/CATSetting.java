// Stand-in for the maker's CATSetting: named setting repositories of string values, kept as
// <user.home>/.lanvebex/settings/<environment name>/<repository>.properties.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CATSetting {
	private final File folder;
	private final Map<String, Properties> repositories = new HashMap<String, Properties>();

	/** userLevel: only user-level repositories exist in this stand-in. */
	public CATSetting(CATEnvironment environment, boolean userLevel) throws CATSettingException {
		if (environment == null)
			throw new CATSettingException("No environment for the settings", null);
		folder = new File(System.getProperty("user.home"),
				".lanvebex" + File.separator + "settings" + File.separator + environment.getName());
	}

	/** The value of key in the repository, or defaultValue when it is not set. */
	public String getString(String repository, String key, String defaultValue) throws CATSettingException {
		return repo(repository).getProperty(key, defaultValue);
	}

	/** Sets the value in memory; saveRepo writes it. The lock mode is not used by this stand-in. */
	public void setString(String repository, String key, String value, int lockMode) throws CATSettingException {
		repo(repository).setProperty(key, value);
	}

	public void saveRepo(String repository) throws CATSettingException {
		Properties values = repo(repository);
		File file = repoFile(repository);
		try {
			if (!folder.isDirectory() && !folder.mkdirs())
				throw new IOException("Cannot create " + folder);
			try (OutputStream out = new FileOutputStream(file)) {
				values.store(out, repository);
			}
		} catch (IOException e) {
			throw new CATSettingException("Cannot save setting repository " + repository, e);
		}
	}

	private Properties repo(String repository) throws CATSettingException {
		Properties values = repositories.get(repository);
		if (values == null) {
			values = new Properties();
			File file = repoFile(repository);
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					values.load(in);
				} catch (IOException e) {
					throw new CATSettingException("Cannot read setting repository " + repository, e);
				}
			}
			repositories.put(repository, values);
		}
		return values;
	}

	private File repoFile(String repository) {
		return new File(folder, repository + ".properties");
	}
}
