/*
 * Trims leading and trailing white space from every String value of each record, leaving other
 * values and null as they are.
 */
package com.alvator.data2.datasource.processor.trim;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;

/** Removes the leading and trailing white space of every text value. */
public class TrimProcessor extends RecordProcessor {
	public String getType() {
		return "Trim";
	}

	protected ProcessorNode newNode() {
		return new TrimNode();
	}

	protected DataRecord process(DataRecord record, DataSchema schema) {
		// Works on a copy, so the incoming record's array is left untouched. Example: {"  ab ", 5,
		// null} becomes {"ab", 5, null}.
		Object[] data = record.getData().clone();
		for (int i = 0; i < data.length; i++)
			if (data[i] instanceof String)
				data[i] = ((String) data[i]).trim();
		return new DataRecord(schema, data);
	}
}
