// Stand-in for the maker's ClassDef: a class (complex type) of a Replica, a list of attributes.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class ClassDef {
	private final String name;
	private final List attributes = new ArrayList();

	ClassDef(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The attributes (AttributeDef), in order; callers add to this list directly. */
	public List getAttributes() {
		return attributes;
	}
}
