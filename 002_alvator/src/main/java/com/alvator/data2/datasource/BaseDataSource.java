package com.alvator.data2.datasource;

import com.alvator.arch.CachedFile;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.jdom.Element;

/**
 * Base of the data source kinds a .ds file defines: name, description, schema, security and the
 * repository file it came from. Each kind writes its own settings into the definition element
 * (saveTo) and reads them back (loadFrom); its parameters are those named as ${...} in the
 * settings it lists in getParameterTexts. It is its own dirty state: editors mark it, saving clears it.
 */
public abstract class BaseDataSource extends AbstractDataSource implements IDirtyState {
	protected String m_Name = "";
	protected String m_Description = "";
	protected DataSchema m_Schema = new DataSchema();
	protected ISecurity m_Security = new Security();
	protected ICachedFile m_CachedFile = new CachedFile();
	private boolean m_Dirty;
	private final List<IDirtyState.Listener> m_DirtyListeners = new ArrayList<IDirtyState.Listener>();

	protected BaseDataSource() {
	}

	protected BaseDataSource(String name, DataSchema schema) {
		setName(name);
		setSchema(schema);
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name == null ? "" : name;
	}

	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String description) {
		m_Description = description == null ? "" : description;
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema == null ? new DataSchema() : schema;
	}

	public ISecurity getSecurity() {
		return m_Security;
	}

	/** Keeps a changeable copy of the settings. */
	public void setSecurity(ISecurity security) {
		m_Security = new Security(security);
	}

	public ICachedFile getCachedFile() {
		return m_CachedFile;
	}

	public boolean isDirty() {
		return m_Dirty;
	}

	/** Listeners hear only a real change. */
	public void setDirty(boolean dirty) {
		if (m_Dirty != dirty) {
			m_Dirty = dirty;
			for (IDirtyState.Listener l : new ArrayList<IDirtyState.Listener>(m_DirtyListeners))
				l.dirtyStateChanged(this);
		}
	}

	public void addDirtyListener(IDirtyState.Listener listener) {
		m_DirtyListeners.add(listener);
	}

	public void removeDirtyListener(IDirtyState.Listener listener) {
		m_DirtyListeners.remove(listener);
	}

	/** The texts (URL, query...) that may name parameters. */
	protected abstract String[] getParameterTexts();

	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		for (String s : getParameterTexts())
			map.extractParameters(s);
		return map.getParameters();
	}

	/** The text with the context's parameter values (or the defaults) put in. */
	public static String substitute(String text, PushContext ctx) {
		ArgumentMap.CallbackMap values = new ArgumentMap.CallbackMap();
		if (ctx != null)
			values.putAll(ctx.getParameters());
		return ArgumentMap.substitute(text, values);
	}

	/** A value read for the column as the column's type: text is parsed with the schema's patterns. */
	public static Object columnValue(DataSchema schema, int col, Object value) throws DataException {
		try {
			return value instanceof String ? schema.parse(schema.getColumnType(col), (String) value) : schema.getColumnType(col).cast(value);
		}
		catch (IllegalArgumentException ex) {
			throw new DataException("Column " + schema.getColumnName(col) + ": " + ex.getMessage(), ex);
		}
	}

	/** Writes the kind's settings into the definition element. */
	public abstract void saveTo(Element element);

	/** Reads the kind's settings from the definition element. */
	public abstract void loadFrom(Element element) throws IOException;

	public <T> T getAdapter(Class<T> type) {
		if (type == ISecurity.class)
			return type.cast(m_Security);
		if (type == ICachedFile.class)
			return type.cast(m_CachedFile);
		return super.getAdapter(type);
	}
}
