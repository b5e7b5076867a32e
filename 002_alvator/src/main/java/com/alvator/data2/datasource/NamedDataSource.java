package com.alvator.data2.datasource;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import java.util.List;
import org.jdom.Element;

/**
 * Refers to another data source by name (type "Named"); it is looked up through the data source
 * manager each time it is used.
 */
public class NamedDataSource extends BaseDataSource {
	private String m_Reference = "";
	private DataSourceManager m_Manager;

	public NamedDataSource() {
	}

	/** Refers to the data source of the given name; a null manager means the registered one. */
	public NamedDataSource(String name, DataSourceManager manager) {
		setName(name);
		m_Reference = name == null ? "" : name;
		m_Manager = manager;
	}

	public String getType() {
		return "Named";
	}

	public String getReference() {
		return m_Reference;
	}

	public void setReference(String reference) {
		m_Reference = reference == null ? "" : reference;
	}

	void setManager(DataSourceManager manager) {
		m_Manager = manager;
	}

	/** The data source referred to, or null when it can't be found. */
	public IDataSource resolve() {
		DataSourceManager mgr = m_Manager != null ? m_Manager : com.alvator.data2.Services.find(DataSourceManager.class);
		return mgr == null ? null : mgr.getDataSource(mgr, m_Reference);
	}

	public DataSchema getSchema() {
		IDataSource ds = m_Reference.length() == 0 ? null : resolve();
		return ds != null ? ds.getSchema() : super.getSchema();
	}

	public List<Parameter> getParameters() {
		IDataSource ds = resolve();
		return ds != null ? ds.getParameters() : super.getParameters();
	}

	protected String[] getParameterTexts() {
		return new String[0];
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		IDataSource ds = resolve();
		if (ds == null)
			throw new DataException("Data source not found: " + m_Reference);
		ds.pushTo(ctx, dl);
	}

	public void saveTo(Element element) {
		DataSourceDefinition.setProperty(element, "reference", m_Reference);
	}

	public void loadFrom(Element element) {
		m_Reference = DataSourceDefinition.getProperty(element, "reference", "");
	}
}
