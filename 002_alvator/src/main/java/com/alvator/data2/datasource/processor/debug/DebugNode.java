package com.alvator.data2.datasource.processor.debug;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;

/** The "Debug" processor's node: the name its log lines carry and what they show of each record. */
public class DebugNode extends ProcessorNode {
	public DebugNode() {
	}

	public DebugNode(String name, String inspectionString) {
		setUserProperty("name", name == null ? "" : name);
		setUserProperty("inspect", inspectionString == null ? "" : inspectionString);
	}

	public String getProcessorType() {
		return "Debug";
	}

	public String getName() {
		return getUserProperty("name");
	}

	/** A JavaScript expression over the record's columns; empty shows the whole record. */
	public String getInspectionString() {
		return getUserProperty("inspect");
	}

	public DataSchema getSchema() {
		return null;
	}

	public void setSchema(DataSchema schema) {
	}

	public DataSchema getSchema(DataSchema inputSchema) {
		return inputSchema;
	}
}
