// Stand-in for the maker's Replica: a data-type model (classes of typed attributes) that is read
// from an XML schema and written back as one (see ReplicaXsd for the schema form).
package com.lanvebex.catjsystem.catjsyreplica;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Replica {
	private static String schemaLocation = "";

	private String name;
	private final List classes = new ArrayList();

	public Replica(String name) {
		this.name = name;
	}

	/** Sets the folders, separated by ';', searched by readFromXmlFile. */
	public static synchronized void setSchemaLocation(String location) {
		schemaLocation = location != null ? location : "";
	}

	static synchronized String getSchemaLocation() {
		return schemaLocation;
	}

	/**
	 * Reads the schema file of this name, looked up in the schema location folders (or taken as
	 * is when it names an existing file). Throws IllegalArgumentException if it is not found or
	 * cannot be read.
	 */
	public static Replica readFromXmlFile(String fileName) {
		File file = ReplicaXsd.find(fileName, null, getSchemaLocation());
		if (file == null)
			throw new IllegalArgumentException("Schema " + fileName + " not found in " + getSchemaLocation());
		return ReplicaXsd.read(file, getSchemaLocation());
	}

	/** Reads a replica from its schema text (as given by getXsd). Throws IllegalArgumentException if it cannot be parsed. */
	public static Replica readFromXmlString(String xml) {
		return ReplicaXsd.read(xml, getSchemaLocation());
	}

	/** The classes (ClassDef), in order of creation. */
	public List getClasses() {
		return classes;
	}

	/** Creates a class of this name and appends it to the replica's classes. */
	public ClassDef createClassDef(String className) {
		ClassDef classDef = new ClassDef(className);
		classes.add(classDef);
		return classDef;
	}

	/** The replica as XML schema text. */
	public String getXsd() {
		return ReplicaXsd.write(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
