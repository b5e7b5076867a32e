/*
 * Reads the cells of a workbook range as records. readRange opens the URL with ${...} filled from
 * the push context, finds the area, gathers the header texts and the values of the non-empty rows;
 * inferSchema names and types columns from these, and pushTo casts each row into the stored
 * schema. Both read the workbook again from the start, and saveTo and loadFrom keep the four
 * settings with the same defaults as the fields.
 */
package com.alvator.data2.datasource.excel;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.SourceInput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.jdom.Element;

/**
 * Records read from a cell range of a workbook (type "Excel"). The range is a reference such as
 * "Sheet1!A1:D20", a defined name, or empty / "=" for the used cells of the first sheet. The
 * header row (1-based sheet row, 0 for none) names the columns; the rows of the range below it are
 * the records.
 */
public class ExcelDataSource extends BaseDataSource {
	private String m_URL = "";
	/**
	 * "=" and an empty range both mean the used cells of the first sheet.
	 */
	private String m_Range = "=";
	/**
	 * 1-based sheet row; 0 means no header.
	 */
	private int m_HeaderRow;
	private boolean m_XLSX = true;

	public ExcelDataSource() {
	}

	public ExcelDataSource(String name, DataSchema schema) {
		super(name, schema);
	}

	public String getType() {
		return "Excel";
	}

	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url == null ? "" : url;
	}

	public String getRange() {
		return m_Range;
	}

	public void setRange(String range) {
		m_Range = range == null ? "" : range;
	}

	public int getHeaderRow() {
		return m_HeaderRow;
	}

	public void setHeaderRow(int row) {
		m_HeaderRow = row;
	}

	public boolean isXLSX() {
		return m_XLSX;
	}

	public void setXLSX(boolean b) {
		m_XLSX = b;
	}

	protected String[] getParameterTexts() {
		// The URL and range are the texts readRange substitutes, so these are the ones that can
		// hold ${...}.
		return new String[] { m_URL, m_Range };
	}

	/** The cells of the range: values of each row, first row first. */
	private List<Object[]> readRange(PushContext ctx, List<String> header) throws DataException {
		String url = substitute(m_URL, ctx);
		// Try-with-resources closes both the workbook and its stream, also on error.
		try (InputStream in = SourceInput.open(url); Workbook wb = WorkbookFactory.create(in)) {
			String range = substitute(m_Range, ctx).trim();
			// A leading "=" is dropped so "=Sheet1!A1:D5" reads like "Sheet1!A1:D5".
			if (range.startsWith("="))
				range = range.substring(1).trim();
			Sheet sheet;
			int firstRow, lastRow, firstCol, lastCol;
			if (range.length() == 0) {
				sheet = wb.getSheetAt(0);
				firstRow = sheet.getFirstRowNum();
				lastRow = sheet.getLastRowNum();
				firstCol = Integer.MAX_VALUE;
				lastCol = -1;
				for (int r = firstRow; r <= lastRow; r++) {
					Row row = sheet.getRow(r);
					if (row != null && row.getFirstCellNum() >= 0) {
						firstCol = Math.min(firstCol, row.getFirstCellNum());
						// getLastCellNum is one past the last cell, hence the -1; the columns span
						// the widest non-empty row.
						lastCol = Math.max(lastCol, row.getLastCellNum() - 1);
					}
				}
				// With no cells at all, the columns run 0 to -1, so each row gets zero values.
				if (lastCol < 0)
					firstCol = 0;
			}
			else {
				// A defined name is tried first, otherwise the text itself is read as a cell
				// reference.
				Name name = wb.getName(range);
				String ref = name != null ? name.getRefersToFormula() : range;
				AreaReference area = new AreaReference(ref, wb.getSpreadsheetVersion());
				CellReference first = area.getFirstCell();
				CellReference last = area.getLastCell();
				// A reference without a sheet name reads the first sheet.
				sheet = first.getSheetName() != null ? wb.getSheet(first.getSheetName()) : wb.getSheetAt(0);
				if (sheet == null)
					throw new DataException("No sheet " + first.getSheetName() + " in " + url);
				firstRow = first.getRow();
				lastRow = last.getRow();
				firstCol = first.getCol();
				lastCol = last.getCol();
			}
			DataFormatter fmt = new DataFormatter();
			if (m_HeaderRow > 0) {
				// The header is read over the range's columns from that sheet row, even when the
				// row is outside the range; empty cells give "".
				Row h = sheet.getRow(m_HeaderRow - 1);
				for (int c = firstCol; c <= lastCol; c++) {
					Cell cell = h == null ? null : h.getCell(c);
					header.add(cell == null ? "" : fmt.formatCellValue(cell).trim());
				}
				// Sheet rows are 0-based here, so max(firstRow, header row) starts just below the
				// header, e.g. A1:D20 with header row 1 reads rows 2 to 20.
				firstRow = Math.max(firstRow, m_HeaderRow);
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int r = firstRow; r <= lastRow; r++) {
				Row row = sheet.getRow(r);
				if (row == null)
					continue;
				Object[] values = new Object[Math.max(0, lastCol - firstCol + 1)];
				boolean any = false;
				for (int c = firstCol; c <= lastCol; c++) {
					values[c - firstCol] = value(row.getCell(c));
					any |= values[c - firstCol] != null;
				}
				// Missing rows and rows whose cells are all null, empty strings included, give no
				// record.
				if (any)
					rows.add(values);
			}
			return rows;
		}
		catch (IOException | RuntimeException ex) {
			// Errors from bad references or unreadable files come out as one DataException naming
			// the URL.
			throw new DataException("Can't read workbook " + url + ": " + ex, ex);
		}
	}

	private static Object value(Cell cell) {
		if (cell == null)
			return null;
		// A formula yields its last computed result, not the formula text.
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (type) {
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell))
				return new java.sql.Timestamp(cell.getDateCellValue().getTime());
			double d = cell.getNumericCellValue();
			// Whole values under 1e15 become Long, e.g. 3.0 gives 3 but 2.5 stays Double.
			return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) Long.valueOf((long) d) : (Object) Double.valueOf(d);
		case BOOLEAN:
			return cell.getBooleanCellValue();
		case STRING:
			String s = cell.getStringCellValue();
			return s.length() == 0 ? null : s;
		default:
			return null;
		}
	}

	/** Sets (and returns) the schema read from the header row and the types of the first values. */
	public DataSchema inferSchema(PushContext ctx) throws DataException {
		List<String> header = new ArrayList<String>();
		List<Object[]> rows = readRange(ctx, header);
		int n = header.size();
		// Column count is the widest of the header and the rows.
		for (Object[] r : rows)
			n = Math.max(n, r.length);
		if (n == 0)
			throw new DataException("No data in " + m_URL);
		String[] names = new String[n];
		DataType[] types = new DataType[n];
		for (int i = 0; i < n; i++) {
			names[i] = i < header.size() && header.get(i).length() > 0 ? header.get(i) : "Field" + (i + 1);
			DataType t = null;
			for (Object[] r : rows) {
				Object v = i < r.length ? r[i] : null;
				if (v == null)
					continue;
				DataType vt = DataType.forClass(v.getClass());
				// The first non-null value sets the type; Long mixed with Double gives DOUBLE, any
				// other mix STRING, e.g. 1 then 2.5 gives DOUBLE, but 1 then "x" gives STRING.
				t = t == null ? vt : t == vt ? t : t == DataType.LONG && vt == DataType.DOUBLE || t == DataType.DOUBLE && vt == DataType.LONG ? DataType.DOUBLE : DataType.STRING;
			}
			// A column with no values at all is STRING.
			types[i] = t == null ? DataType.STRING : t;
		}
		setSchema(new DataSchema(true, names, types));
		return getSchema();
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		// The header is ignored here; cells go to schema columns by position, extra cells are
		// dropped and short rows leave nulls.
		List<Object[]> rows = readRange(ctx, new ArrayList<String>());
		DataSchema schema = getSchema();
		int n = schema.getColumnCount();
		dl.startData(this);
		for (Object[] r : rows) {
			if (ctx.isAborted())
				break;
			Object[] values = new Object[n];
			for (int i = 0; i < n && i < r.length; i++)
				values[i] = columnValue(schema, i, r[i]);
			ctx.throb();
			if (!dl.processRecord(new DataRecord(schema, values)))
				break;
		}
		// endData is sent after an abort or a refused record too.
		dl.endData(this);
	}

	public void saveTo(Element element) {
		DataSourceDefinition.setProperty(element, "url", m_URL);
		DataSourceDefinition.setProperty(element, "range", m_Range);
		DataSourceDefinition.setProperty(element, "header-row", m_HeaderRow);
		DataSourceDefinition.setProperty(element, "xlsx", m_XLSX);
	}

	public void loadFrom(Element element) throws IOException {
		m_URL = DataSourceDefinition.getProperty(element, "url", "");
		m_Range = DataSourceDefinition.getProperty(element, "range", "=");
		m_HeaderRow = DataSourceDefinition.getIntProperty(element, "header-row", 0);
		m_XLSX = DataSourceDefinition.getBooleanProperty(element, "xlsx", true);
	}
}
