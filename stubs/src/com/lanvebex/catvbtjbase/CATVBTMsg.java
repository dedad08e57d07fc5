// Stand-in for the maker's CATVBTMsg: message lookup over the registered message catalogs
// (<install>/resources/msgcatalog/<Name>.CATNls, lines of the form  Key = "Value";).
package com.lanvebex.catvbtjbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public class CATVBTMsg
{
	private static final List<String> _catalogs = new ArrayList<>();
	private static final Map<String, Map<String, String>> _messages = new HashMap<>();

	/** Registers the catalog <Name>.CATNls of the plug-in's resources/msgcatalog folder. */
	public static synchronized void addNLSFile(String iName)
	{
		if (iName == null)
			return;
		if (!_catalogs.contains(iName))
			_catalogs.add(iName);
		if (!_messages.containsKey(iName))
		{
			Map<String, String> messages = load(iName);
			if (messages != null)
				_messages.put(iName, messages);
		}
	}

	/** The message of the key in the first registered catalog that has it, else the key itself. */
	public static synchronized String get(String iKey)
	{
		for (String catalog : _catalogs)
		{
			Map<String, String> messages = _messages.get(catalog);
			if (messages == null)
			{
				messages = load(catalog);
				if (messages == null)
					continue;
				_messages.put(catalog, messages);
			}
			String value = messages.get(iKey);
			if (value != null)
				return value;
		}
		return iKey;
	}

	private static Map<String, String> load(String iName)
	{
		File file;
		try
		{
			URL install = CATVBTPluginUtilities.getServerInstallationPath();
			file = new File(new File(install.getFile(), "resources/msgcatalog"), iName + ".CATNls");
		}
		catch (CoreException e)
		{
			return null;
		}
		if (!file.isFile())
			return null;
		Map<String, String> messages = new HashMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
				parseLine(line.trim(), messages);
		}
		catch (IOException e)
		{
			return null;
		}
		return messages;
	}

	/** Reads  Key = "Value";  (\" and \\ and \n escapes in the value); skips blank and // lines. */
	private static void parseLine(String iLine, Map<String, String> ioMessages)
	{
		if (iLine.length() == 0 || iLine.startsWith("//"))
			return;
		int eq = iLine.indexOf('=');
		if (eq <= 0)
			return;
		String key = iLine.substring(0, eq).trim();
		String value = iLine.substring(eq + 1).trim();
		if (value.endsWith(";"))
			value = value.substring(0, value.length() - 1).trim();
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
			value = value.substring(1, value.length() - 1);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length())
			{
				char next = value.charAt(++i);
				text.append(next == 'n' ? '\n' : next);
			}
			else
				text.append(c);
		}
		ioMessages.put(key, text.toString());
	}
}
