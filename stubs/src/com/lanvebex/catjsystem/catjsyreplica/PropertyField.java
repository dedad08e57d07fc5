// Stand-in for the maker's PropertyField: a named, typed value inside a Property; a multi-valued
// field holds an array (String[] or Boolean[]).
package com.lanvebex.catjsystem.catjsyreplica;

public class PropertyField {
	private final String name;
	private final ValueType valueType;
	private final boolean multiValued;
	private Object value = null;

	public PropertyField(String name, ValueType valueType, boolean multiValued) {
		this.name = name;
		this.valueType = valueType;
		this.multiValued = multiValued;
	}

	public String getName() {
		return name;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
