// Stand-in for the maker's CATVBTImakefile: reads a module's Imakefile
// (<P>/<FW>/<Module>/Imakefile.mk), adds link modules and writes it back.
// Format: the modules are listed on one statement  LINK_WITH = ModA ModB  ('\' continues a line).
package com.lanvebex.catvbtjbase;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CATVBTImakefile
{
	private static final String LINK_WITH = "LINK_WITH";

	private IFile _file;
	/** The lines of the file, without the LINK_WITH statement. */
	private final List<String> _lines = new ArrayList<>();
	/** Where the LINK_WITH statement was (or -1: appended at the end). */
	private int _linkIndex = -1;
	private final List<String> _modules = new ArrayList<>();
	private boolean _modified = false;

	/** Reads <project>/<framework>/<module folder>/Imakefile.mk; FileNotFoundException when it does not exist. */
	public void loadMakefile(IProject iProject, String iFramework, String iModule) throws FileNotFoundException
	{
		_file = iProject.getFolder(iFramework).getFolder(iModule).getFile("Imakefile.mk");
		if (!_file.exists())
			throw new FileNotFoundException(_file.getFullPath().toString());
		String text;
		try (InputStream in = _file.getContents(true))
		{
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (CoreException | IOException e)
		{
			throw (FileNotFoundException) new FileNotFoundException(_file.getFullPath().toString()).initCause(e);
		}
		_lines.clear();
		_modules.clear();
		_linkIndex = -1;
		_modified = false;
		String[] lines = text.split("\r?\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			if (_linkIndex < 0 && line.trim().startsWith(LINK_WITH) && line.indexOf('=') > 0
					&& line.substring(0, line.indexOf('=')).trim().equals(LINK_WITH))
			{
				_linkIndex = _lines.size();
				StringBuilder value = new StringBuilder(line.substring(line.indexOf('=') + 1));
				while (value.toString().trim().endsWith("\\") && i + 1 < lines.length)
				{
					value.setLength(value.lastIndexOf("\\"));
					value.append(' ').append(lines[++i]);
				}
				for (String module : value.toString().trim().split("\\s+"))
					if (module.length() > 0 && !_modules.contains(module))
						_modules.add(module);
			}
			else
				_lines.add(line);
		}
		// the split gives a last empty element for a final line end
		if (!_lines.isEmpty() && _lines.get(_lines.size() - 1).length() == 0)
			_lines.remove(_lines.size() - 1);
	}

	/** Adds each module name of iModules to LINK_WITH unless it is already there. */
	public void setModules(Vector iModules)
	{
		for (Object module : iModules)
		{
			if (module == null || module.toString().length() == 0 || _modules.contains(module.toString()))
				continue;
			_modules.add(module.toString());
			_modified = true;
		}
	}

	/** Writes the Imakefile back through the workspace when modules were added. */
	public void saveModifiedMakefile(IProgressMonitor iMonitor)
	{
		if (_file == null || !_modified)
			return;
		List<String> lines = new ArrayList<>(_lines);
		String link = LINK_WITH + " = " + String.join(" ", _modules);
		if (_linkIndex >= 0 && _linkIndex <= lines.size())
			lines.add(_linkIndex, link);
		else
			lines.add(link);
		String text = String.join("\n", lines) + "\n";
		try
		{
			_file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, true, iMonitor);
			_modified = false;
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
	}
}
