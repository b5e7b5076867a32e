/*
 * Runs the node's five scripts in push order on the shared engine. startData builds a record
 * scope, declares "context" and runs the start script. Each record then gets a fresh data array
 * that the scope both reads from and writes into. Group scripts run with "group" declared, and
 * endData runs last.
 */
package com.alvator.data2.datasource.processor.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import com.alvator.data2.DataException;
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
 * Runs the node's scripts as the records pass. The record script sees the columns of the node's
 * schema as variables, filled from the input record by name; what it assigns to them is the
 * record passed on, unless the script's value is false, which drops the record. The group
 * scripts see the group as "group".
 */
public class JavaScriptProcessor extends RecordProcessor {
	/**
	 * The schema, current row array and scope of the current push, set by startData and process.
	 */
	private DataSchema m_Schema;
	private Object[] m_Data;
	private RecordScope m_Scope;

	public String getType() {
		return "JavaScript";
	}

	protected ProcessorNode newNode() {
		return new JavaScriptNode();
	}

	private JavaScriptNode node() {
		return (JavaScriptNode) m_Node;
	}

	/**
	 * A null or blank script is skipped and gives null, which process treats as keep.
	 */
	private Object run(String event, String script) {
		if (script == null || script.trim().length() == 0)
			return null;
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		engine.pushScope(m_Scope);
		try {
			return engine.evaluate("JavaScript processor " + event, script);
		}
		catch (ScriptException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
		finally {
			engine.popScope();
		}
	}

	/**
	 * m_Scope is pushed around the declaration and popped again.
	 */
	private void declare(String name, Object value) {
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		engine.pushScope(m_Scope);
		engine.declareBean(name, value);
		engine.popScope();
	}

	protected void startData(PushContext ctx, DataSchema schema) throws DataException {
		m_Schema = schema;
		// Assignments to a column name write into the current row. Before the first record m_Data
		// is null, so every assignment, and after that any name outside the schema, goes to the
		// scope as a plain variable.
		m_Scope = new RecordScope(schema) {
			public void put(String name, Scriptable start, Object value) {
				int col = m_Data == null ? -1 : m_Schema.getColumnIndex(name);
				if (col < 0) {
					super.put(name, start, value);
					return;
				}
				Object v = value instanceof Scriptable ? Context.jsToJava(value, Object.class) : value;
				// null and undefined clear the column. A character sequence is cast as a String,
				// and anything else is cast by the column's type.
				m_Data[col] = v == null || v instanceof org.mozilla.javascript.Undefined ? null
					: m_Schema.getColumnType(col).cast(v instanceof CharSequence ? v.toString() : v);
			}
		};
		// Declared before the start script runs, so that script can use it.
		declare("context", ctx);
		try {
			run("startData", node().getStartData());
		}
		catch (IllegalStateException ex) {
			// Only a start-script failure becomes a DataException; failures in the other scripts
			// stay IllegalStateException.
			throw new DataException(ex.getMessage(), ex);
		}
	}

	protected DataRecord process(DataRecord record, DataSchema schema) {
		// The previous array went into the record passed on, so each record gets a new one.
		m_Data = new Object[schema.getColumnCount()];
		for (int i = 0; i < m_Data.length; i++)
			m_Data[i] = record.getData(schema.getColumnName(i));
		m_Scope.setData(m_Data);
		Object result = run("processRecord", node().getProcessRecord());
		// Only a Boolean false drops the record. No script, null or any other value passes on the
		// columns as the script left them.
		return Boolean.FALSE.equals(result) ? null : new DataRecord(schema, m_Data);
	}

	protected void startGroup(DataGroup group) {
		// Declared again before each group script, so it names the group being started or ended.
		declare("group", group);
		run("startGroup", node().getStartGroup());
	}

	protected void endGroup(DataGroup group) {
		declare("group", group);
		run("endGroup", node().getEndGroup());
	}

	protected void endData() {
		run("endData", node().getEndData());
	}
}
