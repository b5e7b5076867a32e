package com.alvator.data2.datasource.processor;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataSchema;

/**
 * The settings of one processor, kept in the diagram (a ProcessorGO holds it). Its properties
 * (Node.getProperties/setProperty) are what a saved diagram keeps.
 */
public abstract class ProcessorNode extends Node {
	/** The processor type, as the registries name it (e.g. "InvertData"). */
	public abstract String getProcessorType();

	/** The schema this processor gives. */
	public abstract DataSchema getSchema();

	public abstract void setSchema(DataSchema schema);

	/** The schema given for this input schema; by default the one stored. */
	public DataSchema getSchema(DataSchema inputSchema) {
		return getSchema();
	}
}
