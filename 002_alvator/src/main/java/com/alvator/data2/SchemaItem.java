package com.alvator.data2;

/**
 * One column of a DataSchema: its name and type.
 */
public class SchemaItem {
	public final String name;
	public final DataType type;

	public SchemaItem(String name, DataType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public DataType getType() {
		return type;
	}

	public String toString() {
		return name + ":" + type;
	}
}
