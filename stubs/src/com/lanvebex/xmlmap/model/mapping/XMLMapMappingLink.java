// Stand-in for the maker's mapping editor (xmlmap): one link of a mapping, from a node path of the
// input tree to a node path of the output tree.
package com.lanvebex.xmlmap.model.mapping;

public class XMLMapMappingLink
{
	private final XMLMapMappingObject _parent;
	private final String _inputPath;
	private final String _outputPath;

	public XMLMapMappingLink(XMLMapMappingObject parent, String inputPath, String outputPath)
	{
		_parent = parent;
		_inputPath = inputPath;
		_outputPath = outputPath;
	}

	/** The mapping (XMLMapMappingObject) holding this link. */
	public Object getParentObject()
	{
		return _parent;
	}

	public String getInputPath()
	{
		return _inputPath;
	}

	public String getOutputPath()
	{
		return _outputPath;
	}

	public String toString()
	{
		return _inputPath + "  ->  " + _outputPath;
	}
}
