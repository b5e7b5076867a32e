package com.alvator.data2.datasource.processor;

import java.io.IOException;

import org.jdom.Element;

import com.alvator.data2.IDataSource;

/**
 * A processor node's engine: a data source that reads its parent (the flow before it) and is
 * kept, with its node, in the composite data source that owns it.
 */
public interface IProcessor extends IDataSource {
	void setProcessorNode(ProcessorNode node);

	ProcessorNode getProcessorNode();

	void setParent(IDataSource parent);

	void setOwner(IDataSource owner);

	void loadFrom(Element elem) throws IOException;

	void saveTo(Element elem);
}
