package com.alvator.data2.datasource.processor;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.SchemaNode;

/**
 * Base of the nodes of the script processors: a script for each event of the push (start and end
 * of the data and of each group, each record) and the schema they give (the input's when none is
 * set), kept in an owned SchemaNode.
 */
public abstract class ScriptNode extends ProcessorNode {
	private String get(String key) {
		String s = getUserProperty(key);
		return s == null ? "" : s;
	}

	public String getStartData() {
		return get("startData");
	}

	public void setStartData(String s) {
		setUserProperty("startData", s);
	}

	public String getStartGroup() {
		return get("startGroup");
	}

	public void setStartGroup(String s) {
		setUserProperty("startGroup", s);
	}

	public String getProcessRecord() {
		return get("processRecord");
	}

	public void setProcessRecord(String s) {
		setUserProperty("processRecord", s);
	}

	public String getEndGroup() {
		return get("endGroup");
	}

	public void setEndGroup(String s) {
		setUserProperty("endGroup", s);
	}

	public String getEndData() {
		return get("endData");
	}

	public void setEndData(String s) {
		setUserProperty("endData", s);
	}

	public DataSchema getSchema() {
		return SchemaNode.of(this);
	}

	public void setSchema(DataSchema schema) {
		SchemaNode.put(this, schema);
	}

	public DataSchema getSchema(DataSchema inputSchema) {
		DataSchema schema = getSchema();
		return schema != null ? schema : inputSchema;
	}
}
