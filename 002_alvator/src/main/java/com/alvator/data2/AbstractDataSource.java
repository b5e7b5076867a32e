package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for data sources: no parameters, and it adapts to the types it implements.
 */
public abstract class AbstractDataSource implements IDataSource {

	public List<Parameter> getParameters() {
		return new ArrayList<Parameter>();
	}

	public <T> T getAdapter(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	public String toString() {
		return getType() + ":" + getName();
	}
}
