package com.alvator.data2.datasource.composite;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.js.JavaScriptEngine;

import java.util.List;

/**
 * The records of one node of a composite data source, seen on their own (to save them, say):
 * pushing them runs the composite's script first, in the composite's scope, as pushing the
 * composite itself does.
 */
public class CompositeGOSource extends AbstractDataSource {
	private final CompositeDataSource m_Composite;
	private final IDataSource m_Source;

	public CompositeGOSource(CompositeDataSource composite, IDataSource source) {
		m_Composite = composite;
		m_Source = source;
	}

	public String getName() {
		return m_Source.getName();
	}

	public String getDescription() {
		return m_Source.getDescription();
	}

	public String getType() {
		return m_Source.getType();
	}

	public DataSchema getSchema() {
		return m_Source.getSchema();
	}

	public List<Parameter> getParameters() {
		return m_Source.getParameters();
	}

	public void pushTo(PushContext ctx, DataListener listener) throws DataException {
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		engine.pushScope(new CompositeScope(m_Composite));
		try {
			m_Composite.initScript(ctx);
			m_Source.pushTo(ctx, listener);
		}
		finally {
			engine.popScope();
		}
	}

	public <T> T getAdapter(Class<T> type) {
		return type.isInstance(m_Composite) ? type.cast(m_Composite) : m_Source.getAdapter(type);
	}
}
