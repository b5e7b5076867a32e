/*
 * Logs the push under the node's name and passes every record through unchanged. startData builds
 * the record scope that process then fills with each record before it evaluates the inspection
 * expression, so startData must run first.
 */
package com.alvator.data2.datasource.processor.debug;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;
import com.alvator.data2.RecordScope;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

/**
 * Passes the records unchanged and logs each one (the value of the node's inspection expression,
 * or the whole record), and the start and end of the data and its groups, under the node's name.
 */
public class DebugProcessor extends RecordProcessor {
	/**
	 * One logger named "Debug" for all instances; the node's name in each message tells them
	 * apart.
	 */
	private static final Logger LOG = LoggerFactory.getLogger("Debug");

	/**
	 * Made in startData for the schema of this push; process reuses it for every record.
	 */
	private RecordScope m_Scope;

	public String getType() {
		return "Debug";
	}

	protected ProcessorNode newNode() {
		return new DebugNode();
	}

	private String name() {
		return ((DebugNode) m_Node).getName();
	}

	protected void startData(PushContext ctx, DataSchema schema) {
		m_Scope = new RecordScope(schema);
		LOG.info(name() + ": start data " + schema);
	}

	protected DataRecord process(DataRecord record, DataSchema schema) {
		// Read again for each record; null or blank logs the record itself.
		String expr = ((DebugNode) m_Node).getInspectionString();
		Object shown = record;
		if (expr != null && expr.trim().length() > 0) {
			JavaScriptEngine engine = JavaScriptEngine.getInstance();
			// Loaded with this record's data before the scope is pushed, so the expression sees
			// the current row's columns.
			m_Scope.setData(record.getData());
			engine.pushScope(m_Scope);
			try {
				shown = engine.evaluate(name(), expr);
			}
			catch (ScriptException ex) {
				// A script error aborts the push as an unchecked exception.
				throw new IllegalStateException(ex.getMessage(), ex);
			}
			finally {
				// Popped in finally so the shared engine's scope stack stays balanced after a
				// failure.
				engine.popScope();
			}
		}
		LOG.info(name() + ": " + shown);
		return record;
	}

	protected void startGroup(DataGroup group) {
		LOG.info(name() + ": start group " + group);
	}

	protected void endGroup(DataGroup group) {
		LOG.info(name() + ": end group " + group);
	}

	protected void endData() {
		LOG.info(name() + ": end data");
	}
}
