// Stand-in for the maker's AttributeDef: an attribute of a Replica class, with its type,
// composition and multi-valuation flags and its properties.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;
import java.util.List;

public class AttributeDef {
	/** Property and field naming the target class(es) of a relationship. */
	static final String TARGETS = "Targets";
	static final String TARGET_FIELD = "Tgts";

	private final String name;
	private final AttributeType type;
	private boolean composition = false;
	private boolean multiValued = false;
	private final List<Property> properties = new ArrayList<Property>();

	public AttributeDef(String name, AttributeType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public AttributeType getType() {
		return type;
	}

	public boolean isCompositionMode() {
		return composition;
	}

	public void setCompositionMode(boolean composition) {
		this.composition = composition;
	}

	public boolean isMultiValuation() {
		return multiValued;
	}

	public void setMultiValuation(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void addProperty(Property property) {
		properties.add(property);
	}

	/** For a relationship: the name of the first target class (field Tgts of property Targets), or null. */
	public String getTarget() {
		for (Property property : properties) {
			if (!TARGETS.equals(property.getName()))
				continue;
			for (PropertyField field : property.getFields()) {
				if (!TARGET_FIELD.equals(field.getName()))
					continue;
				Object value = field.getValue();
				if (value instanceof Object[])
					value = ((Object[]) value).length > 0 ? ((Object[]) value)[0] : null;
				if (value != null)
					return value.toString();
			}
		}
		return null;
	}
}
