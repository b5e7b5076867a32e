package com.alvator.data2.datasource.composite;

import com.alvator.data2.IDataSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The records a whole data source gives, seen as a store: the first choice of the Data tab.
 */
public class Result extends DataStore {
	private final IDataSource m_DataSource;

	public Result(IDataSource dataSource) {
		super(null, null);
		m_DataSource = dataSource;
	}

	public String getName() {
		return m_DataSource.getName();
	}

	public String getType() {
		return null;
	}

	public boolean isResult() {
		return true;
	}

	public IDataSource getDataSource() {
		return m_DataSource;
	}

	public Map<String, Object> getProperties() {
		return new LinkedHashMap<String, Object>();
	}

	public String getProperty(String name) {
		return null;
	}
}
