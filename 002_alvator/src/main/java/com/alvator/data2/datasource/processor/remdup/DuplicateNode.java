package com.alvator.data2.datasource.processor.remdup;

import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;

/**
 * The "RemoveDuplicates" processor's node: the columns whose values make a record a duplicate of
 * an earlier one, and whether the input is sorted on them (then only the record before counts).
 * The duplicates go to the data store of the type under "DataStore_Type", if any, set up by the
 * node's other settings.
 */
public class DuplicateNode extends ProcessorNode {
	public DuplicateNode() {
	}

	public DuplicateNode(boolean inputSorted, String[] tests) {
		setUserProperty("inputSorted", String.valueOf(inputSorted));
		setUserProperty("tests", String.join("\t", tests));
	}

	public String getProcessorType() {
		return "RemoveDuplicates";
	}

	public boolean isInputSorted() {
		return "true".equals(getUserProperty("inputSorted"));
	}

	/** The test columns; none means all columns. */
	public String[] getTests() {
		String tests = getUserProperty("tests");
		return tests == null || tests.length() == 0 ? new String[0] : tests.split("\t");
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
