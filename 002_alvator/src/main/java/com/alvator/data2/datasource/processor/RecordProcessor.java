package com.alvator.data2.datasource.processor;

import java.io.IOException;

import org.jdom.Element;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.NullDataListener;
import com.alvator.data2.PushContext;

/**
 * Base of the processors that pass their parent's records on one at a time, each changed (or
 * dropped) by process. The hooks see the start and end of the data and of each group.
 */
public abstract class RecordProcessor extends BasicProcessor {
	protected ProcessorNode m_Node;

	public void setProcessorNode(ProcessorNode node) {
		m_Node = node;
	}

	public ProcessorNode getProcessorNode() {
		return m_Node;
	}

	public String getName() {
		return getType();
	}

	public String getDescription() {
		return null;
	}

	/** The node's schema for the parent's schema. */
	public DataSchema getSchema() {
		return m_Node.getSchema(m_Parent.getSchema());
	}

	public void saveTo(Element elem) {
		saveNode(elem, m_Node);
	}

	/** A new node of this processor's kind, filled by loadFrom. */
	protected abstract ProcessorNode newNode();

	public void loadFrom(Element elem) throws IOException {
		loadNode(elem, newNode());
	}

	/** The record to pass on for this one of the parent, or null to drop it. */
	protected abstract DataRecord process(DataRecord record, DataSchema schema);

	protected void startData(PushContext ctx, DataSchema schema) throws DataException {
	}

	protected void endData() {
	}

	protected void startGroup(DataGroup group) {
	}

	protected void endGroup(DataGroup group) {
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		DataSchema schema = getSchema();
		startData(ctx, schema);
		m_Parent.pushTo(ctx, new NullDataListener() {
			public void startData(IDataSource source) {
				dl.startData(RecordProcessor.this);
			}

			public boolean processRecord(DataRecord record) {
				DataRecord r = process(record, schema);
				return r == null || dl.processRecord(r);
			}

			public void endData(IDataSource source) {
				RecordProcessor.this.endData();
				dl.endData(RecordProcessor.this);
			}

			public void startGroup(DataGroup group) {
				RecordProcessor.this.startGroup(group);
				if (dl instanceof DataListener2)
					((DataListener2) dl).startGroup(group);
			}

			public void endGroup(DataGroup group) {
				RecordProcessor.this.endGroup(group);
				if (dl instanceof DataListener2)
					((DataListener2) dl).endGroup(group);
			}
		});
	}
}
