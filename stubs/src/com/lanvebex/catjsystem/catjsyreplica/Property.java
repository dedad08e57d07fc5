// Stand-in for the maker's Property: a named group of fields attached to a Replica attribute
// (for instance "Targets" with field "Tgts" naming the class a relationship points to).
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class Property {
	private final String name;
	private final List<PropertyField> fields = new ArrayList<PropertyField>();

	public Property(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PropertyField> getFields() {
		return fields;
	}

	public void addField(PropertyField field) {
		fields.add(field);
	}
}
