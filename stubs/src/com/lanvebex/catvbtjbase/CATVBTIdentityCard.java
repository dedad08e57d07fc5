// Stand-in for the maker's CATVBTIdentityCard: reads a framework's IdentityCard file
// (<P>/<FW>/IdentityCard), adds prerequisite frameworks and writes it back.
// Format: one prerequisite a line,  AddPrereqComponent("Framework", Public);  other lines are kept.
package com.lanvebex.catvbtjbase;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CATVBTIdentityCard
{
	private static final Pattern PREREQ = Pattern.compile("AddPrereqComponent\\s*\\(\\s*\"([^\"]+)\"\\s*,\\s*(\\w+)\\s*\\)\\s*;");

	private IFile _file;
	private String _text = "";
	/** Prerequisite frameworks already in the file, with their visibility. */
	private final Map<String, String> _prereqs = new LinkedHashMap<>();
	private final StringBuilder _added = new StringBuilder();

	/** Reads <project>/<framework>/IdentityCard; FileNotFoundException when it does not exist. */
	public void loadIdentityCard(IProject iProject, String iFramework) throws FileNotFoundException
	{
		_file = iProject.getFolder(iFramework).getFile("IdentityCard");
		if (!_file.exists())
			throw new FileNotFoundException(_file.getFullPath().toString());
		try (InputStream in = _file.getContents(true))
		{
			_text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (CoreException | IOException e)
		{
			throw (FileNotFoundException) new FileNotFoundException(_file.getFullPath().toString()).initCause(e);
		}
		_prereqs.clear();
		_added.setLength(0);
		Matcher m = PREREQ.matcher(_text);
		while (m.find())
			_prereqs.put(m.group(1), m.group(2));
	}

	/**
	 * Adds each framework of iFrameworks with the visibility at the same index of iVisibility
	 * ("Public", "Protected"...), unless the card already lists it.
	 */
	public void setFrameworks(Vector iFrameworks, Vector iVisibility)
	{
		for (int i = 0; i < iFrameworks.size(); i++)
		{
			String framework = (String) iFrameworks.get(i);
			String visibility = i < iVisibility.size() ? (String) iVisibility.get(i) : "Public";
			if (framework == null || framework.length() == 0 || _prereqs.containsKey(framework))
				continue;
			_prereqs.put(framework, visibility);
			_added.append("AddPrereqComponent(\"").append(framework).append("\", ").append(visibility).append(");\n");
		}
	}

	/** Writes the card back through the workspace when frameworks were added. */
	public void saveModifiedIdentityCard(IProgressMonitor iMonitor)
	{
		if (_file == null || _added.length() == 0)
			return;
		String text = _text;
		if (text.length() > 0 && !text.endsWith("\n"))
			text += "\n";
		text += _added;
		try
		{
			_file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, true, iMonitor);
			_text = text;
			_added.setLength(0);
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
	}
}
