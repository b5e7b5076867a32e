/*
 * Checks each record's values against the Nullable, Range, RegExp and Enumeration attributes of
 * its schema columns. At the first failure it throws IllegalStateException naming the record
 * number and the column. startData resets the counter, so numbering restarts at 1 on each push.
 * Records that pass go on with the same values.
 */
package com.alvator.data2.datasource.processor.validation;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.data2.attributes.Nullable;
import com.alvator.data2.attributes.Range;
import com.alvator.data2.attributes.RegExp;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;

/**
 * Checks each record against the attributes of its columns (Nullable, Range, RegExp and
 * Enumeration); the first value that breaks one stops the push with an error naming the record and
 * the column.
 */
public class ValidationProcessor extends RecordProcessor {
	/**
	 * Records seen this push, used as the failing record's 1-based number in messages.
	 */
	private int m_Count;

	public String getType() {
		return "Validation";
	}

	protected ProcessorNode newNode() {
		return new ValidationNode();
	}

	protected void startData(com.alvator.data2.PushContext ctx, DataSchema schema) {
		m_Count = 0;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected DataRecord process(DataRecord record, DataSchema schema) {
		m_Count++;
		for (int i = 0; i < schema.getColumnCount(); i++) {
			Object v = record.getData(i);
			// RegExp and Enumeration test the value as the schema formats it for its column type,
			// not its raw toString.
			String text = v == null ? null : schema.format(schema.getColumnType(i), v);
			Nullable nullable = (Nullable) schema.getAttribute(i, Nullable.class);
			// A null value is only checked against Nullable; a column without that attribute
			// accepts null.
			if (v == null) {
				if (nullable != null && !nullable.isNullable())
					throw invalid(schema, i, "is empty");
				continue;
			}
			Range range = (Range) schema.getAttribute(i, Range.class);
			if (range != null) {
				// The value is cast to the column type and compared with bounds parsed in the same
				// type; a missing or empty bound is not checked. Example: Range 1 to 10 on a Long
				// column with value 12 fails, since 12 > 10.
				Comparable c = (Comparable) schema.getColumnType(i).cast(v);
				if (range.getStart() != null && range.getStart().length() > 0
					&& c.compareTo(schema.parse(schema.getColumnType(i), range.getStart())) < 0
					|| range.getStop() != null && range.getStop().length() > 0
					&& c.compareTo(schema.parse(schema.getColumnType(i), range.getStop())) > 0)
					throw invalid(schema, i, text + " is outside " + range.getStart() + " to " + range.getStop());
			}
			RegExp regexp = (RegExp) schema.getAttribute(i, RegExp.class);
			if (regexp != null && !regexp.matches(text))
				throw invalid(schema, i, text + " does not match " + regexp.getExpression());
			Enumeration choices = (Enumeration) schema.getAttribute(i, Enumeration.class);
			// Choices are compared with the formatted text, so they must be written the way the
			// schema formats values.
			if (choices != null && !choices.getChoices().contains(text))
				throw invalid(schema, i, text + " is not one of " + choices.getChoices());
		}
		return new DataRecord(schema, record.getData());
	}

	private IllegalStateException invalid(DataSchema schema, int col, String why) {
		return new IllegalStateException("Record " + m_Count + ", column " + schema.getColumnName(col) + ": " + why);
	}
}
