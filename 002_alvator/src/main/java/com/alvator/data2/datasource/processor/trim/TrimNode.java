package com.alvator.data2.datasource.processor.trim;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;

/** The "Trim" processor's node: no settings; the columns pass unchanged. */
public class TrimNode extends ProcessorNode {
	public String getProcessorType() {
		return "Trim";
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
