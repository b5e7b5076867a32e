package com.alvator.data2.datasource.processor;

import java.util.List;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;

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
}
