package com.alvator.data2.datasource.processor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.datasource.DataSourceDefinition;

/**
 * Base of the processors: m_Parent is the data source it reads, m_Owner the composite data
 * source it belongs to. Its parameters are its parent's.
 */
public abstract class BasicProcessor extends AbstractDataSource implements IProcessor {
	protected IDataSource m_Parent;
	protected IDataSource m_Owner;

	public void setParent(IDataSource parent) {
		m_Parent = parent;
	}

	public IDataSource getParent() {
		return m_Parent;
	}

	public void setOwner(IDataSource owner) {
		m_Owner = owner;
	}

	public IDataSource getOwner() {
		return m_Owner;
	}

	public List<Parameter> getParameters() {
		return m_Parent != null ? m_Parent.getParameters() : super.getParameters();
	}

	/** Writes the type and the node's settings (its user properties). */
	protected void saveNode(Element elem, ProcessorNode node) {
		elem.setAttribute("type", getType());
		if (node != null)
			for (Map.Entry<String, String> e : node.getUserProperties().entrySet())
				DataSourceDefinition.setProperty(elem, e.getKey(), e.getValue());
	}

	/** Checks the type, reads the settings saveNode wrote into the node and takes it as this processor's. */
	protected void loadNode(Element elem, ProcessorNode node) throws IOException {
		String type = elem.getAttributeValue("type");
		if (!getType().equals(type))
			throw new IOException("Type " + getType() + " expected. Got " + type);
		for (Object o : elem.getChildren("property", DataSourceDefinition.NS_DATASOURCE)) {
			Element p = (Element) o;
			node.setUserProperty(p.getAttributeValue("name"), p.getText());
		}
		setProcessorNode(node);
	}
}
