package com.alvator.data2.datasource.processor.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.RecordProcessor;

/**
 * Runs the node's SQL statements on a connection of its connector as the records pass, which go
 * on unchanged. Each ${name} of a statement is bound as a statement parameter: the record's column
 * of that name (record statement), else the push parameter, else the default; ${name#type} binds
 * the value as that type.
 */
public class SQLProcessor extends RecordProcessor {
	private Connection m_Connection;
	private PushContext m_Context;

	public String getType() {
		return "SQL";
	}

	protected ProcessorNode newNode() {
		return new SQLNode();
	}

	private SQLNode node() {
		return (SQLNode) m_Node;
	}

	private void run(String event, String sql, DataRecord record) {
		if (sql == null || sql.trim().length() == 0)
			return;
		List<Object> values = new ArrayList<Object>();
		for (Parameter p : ArgumentMap.extractListofParameters(sql)) {
			int col = record == null ? -1 : record.getSchema().getColumnIndex(p.getName());
			String v = m_Context.getParameter(p.getName());
			Object value = col >= 0 ? record.getData(col) : v != null ? v : p.getDefaultValue();
			// a typed parameter (${name#Long}) is bound as that type
			DataType type = DataType.getInstance(p.getType());
			values.add(col < 0 && p.getType().length() > 0 && type != DataType.UNKNOWN ? type.cast(value) : value);
		}
		try (PreparedStatement st = m_Connection.prepareStatement(ArgumentMap.substitute(sql, (name, def) -> "?"))) {
			for (int i = 0; i < values.size(); i++)
				st.setObject(i + 1, values.get(i));
			st.execute();
		}
		catch (SQLException ex) {
			throw new IllegalStateException("SQL processor " + event + ": " + ex.getMessage(), ex);
		}
	}

	protected void startData(PushContext ctx, DataSchema schema) throws DataException {
		if (node().getConnectorNode() == null)
			throw new DataException("SQL processor has no connection");
		m_Context = ctx;
		m_Connection = node().getConnectorNode().getConnection(ctx);
		try {
			run("startData", node().getStartData(), null);
		}
		catch (IllegalStateException ex) {
			close();
			throw new DataException(ex.getMessage(), ex);
		}
	}

	protected DataRecord process(DataRecord record, DataSchema schema) {
		try {
			run("processRecord", node().getProcessRecord(), record);
		}
		catch (IllegalStateException ex) {
			close();
			throw ex;
		}
		return new DataRecord(schema, record.getData());
	}

	protected void startGroup(DataGroup group) {
		try {
			run("startGroup", node().getStartGroup(), null);
		}
		catch (IllegalStateException ex) {
			close();
			throw ex;
		}
	}

	protected void endGroup(DataGroup group) {
		try {
			run("endGroup", node().getEndGroup(), null);
		}
		catch (IllegalStateException ex) {
			close();
			throw ex;
		}
	}

	protected void endData() {
		try {
			run("endData", node().getEndData(), null);
		}
		finally {
			close();
		}
	}

	private void close() {
		try {
			if (m_Connection != null)
				m_Connection.close();
		}
		catch (SQLException ex) {
			// already closed or broken: nothing left to release
		}
		m_Connection = null;
	}
}
