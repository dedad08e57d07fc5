// Stand-in for the maker's AttributeType: the type of a Replica attribute, a simple value type or
// a relationship to another class.
package com.lanvebex.catjsystem.catjsyreplica;

public class AttributeType {
	public static final AttributeType Relationship = new AttributeType("Relationship");
	public static final AttributeType Integer = new AttributeType("Integer");
	public static final AttributeType String = new AttributeType("String");
	// Also produced when a schema is read (xsd:boolean, xsd:double, xsd:float).
	public static final AttributeType Boolean = new AttributeType("Boolean");
	public static final AttributeType Double = new AttributeType("Double");
	public static final AttributeType Float = new AttributeType("Float");

	private final String name;

	private AttributeType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
