// Stand-in for the maker's mapping editor (xmlmap): the mappings of one .XMLMap file and the one
// currently shown by the mapping editor.
package com.lanvebex.xmlmap.model.mapping;

import java.util.Vector;

public class XMLMapRootObject
{
	/** Told when the current mapping changes and when a mapping is removed. */
	public interface Listener
	{
		void currentMappingChanged(XMLMapMappingObject mapping);

		void mappingRemoved(XMLMapMappingObject mapping);
	}

	private final Vector _mappings = new Vector();
	private final Vector _listeners = new Vector();
	private XMLMapMappingObject _current = null;
	private int _lastIdentifier = 0;

	public void addMappingObject(XMLMapMappingObject mapping)
	{
		if (!_mappings.contains(mapping))
			_mappings.add(mapping);
		_lastIdentifier = Math.max(_lastIdentifier, mapping.getIdentifier());
	}

	/** Removes the mapping; one that is not (or no longer) here is ignored. */
	public void removeMappingObject(XMLMapMappingObject mapping)
	{
		if (!_mappings.remove(mapping))
			return;
		if (_current == mapping)
			_current = null;
		Object[] listeners = _listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((Listener) listeners[i]).mappingRemoved(mapping);
	}

	public int getMappingsNumber()
	{
		return _mappings.size();
	}

	public XMLMapMappingObject getMappingByIndex(int index)
	{
		return (XMLMapMappingObject) _mappings.get(index);
	}

	/** Makes this mapping (null for none) the one shown. */
	public void setCurrentMapping(XMLMapMappingObject mapping)
	{
		_current = mapping;
		Object[] listeners = _listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((Listener) listeners[i]).currentMappingChanged(mapping);
	}

	public XMLMapMappingObject getCurrentMapping()
	{
		return _current;
	}

	public void addListener(Listener listener)
	{
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeListener(Listener listener)
	{
		_listeners.remove(listener);
	}

	/** The highest identifier given so far (kept in the .XMLMap so identifiers are never reused). */
	public int getLastIdentifier()
	{
		return _lastIdentifier;
	}

	public void setLastIdentifier(int identifier)
	{
		_lastIdentifier = Math.max(_lastIdentifier, identifier);
	}

	/** A new identifier, higher than any given before. */
	int newIdentifier()
	{
		return ++_lastIdentifier;
	}
}
