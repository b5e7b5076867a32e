/*
 * Keeps a data source's records in memory as a DataTable and pushes them from there. It writes
 * them into its definition as "data", "record" and "value" elements and reads them back the same
 * way. setSchema and loadFrom replace the table, so the table always carries the current schema.
 * saveTo and loadFrom need the schema set before they run, because each value is formatted or
 * parsed by the type of the column at its index.
 */
package com.alvator.data2.datasource;

import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.PushContext;
import java.io.IOException;
import java.util.List;
import org.jdom.Element;

/**
 * A data source whose records are kept in its definition (type "Data").
 */
public class RawDataSource extends BaseDataSource {
	private DataTable m_Table;

	public RawDataSource() {
		// With no table given, starts from an empty table named "Data" with an empty schema.
		this(new DataTable("Data", new DataSchema(), new DataRecord[0]));
	}

	public RawDataSource(DataTable table) {
		m_Table = table;
		setName(table.getName());
		// Calls the base setter rather than this class's override, which would rebuild the table
		// that was just assigned.
		super.setSchema(table.getSchema());
	}

	public String getType() {
		return "Data";
	}

	public DataTable getTable() {
		return m_Table;
	}

	public void setSchema(DataSchema schema) {
		super.setSchema(schema);
		// Rebuilds the table so its records are read against the new schema, keeping the old name
		// and records.
		m_Table = new DataTable(m_Table.getName(), getSchema(), m_Table.getRecords());
	}

	protected String[] getParameterTexts() {
		return new String[0];
	}

	public void pushTo(PushContext ctx, DataListener dl) {
		m_Table.pushTo(this, ctx, dl);
	}

	public void saveTo(Element element) {
		Element data = new Element("data", DataSourceDefinition.NS_DATASOURCE);
		DataSchema schema = getSchema();
		for (DataRecord r : m_Table.getRecords()) {
			Element rec = new Element("record", DataSourceDefinition.NS_DATASOURCE);
			for (int i = 0; i < schema.getColumnCount(); i++) {
				Element v = new Element("value", DataSourceDefinition.NS_DATASOURCE);
				// Records shorter than the schema are padded: a record with two values under a
				// three-column schema writes its third value as null.
				Object o = i < r.getData().length ? r.getData(i) : null;
				if (o == null)
					v.setAttribute("null", "true");
				else
					v.setText(schema.format(schema.getColumnType(i), o));
				rec.addContent(v);
			}
			data.addContent(rec);
		}
		element.addContent(data);
	}

	public void loadFrom(Element element) throws IOException {
		DataSchema schema = getSchema();
		Element data = element.getChild("data", DataSourceDefinition.NS_DATASOURCE);
		// With no "data" element the source ends up with zero records.
		List<?> recs = data == null ? java.util.Collections.emptyList() : data.getChildren("record", DataSourceDefinition.NS_DATASOURCE);
		DataRecord[] records = new DataRecord[recs.size()];
		for (int r = 0; r < records.length; r++) {
			List<?> values = ((Element) recs.get(r)).getChildren("value", DataSourceDefinition.NS_DATASOURCE);
			Object[] row = new Object[schema.getColumnCount()];
			// Value elements beyond the schema's columns are ignored, and missing ones leave null
			// in the row.
			for (int i = 0; i < row.length && i < values.size(); i++) {
				Element v = (Element) values.get(i);
				try {
					row[i] = "true".equals(v.getAttributeValue("null")) ? null : schema.parse(schema.getColumnType(i), v.getText());
				}
				catch (IllegalArgumentException ex) {
					// Record numbers in the message count from 1, so the first record is "record
					// 1".
					throw new IOException("Bad value in record " + (r + 1) + ", column " + schema.getColumnName(i) + ": " + ex.getMessage());
				}
			}
			records[r] = new DataRecord(schema, row);
		}
		m_Table = new DataTable(getName(), schema, records);
	}
}
