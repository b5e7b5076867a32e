/*
 * Passes each parent record on with its data as it is, but under the schema from getSchema, which
 * the attributes node builds from the parent's schema with the attributes put on its columns.
 */
package com.alvator.data2.datasource.processor.attributes;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;

/** Passes the records with the node's attributes on their columns. */
public class AttributesProcessor extends RecordProcessor {
	public String getType() {
		return "Attributes";
	}

	protected ProcessorNode newNode() {
		return new AttributesNode();
	}

	/**
	 * Same values and column order; only the schema, and so the attributes, change.
	 */
	protected DataRecord process(DataRecord record, DataSchema schema) {
		return new DataRecord(schema, record.getData());
	}
}
