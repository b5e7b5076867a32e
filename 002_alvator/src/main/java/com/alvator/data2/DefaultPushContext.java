package com.alvator.data2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PushContext holding its parameters in a map.
 */
public class DefaultPushContext implements PushContext {
	private final Map<String, String> m_Parameters = new LinkedHashMap<String, String>();
	private volatile boolean m_Aborted;

	public DefaultPushContext() {
	}

	public Map<String, String> getParameters() {
		return m_Parameters;
	}

	public String getParameter(String name) {
		return m_Parameters.get(name);
	}

	public void setParameter(String name, String value) {
		m_Parameters.put(name, value);
	}

	/** Adds the given values (as text) to the ones already set; a null map adds nothing. */
	public void setParameters(Map<String, ?> values) {
		if (values != null) {
			for (Map.Entry<String, ?> e : values.entrySet())
				m_Parameters.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
	}

	public boolean isAborted() {
		return m_Aborted;
	}

	public void abort() {
		m_Aborted = true;
	}

	public void throb() {
	}

	public PushContext copy() {
		DefaultPushContext ctx = newBlank();
		ctx.setParameters(m_Parameters);
		return ctx;
	}

	/** An empty context of this class; subclasses return their own kind. */
	protected DefaultPushContext newBlank() {
		return new DefaultPushContext();
	}
}
