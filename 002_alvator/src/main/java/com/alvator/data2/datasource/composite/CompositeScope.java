package com.alvator.data2.datasource.composite;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The script scope of a composite data source: its nodes are visible to scripts by name (see
 * CompositeDiagram.getNodeId) as their data sources, and "composite" is the source itself.
 */
public class CompositeScope extends ScriptableObject {
	private final CompositeDataSource m_DataSource;

	public CompositeScope(CompositeDataSource dataSource) {
		m_DataSource = dataSource;
	}

	public String getClassName() {
		return "CompositeScope";
	}

	public boolean has(String name, Scriptable start) {
		return "composite".equals(name) || super.has(name, start);
	}

	public Object get(String name, Scriptable start) {
		if ("composite".equals(name) && !super.has(name, start))
			return Context.javaToJS(m_DataSource, this);
		return super.get(name, start);
	}
}
