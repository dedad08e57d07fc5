// Stand-in for the maker's dialog builder: XMLDlgNls, the message file (.CATNls) of a dialog:
// one entry a line  Key = "Value";  and // comments; kept in file order, saved back (with its
// copy under /<P>/intel_a/ on request).
package com.lanvebex.catjdialog.catjdgbuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class XMLDlgNls
{
	private static final Pattern ENTRY = Pattern.compile("^\\s*([^\\s=/\"]+)\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*;");

	private final XMLDlgContainer container;
	private IFile file;
	/** The lines of the file; an entry line is replaced by its key until written. */
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final StringBuilder header = new StringBuilder();
	private boolean modified;

	public XMLDlgNls(XMLDlgContainer container)
	{
		this.container = container;
	}

	/**
	 * Reads the messages of that file: a workspace path, or a file name looked for in the
	 * msgcatalog folder beside the folder of the container's file (.../dialog/X gives
	 * .../msgcatalog/name).
	 */
	public void loadNls(String fileName)
	{
		values.clear();
		header.setLength(0);
		modified = false;
		file = null;
		IPath path = new Path(fileName);
		if (path.segmentCount() > 1)
			file = ResourcesPlugin.getWorkspace().getRoot().getFile(path.makeAbsolute());
		else if (container != null && container.getCurrentFile() != null)
		{
			IContainer folder = container.getCurrentFile().getParent();
			IContainer resources = folder.getParent();
			IContainer catalogs = resources != null && resources.getType() != IContainer.ROOT
					? resources.getFolder(new Path("msgcatalog")) : folder;
			file = catalogs.getFile(new Path(fileName));
		}
		if (file == null || !file.exists())
			return;
		try (InputStream in = file.getContents(true))
		{
			String text = new String(in.readAllBytes(), file.getCharset());
			boolean inEntries = false;
			for (String line : text.split("\r?\n"))
			{
				Matcher m = ENTRY.matcher(line);
				if (m.find())
				{
					values.put(m.group(1), unescape(m.group(2)));
					inEntries = true;
				}
				else if (!inEntries && line.trim().startsWith("//"))
					header.append(line).append('\n');
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** The value of a key, "" when there is none. */
	public String getValue(String key)
	{
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public void setValue(String key, String value)
	{
		if (key == null)
			return;
		String old = values.get(key);
		if (value == null ? old == null : value.equals(old))
			return;
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
		modified = true;
	}

	/** Writes the file when it changed or does not exist; with intelCopy also its copy /<P>/intel_a/<path after the 3rd segment>. */
	public void saveNls(boolean intelCopy)
	{
		if (file == null)
			return;
		try
		{
			byte[] bytes = toText().getBytes(file.getCharset());
			if (!file.exists())
			{
				XMLDlgJava.createFolders(file.getParent(), null);
				file.create(new ByteArrayInputStream(bytes), true, null);
			}
			else if (modified)
				file.setContents(new ByteArrayInputStream(bytes), true, true, null);
			modified = false;
			if (intelCopy && file.getFullPath().segmentCount() > 3)
			{
				IPath full = file.getFullPath();
				IPath copyPath = new Path(full.segment(0)).append("intel_a").append(full.removeFirstSegments(3)).makeAbsolute();
				IFile copy = ResourcesPlugin.getWorkspace().getRoot().getFile(copyPath);
				if (copy.exists())
					copy.setContents(new ByteArrayInputStream(bytes), true, false, null);
				else
				{
					XMLDlgJava.createFolders(copy.getParent(), null);
					copy.create(new ByteArrayInputStream(bytes), true, null);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String toText()
	{
		StringBuilder text = new StringBuilder(header);
		for (Map.Entry<String, String> entry : values.entrySet())
			text.append(entry.getKey()).append(" = \"").append(escape(entry.getValue())).append("\";\n");
		return text.toString();
	}

	private static String escape(String value)
	{
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	private static String unescape(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length())
			{
				char n = value.charAt(++i);
				sb.append(n == 'n' ? '\n' : n);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
