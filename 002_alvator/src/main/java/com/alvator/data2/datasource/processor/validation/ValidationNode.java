package com.alvator.data2.datasource.processor.validation;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;

/** The "Validation" processor's node: no settings; the columns pass unchanged. */
public class ValidationNode extends ProcessorNode {
	public String getProcessorType() {
		return "Validation";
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
