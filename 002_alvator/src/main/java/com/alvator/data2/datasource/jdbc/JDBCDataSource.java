/*
 * Runs one SQL statement, plain or callable, on a connection from the configured pool and pushes
 * each row as a record of the source's schema. prepare turns each ${...} marker into a placeholder
 * and collects its parameter in order; run binds those from the push context's values or their
 * defaults, then any extra in-parameters, applies row limit, timeout and fetch size, and executes.
 * inferSchema runs the statement for a single row to derive column labels and types, and pushTo
 * converts each column value to the schema's type. Statements and result sets that run opens go
 * into a toClose list for close.
 */
package com.alvator.data2.datasource.jdbc;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import java.io.IOException;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Records returned by an SQL query (type "JDBC") on a connection from a named pool. Parameters
 * written as ${name#type#default} in the SQL are sent to the database as statement parameters,
 * never pasted into the SQL text.
 */
public class JDBCDataSource extends BaseDataSource {

	/** A value given to a callable statement, of the type named. */
	public static class InParameter {
		public final DataType type;
		public final String value;

		/**
		 * A null value becomes empty, so equals and hashCode can use value without a null check.
		 */
		public InParameter(String type, String value) {
			this.type = DataType.getInstance(type);
			this.value = value == null ? "" : value;
		}

		public boolean equals(Object o) {
			return o instanceof InParameter && ((InParameter) o).type == type && ((InParameter) o).value.equals(value);
		}

		public int hashCode() {
			return value.hashCode();
		}
	}

	private JDBCConnector.Pool m_Connector = new JDBCConnector.Pool();
	private String m_SQL = "";
	private long m_ReuseKeepAlive;
	/**
	 * Row limit, timeout and fetch size are kept as text; number reads a blank or non-numeric one
	 * as 0, which leaves that driver setting untouched.
	 */
	private String m_MaxRows = "";
	private String m_Timeout = "";
	private String m_FetchSize = "";
	private Element m_QBXML;
	private boolean m_Callable;
	private boolean m_NullsToStrings;
	private boolean m_ReadOnly = true;
	private boolean m_AutoCommit = true;
	/**
	 * When not blank, a callable statement gets one output parameter, registered as Types.OTHER at
	 * the index after all in-parameters.
	 */
	private String m_OutTypeValue = "";
	private List<InParameter> m_InParameters = new ArrayList<InParameter>();

	public JDBCDataSource() {
	}

	public JDBCDataSource(String name, DataSchema schema) {
		super(name, schema);
	}

	public String getType() {
		return "JDBC";
	}

	public JDBCConnector.Pool getConnector() { return m_Connector; }
	public void setConnector(JDBCConnector.Pool c) { m_Connector = c == null ? new JDBCConnector.Pool() : c; }
	public String getSQL() { return m_SQL; }
	public void setSQL(String sql) { m_SQL = sql == null ? "" : sql; }
	public long getReuseKeepAlive() { return m_ReuseKeepAlive; }
	public void setReuseKeepAlive(long k) { m_ReuseKeepAlive = k; }
	public String getMaxRows() { return m_MaxRows; }
	public void setMaxRows(String m) { m_MaxRows = m == null ? "" : m; }
	public String getTimeout() { return m_Timeout; }
	public void setTimeout(String t) { m_Timeout = t == null ? "" : t; }
	public String getFetchSize() { return m_FetchSize; }
	public void setFetchSize(String f) { m_FetchSize = f == null ? "" : f; }
	public Element getQBXML() { return m_QBXML; }
	public void setQBXML(Element e) { m_QBXML = e; }
	public boolean isCallableStatement() { return m_Callable; }
	public void setCallableStatement(boolean b) { m_Callable = b; }
	public boolean isNullsToStrings() { return m_NullsToStrings; }
	public void setNullsToStrings(boolean b) { m_NullsToStrings = b; }
	public boolean isReadOnly() { return m_ReadOnly; }
	public void setReadOnly(boolean b) { m_ReadOnly = b; }
	public boolean isAutoCommit() { return m_AutoCommit; }
	public void setAutoCommit(boolean b) { m_AutoCommit = b; }
	public String getOutTypeValue() { return m_OutTypeValue; }
	public void setOutTypeValue(String s) { m_OutTypeValue = s == null ? "" : s; }
	public List<InParameter> getInParameters() { return m_InParameters; }
	public void setInParameters(List<InParameter> list) { m_InParameters = list == null ? new ArrayList<InParameter>() : new ArrayList<InParameter>(list); }

	/**
	 * The SQL and the pool name, the two texts that hold ${...} parameters here.
	 */
	protected String[] getParameterTexts() {
		return new String[] { m_SQL, m_Connector.pool };
	}

	/** The SQL with each ${...} turned into "?" (a quoted '${...}' too), and the parameters in order. */
	static String prepare(String sql, List<com.alvator.data2.Parameter> params) {
		// Copies text between markers unchanged and replaces each marker with ?; for WHERE id =
		// '${id#long#1}' the marker with its surrounding quotes becomes ?, giving WHERE id = ? and
		// one parameter id. A marker with no closing brace ends the scan and the rest of the SQL
		// is kept as written.
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int prev = 0;
		while ((pos = sql.indexOf("${", pos)) >= 0) {
			int end = sql.indexOf('}', pos);
			// A } preceded by a backslash is escaped, so the search moves on to the next one; end
			// > 0 also stops when none is found.
			while (end > 0 && sql.charAt(end - 1) == '\\')
				end = sql.indexOf('}', end + 1);
			if (end < 0)
				break;
			List<com.alvator.data2.Parameter> found = ArgumentMap.extractListofParameters(sql.substring(pos, end + 1));
			int start = pos;
			int stop = end + 1;
			// Quotes right around a marker are swallowed, since a placeholder cannot sit inside a
			// string literal.
			if (start > 0 && sql.charAt(start - 1) == '\'' && stop < sql.length() && sql.charAt(stop) == '\'') {
				start--;
				stop++;
			}
			sb.append(sql, prev, start);
			// A marker yielding no parameter is dropped like a comment, adding neither ? nor a
			// parameter.
			if (found.isEmpty() || found.get(0).getName().startsWith("--")) {
				// A comment ${-- ... --} is dropped.
			}
			else {
				sb.append('?');
				params.add(found.get(0));
			}
			pos = prev = stop;
		}
		sb.append(sql.substring(prev));
		return sb.toString();
	}

	/**
	 * Blank, null or non-integer text gives def: number(" 50 ", 0) is 50, number("abc", 0) is 0.
	 */
	private static int number(String s, int def) {
		try {
			return s == null || s.trim().length() == 0 ? def : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException ex) {
			return def;
		}
	}

	/**
	 * Adds each statement and result set it opens to toClose for the caller to close. Placeholders
	 * are bound from index 1 in the order prepare found them, a context value taking precedence
	 * over the marker's default.
	 */
	private ResultSet run(Connection c, PushContext ctx, int maxRows, List<AutoCloseable> toClose) throws SQLException, DataException {
		List<com.alvator.data2.Parameter> params = new ArrayList<com.alvator.data2.Parameter>();
		String sql = prepare(m_SQL, params);
		PreparedStatement st = m_Callable ? c.prepareCall(sql) : c.prepareStatement(sql);
		toClose.add(st);
		int idx = 1;
		for (com.alvator.data2.Parameter p : params) {
			String v = ctx.getParameters().get(p.getName());
			if (v == null)
				v = p.getDefaultValue();
			DataType t = DataType.getInstance(p.getType());
			Object value;
			try {
				// String and unknown types are sent as text, others cast to their type; a cast
				// failure names the parameter in a DataException.
				value = t == DataType.UNKNOWN || t == DataType.STRING ? v : t.cast(v);
			}
			catch (IllegalArgumentException ex) {
				throw new DataException("Parameter " + p.getName() + ": " + ex.getMessage(), ex);
			}
			st.setObject(idx++, value);
		}
		// In-parameters take the indexes after the SQL's own placeholders; their values get ${...}
		// parameters substituted from the context unless the type is unknown, in which case the
		// text goes as written.
		if (m_Callable) {
			for (InParameter ip : m_InParameters) {
				Object value = ip.type == DataType.UNKNOWN ? ip.value : ip.type.cast(substitute(ip.value, ctx));
				st.setObject(idx++, value);
			}
			if (m_OutTypeValue.trim().length() > 0)
				((CallableStatement) st).registerOutParameter(idx, Types.OTHER);
		}
		// 0 or less leaves the driver's row limit alone; inferSchema passes 1.
		if (maxRows > 0)
			st.setMaxRows(maxRows);
		int timeout = number(m_Timeout, 0);
		if (timeout > 0)
			st.setQueryTimeout(timeout);
		int fetch = number(m_FetchSize, 0);
		if (fetch > 0)
			st.setFetchSize(fetch);
		boolean hasResult = st.execute();
		// Without a result set, a callable statement whose output parameter holds a ResultSet
		// yields that instead; any other statement returning no result set is an error.
		if (m_Callable && !hasResult && m_OutTypeValue.trim().length() > 0) {
			Object o = ((CallableStatement) st).getObject(idx);
			if (o instanceof ResultSet)
				return (ResultSet) o;
		}
		if (!hasResult)
			throw new DataException("The SQL returned no records: " + m_SQL);
		ResultSet rs = st.getResultSet();
		toClose.add(rs);
		return rs;
	}

	private Connection connect(PushContext ctx) throws DataException {
		ArgumentMap.CallbackMap values = new ArgumentMap.CallbackMap();
		values.putAll(ctx.getParameters());
		Connection c = m_Connector.getConnection(values);
		try {
			c.setReadOnly(m_ReadOnly);
		}
		catch (SQLException ex) {
			// Settings a driver does not support are left as they are.
		}
		try {
			c.setAutoCommit(m_AutoCommit);
		}
		catch (SQLException ex) {
			// Settings a driver does not support are left as they are.
		}
		return c;
	}

	/** The type of a JDBC column type. */
	public static DataType getDataType(int sqlType) {
		// Every integer width maps to LONG and REAL, FLOAT and DOUBLE to DOUBLE; character types,
		// CLOB and anything unlisted come out as STRING, e.g. Types.VARCHAR.
		switch (sqlType) {
		case Types.BIT: case Types.BOOLEAN:
			return DataType.BOOLEAN;
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			return DataType.LONG;
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
			return DataType.DOUBLE;
		case Types.NUMERIC: case Types.DECIMAL:
			return DataType.DECIMAL;
		case Types.DATE:
			return DataType.DATE;
		case Types.TIME: case Types.TIME_WITH_TIMEZONE:
			return DataType.TIME;
		case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
			return DataType.TIMESTAMP;
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return DataType.BYTE_ARRAY;
		default:
			return DataType.STRING;
		}
	}

	/** Runs the SQL for one row and sets (and returns) the schema its columns give. */
	public DataSchema inferSchema(PushContext ctx) throws DataException {
		// Column labels, which carry SQL aliases, become the names. close runs before setSchema
		// while the connection is still open, and again in finally for the error paths, where a
		// second close is harmless.
		List<AutoCloseable> toClose = new ArrayList<AutoCloseable>();
		try (Connection c = connect(ctx)) {
			ResultSet rs = run(c, ctx, 1, toClose);
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			DataType[] types = new DataType[names.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = md.getColumnLabel(i + 1);
				types[i] = getDataType(md.getColumnType(i + 1));
			}
			close(toClose);
			setSchema(new DataSchema(false, names, types));
			return getSchema();
		}
		catch (SQLException ex) {
			throw new DataException("SQL error: " + ex.getMessage(), ex);
		}
		finally {
			close(toClose);
		}
	}

	/**
	 * Closes in reverse order of opening, so a result set goes before its statement; each failure
	 * is swallowed so every object still gets its close call.
	 */
	private static void close(List<AutoCloseable> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			try {
				list.get(i).close();
			}
			catch (Exception ex) {
				// already closed
			}
		}
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		DataSchema schema = getSchema();
		int n = schema.getColumnCount();
		// The context's elx.max-rows value overrides the stored limit; if it is blank or not a
		// number the stored one applies, and 0 means no limit.
		int maxRows = number(ctx.getParameters().get("elx.max-rows"), number(m_MaxRows, 0));
		List<AutoCloseable> toClose = new ArrayList<AutoCloseable>();
		try (Connection c = connect(ctx)) {
			ResultSet rs = run(c, ctx, maxRows, toClose);
			// Only schema columns are read, up to the result's own column count: schema columns
			// beyond it stay null and extra result columns are ignored.
			int cols = rs.getMetaData().getColumnCount();
			dl.startData(this);
			while (!ctx.isAborted() && rs.next()) {
				Object[] values = new Object[n];
				for (int i = 0; i < n && i < cols; i++) {
					Object v = rs.getObject(i + 1);
					if (v instanceof java.sql.Clob)
						v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
					else if (v instanceof java.sql.Blob)
						v = ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length());
					try {
						// Strings go through the schema's parser, other objects through the column
						// type's cast; a value neither converts is kept as its string form rather
						// than ending the push.
						values[i] = v instanceof String ? schema.parse(schema.getColumnType(i), (String) v) : schema.getColumnType(i).cast(v);
					}
					catch (IllegalArgumentException ex) {
						values[i] = v.toString();
					}
					// With nulls-to-strings set, a null in a STRING column becomes the empty
					// string.
					if (values[i] == null && m_NullsToStrings && schema.getColumnType(i) == DataType.STRING)
						values[i] = "";
				}
				ctx.throb();
				// A false from the listener stops reading rows, but the commit and endData below
				// still happen.
				if (!dl.processRecord(new DataRecord(schema, values)))
					break;
			}
			close(toClose);
			// Without auto-commit the work is committed after reading and before endData; an
			// SQLException skips the commit.
			if (!m_AutoCommit)
				c.commit();
			dl.endData(this);
		}
		catch (DataException ex) {
			close(toClose);
			throw ex;
		}
		catch (SQLException ex) {
			close(toClose);
			throw new DataException("SQL error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Scalar settings become properties of the element; the SQL, each in-parameter (type name as
	 * attribute, value as text) and the query builder model, serialized to text, become child
	 * elements in the data source namespace.
	 */
	public void saveTo(Element element) {
		DataSourceDefinition.setProperty(element, "pool", m_Connector.pool);
		Element sql = new Element("sql", DataSourceDefinition.NS_DATASOURCE);
		sql.setText(m_SQL);
		element.addContent(sql);
		DataSourceDefinition.setProperty(element, "keep-alive", m_ReuseKeepAlive);
		DataSourceDefinition.setProperty(element, "max-rows", m_MaxRows);
		DataSourceDefinition.setProperty(element, "timeout", m_Timeout);
		DataSourceDefinition.setProperty(element, "fetch-size", m_FetchSize);
		DataSourceDefinition.setProperty(element, "callable", m_Callable);
		DataSourceDefinition.setProperty(element, "nulls-to-strings", m_NullsToStrings);
		DataSourceDefinition.setProperty(element, "read-only", m_ReadOnly);
		DataSourceDefinition.setProperty(element, "auto-commit", m_AutoCommit);
		DataSourceDefinition.setProperty(element, "out-type", m_OutTypeValue);
		for (InParameter p : m_InParameters) {
			Element e = new Element("in-parameter", DataSourceDefinition.NS_DATASOURCE);
			e.setAttribute("type", p.type.getTypeName());
			e.setText(p.value);
			element.addContent(e);
		}
		if (m_QBXML != null) {
			Element qb = new Element("query-builder", DataSourceDefinition.NS_DATASOURCE);
			qb.setText(new XMLOutputter().outputString(m_QBXML));
			element.addContent(qb);
		}
	}

	public void loadFrom(Element element) throws IOException {
		// Missing properties fall back to the fields' starting defaults and the in-parameters are
		// rebuilt from the element, while the query builder model is replaced only when the
		// element holds a non-blank one; a non-numeric keep-alive or unreadable model XML ends the
		// load with an IOException.
		m_Connector = new JDBCConnector.Pool(DataSourceDefinition.getProperty(element, "pool", ""));
		String sql = element.getChildText("sql", DataSourceDefinition.NS_DATASOURCE);
		m_SQL = sql == null ? "" : sql;
		try {
			m_ReuseKeepAlive = Long.parseLong(DataSourceDefinition.getProperty(element, "keep-alive", "0").trim());
		}
		catch (NumberFormatException ex) {
			throw new IOException("Setting keep-alive is not a number");
		}
		m_MaxRows = DataSourceDefinition.getProperty(element, "max-rows", "");
		m_Timeout = DataSourceDefinition.getProperty(element, "timeout", "");
		m_FetchSize = DataSourceDefinition.getProperty(element, "fetch-size", "");
		m_Callable = DataSourceDefinition.getBooleanProperty(element, "callable", false);
		m_NullsToStrings = DataSourceDefinition.getBooleanProperty(element, "nulls-to-strings", false);
		m_ReadOnly = DataSourceDefinition.getBooleanProperty(element, "read-only", true);
		m_AutoCommit = DataSourceDefinition.getBooleanProperty(element, "auto-commit", true);
		m_OutTypeValue = DataSourceDefinition.getProperty(element, "out-type", "");
		m_InParameters = new ArrayList<InParameter>();
		for (Object o : element.getChildren("in-parameter", DataSourceDefinition.NS_DATASOURCE)) {
			Element e = (Element) o;
			m_InParameters.add(new InParameter(e.getAttributeValue("type"), e.getText()));
		}
		String qb = element.getChildText("query-builder", DataSourceDefinition.NS_DATASOURCE);
		if (qb != null && qb.trim().length() > 0) {
			try {
				// The root is detached from its parsed document so it can later be added under
				// another element.
				m_QBXML = (Element) new SAXBuilder().build(new StringReader(qb)).getRootElement().detach();
			}
			catch (JDOMException ex) {
				throw new IOException("Bad query builder model: " + ex.getMessage());
			}
		}
	}
}
