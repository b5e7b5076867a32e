/*
 * Map view for the report designer that takes its fill data from the data source chosen by a map
 * element. getDataSource first resolves the element's own data source name through the report,
 * falls back to the section's data source, and then opens it through the DataSourceManager. For
 * the "Record" data range, the map sees only the first record.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.RecordExtractor;
import com.alvator.map.model.MapFile;
import com.alvator.map.panel.MapView;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.util.StringUtil;

import nucleus.Elixir;

public class DesignerMapView extends MapView
{
	private RawReport m_Report;
	private MapElement m_Map;
	public DesignerMapView(RawReport report, MapElement elem, MapFile mapFile)
	{
		super(mapFile);
		m_Report = report;
		m_Map = elem;
	}
	protected String getFillDataColumn()
	{
		return m_Map.getDataColumn();
	}
	protected int getDataPrimaryKeyIndex()
	{
		// -1 means no key column, both when no table is loaded yet and when the schema does not
		// find the key name.
		int index = -1;
		if (m_Table != null)
			index = m_Table.getSchema().getColumnIndex(m_Map.getDataKey());
		return index;
	}
	
	protected IDataSource getDataSource() throws DataException
	{
		String dataSource = m_Map.getDataSource();
		String dataRange = m_Map.getDataRange();
		
		if (StringUtil.notEmpty(dataSource))
		{
			DataSource dataSrc = m_Report.getDataSource(dataSource);
			// A name the report does not define is cleared, so the section's default data source
			// is used instead.
			if (dataSrc != null)
				dataSource = dataSrc.getDataSourceName();
			else
				dataSource = null;
		}
		
		if (StringUtil.isEmpty(dataSource))
		{
			dataSource = getDefaultDS(m_Report, m_Map.getChunk().getSection());
		}
		
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		IDataSource ids = dsm.getDataSource(dsm, dataSource);
		// "Record" wraps the first record in a one-row table; if there is none or reading fails,
		// an empty table with the source schema is used.
		if ("Record".equals(dataRange))
		{
			DataRecord rec = null;
			try
			{
				rec = RecordExtractor.getRecord(ids, 0);
			}
			catch (DataException f)
			{
				m_Log.error("getFirstRecord: " + f, f);
			}
			if (rec != null)
				ids = new DataTable("dummy", rec.getSchema(), new DataRecord[]{rec});
			else
				ids = new DataTable("dummy", ids.getSchema(), new DataRecord[0]);
		}
		return ids;
	}
	
	protected static String getDefaultDS(RawReport report, Section section)
	{
		String datasource = section.getDataSource();
		if (StringUtil.notEmpty(datasource))
		{
			DataSource dataSrc = report.getDataSource(datasource);
			if (dataSrc != null)
				return dataSrc.getDataSourceName();
		}
		// Empty when the section names no data source that the report defines.
		return "";
	}
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DesignerMapView.class);
}
