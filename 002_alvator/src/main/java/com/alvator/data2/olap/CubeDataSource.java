/*
 * Aggregates the records of an input source into cube records: pushTo reads the whole input into a
 * table, sorts it on the level columns, then recursively splits it into runs of equal level values
 * and emits one record per group through total. The measure functions are looked up by name and
 * cloned fresh for each group. getSchema fixes the record layout, levels first and then one column
 * per measure, and total fills records in that same order. The axes, measures, titles and flags
 * serve the getters and the grouping methods and play no part in pushTo.
 */
package com.alvator.data2.olap;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ensemble.wizard.cube.CubeGOWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A cube over the records of its input, as records: the levels of its dimensions (outermost first)
 * and one column per measure (the measure's function over its column, e.g. "Sum of Price"). There
 * is a record for each group of the innermost level and, for each level above, one holding its
 * totals (the lower levels empty), after its details or before them; the last record holds the
 * grand totals.
 */
public class CubeDataSource extends AbstractDataSource {
	private final String m_Name;
	private final IDataSource m_Input;
	private final String[] m_Levels;
	private final String[] m_Columns;
	private final String[] m_Functions;
	private final boolean m_TotalsAfter;

	/**
	 * levels and columns name input columns, and functions[i] names the aggregate for columns[i];
	 * the arrays are cloned, so later changes by the caller do not alter this cube, and none of
	 * them may be null.
	 */
	public CubeDataSource(String name, IDataSource input, String[] levels, String[] columns, String[] functions, boolean totalsAfter) {
		m_Name = name;
		m_Input = input;
		m_Levels = levels.clone();
		m_Columns = columns.clone();
		m_Functions = functions.clone();
		m_TotalsAfter = totalsAfter;
	}

	/**
	 * Cube layout for the getters and grouping methods; the plain constructor leaves these null or
	 * at their defaults, and only the cube constructor sets m_Cube.
	 */
	private Cube m_Cube;
	private IDimension[] m_Rows;
	private IDimension[] m_Cols;
	private Measure[] m_Measures;
	private String m_RowTitle;
	private String m_ColumnTitle;
	private boolean m_CollapseRows;
	private boolean m_CollapseColumns;
	private boolean m_KeepRowTotals = true;
	private boolean m_KeepColumnTotals = true;
	private boolean m_KeepRecords;

	/** A cube over a cube's records, grouped on the levels of its row and column dimensions. */
	public CubeDataSource(String name, Cube cube, IDimension[] rows, IDimension[] cols, Measure[] measures) {
		// Levels are the row dimensions' levels and then the column dimensions' levels; each
		// measure's name serves as its input column, its function's name is looked up again in
		// functions, and totals always follow their details.
		this(name, cube.getDataSource(), levelNames(rows, cols), measureNames(measures, false), measureNames(measures, true), true);
		m_Cube = cube;
		m_Rows = rows;
		m_Cols = cols;
		m_Measures = measures;
	}

	/**
	 * Example: rows [Region with levels Country, City] and cols [Year] give Country, City, Year.
	 */
	private static String[] levelNames(IDimension[] rows, IDimension[] cols) {
		List<String> names = new ArrayList<String>();
		for (IDimension[] dims : new IDimension[][] { rows, cols })
			for (IDimension d : dims)
				for (Level l : d.getLevels())
					names.add(l.getName());
		return names.toArray(new String[0]);
	}

	/**
	 * With function set, gives each measure's function name, otherwise the measure name used as
	 * its input column.
	 */
	private static String[] measureNames(Measure[] measures, boolean function) {
		String[] names = new String[measures.length];
		for (int i = 0; i < names.length; i++)
			names[i] = function ? measures[i].getFunction().getName() : measures[i].getName();
		return names;
	}

	public Cube getCube() {
		return m_Cube;
	}

	public IDimension[] getRows() {
		return m_Rows;
	}

	public IDimension[] getColumns() {
		return m_Cols;
	}

	public Measure[] getMeasures() {
		return m_Measures;
	}

	public DataRecord[] getRecords() {
		return m_Cube.getRecords();
	}

	/**
	 * Builds a new axis tree from the cube on every call, so title and totals settings made since
	 * take effect; it needs m_Cube, which only the cube constructor sets.
	 */
	public CubeGrouping getRowGrouping(PushContext ctx) {
		return new CubeGrouping(m_Cube, m_Rows, m_RowTitle, m_KeepRowTotals);
	}

	public CubeGrouping getColumnGrouping(PushContext ctx) {
		return new CubeGrouping(m_Cube, m_Cols, m_ColumnTitle, m_KeepColumnTotals);
	}

	public String getRowTitle() {
		return m_RowTitle;
	}

	public void setRowTitle(String title) {
		m_RowTitle = title;
	}

	public String getColumnTitle() {
		return m_ColumnTitle;
	}

	public void setColumnTitle(String title) {
		m_ColumnTitle = title;
	}

	public boolean isCollapseRows() {
		return m_CollapseRows;
	}

	public void setCollapseRows(boolean collapse) {
		m_CollapseRows = collapse;
	}

	public boolean isCollapseColumns() {
		return m_CollapseColumns;
	}

	public void setCollapseColumns(boolean collapse) {
		m_CollapseColumns = collapse;
	}

	public boolean isKeepRowTotals() {
		return m_KeepRowTotals;
	}

	public void setKeepRowTotals(boolean keep) {
		m_KeepRowTotals = keep;
	}

	public boolean isKeepColumnTotals() {
		return m_KeepColumnTotals;
	}

	public void setKeepColumnTotals(boolean keep) {
		m_KeepColumnTotals = keep;
	}

	public boolean isKeepRecords() {
		return m_KeepRecords;
	}

	public void setKeepRecords(boolean keep) {
		m_KeepRecords = keep;
	}

	/** The cube a cube node describes. */
	public static CubeDataSource build(String name, CubeGO go, IDataSource input) {
		List<String> levels = new ArrayList<String>();
		for (int i = 0; i < go.getDimensionCount(); i++) {
			DimensionNode d = go.getDimension(i);
			for (SortNode level : d.getPath())
				levels.add(level.getName());
		}
		String[] columns = new String[go.getMeasureCount()];
		String[] functions = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			IMeasure m = go.getMeasure(i);
			columns[i] = m.getName();
			functions[i] = m.getFunction();
		}
		CubeDataSource src = new CubeDataSource(name, input, levels.toArray(new String[0]), columns, functions, go.isShowRowTotalsAfterDetails());
		// The layout the cube viewer takes over: the axes the cube wizard set, the measures and flags.
		CubeGOWrapper axes = new CubeGOWrapper(go);
		src.m_Rows = dimensions(go, axes.getCubeRows());
		src.m_Cols = dimensions(go, axes.getCubeColumns());
		src.m_Measures = new Measure[columns.length];
		// These measure functions are looked up for CUBE_DATA_TYPE whatever the column type, and
		// the index is the measure's position; pushTo looks its own functions up again by column
		// type.
		for (int i = 0; i < columns.length; i++)
			src.m_Measures[i] = new Measure(columns[i], i,
					new LocalFunctionFactory().getFunction(CubeHelper.CUBE_DATA_TYPE, functions[i]), go.getMeasure(i).getPattern());
		src.setRowTitle(go.getRowTitle());
		src.setColumnTitle(go.getColumnTitle());
		src.setCollapseRows(go.isCollapseRows());
		src.setCollapseColumns(go.isCollapseColumns());
		src.setKeepRowTotals(go.isKeepRowTotals());
		src.setKeepColumnTotals(go.isKeepColumnTotals());
		return src;
	}

	/** An axis named as one of the cube's dimensions takes that hierarchy's levels; any other is a column. */
	private static IDimension[] dimensions(CubeGO go, SortNode[] levels) {
		IDimension[] dims = new IDimension[levels.length];
		for (int i = 0; i < dims.length; i++) {
			dims[i] = new Dimension(level(levels[i]));
			for (int d = 0; d < go.getDimensionCount(); d++)
				if (levels[i].getName().equals(go.getDimension(d).getName())) {
					Hierarchy h = new Hierarchy(levels[i].getName());
					for (SortNode level : go.getDimension(d).getPath())
						h.addLevel(level(level));
					dims[i] = h;
				}
		}
		return dims;
	}

	/**
	 * Copies the node's name, sort order, group-on kind, group data and derived field into a
	 * Level.
	 */
	private static Level level(SortNode n) {
		return new Level(n.getName(), n.getSortOrder(), n.getGroupOn(), n.getGroupData(), n.getDerivedField());
	}

	public String getName() {
		return m_Name;
	}

	public String getDescription() {
		return null;
	}

	public String getType() {
		return "Cube";
	}

	public List<Parameter> getParameters() {
		return m_Input.getParameters();
	}

	/**
	 * Each call builds new instances, each typed by its input column: "sum" over a DOUBLE column
	 * Price gives a Sum of type DOUBLE; names match case-insensitively after trimming, by display
	 * or class name, and "None" gives a NullFunction. A missing column or an unknown name throws
	 * IllegalStateException naming the cube.
	 */
	private Function[] functions(DataSchema in) {
		IFunctionFactory factory = new LocalFunctionFactory();
		Function[] fns = new Function[m_Columns.length];
		for (int i = 0; i < fns.length; i++) {
			int col = in.getColumnIndex(m_Columns[i]);
			if (col < 0)
				throw new IllegalStateException("Cube " + m_Name + ": no column " + m_Columns[i]);
			fns[i] = factory.getFunction(in.getColumnType(col), m_Functions[i]);
			if (fns[i] == null)
				throw new IllegalStateException("Cube " + m_Name + ": unknown function " + m_Functions[i]);
		}
		return fns;
	}

	/**
	 * Case sensitivity follows the input. Example: levels Region, Year and Sum over DOUBLE Price
	 * give Region, Year, "Sum of Price" (DOUBLE); Median, Variance and Standard Deviation report
	 * DOUBLE unless the column is DECIMAL.
	 */
	public DataSchema getSchema() {
		DataSchema in = m_Input.getSchema();
		SchemaBuilder sb = new SchemaBuilder(in.isCaseSensitive());
		for (String level : m_Levels) {
			int col = in.getColumnIndex(level);
			if (col < 0)
				throw new IllegalStateException("Cube " + m_Name + ": no column " + level);
			sb.add(level, in.getColumnType(col));
		}
		// functions runs first, so every measure column index read below is known to exist.
		Function[] fns = functions(in);
		for (int i = 0; i < fns.length; i++) {
			DataType type = in.getColumnType(in.getColumnIndex(m_Columns[i]));
			sb.add(fns[i].getResultName(m_Columns[i]), fns[i].getResultType(type));
		}
		return sb.getSchema();
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		// The whole input is read into a table before anything is pushed.
		DataTable table = DataTable.build(ctx, m_Input);
		DataSchema in = table.getSchema();
		// Building the output schema checks every level and measure column and throws before
		// startData is called.
		DataSchema schema = getSchema();
		Function[] fns = functions(in);
		int[] levels = new int[m_Levels.length];
		for (int i = 0; i < levels.length; i++)
			levels[i] = in.getColumnIndex(m_Levels[i]);
		int[] measures = new int[m_Columns.length];
		for (int i = 0; i < measures.length; i++)
			measures[i] = in.getColumnIndex(m_Columns[i]);
		List<DataRecord> records = new ArrayList<DataRecord>(Arrays.asList(table.getRecords()));
		// Sorted ascending on each level in turn with GroupDataSource2.compare, nulls first;
		// List.sort is stable, so the records of one group keep their input order, which First and
		// Last depend on. Level sort orders are not applied here.
		records.sort((a, b) -> {
			for (int col : levels) {
				int c = GroupDataSource2.compare(a.getData(col), b.getData(col));
				if (c != 0)
					return c;
			}
			return 0;
		});
		dl.startData(this);
		push(records, 0, levels, measures, fns, schema, ctx, dl);
		dl.endData(this);
	}

	/**
	 * Every record in the list shares the values of levels 0 to depth - 1. Trace with levels
	 * Region, Year, totals after, and records (E,2020), (E,2021), (W,2020): emits E 2020, E 2021,
	 * E with Year empty, W 2020, W with Year empty, then the grand total with both empty; with
	 * totals before, each total comes ahead of its details. A false from the listener or an abort
	 * stops the whole walk.
	 */
	private boolean push(List<DataRecord> records, int depth, int[] levels, int[] measures, Function[] fns, DataSchema schema,
		PushContext ctx, DataListener dl) {
		// ctx must not be null; it is checked once per group at each depth, not per record.
		if (ctx.isAborted())
			return false;
		if (!m_TotalsAfter && !total(records, depth, levels, measures, fns, schema, dl))
			return false;
		// When depth equals the level count there is nothing left to split, so the single total
		// call emits the innermost group's own record; with no levels, that record is the grand
		// total.
		if (depth < levels.length) {
			int col = levels[depth];
			int start = 0;
			while (start < records.size()) {
				int end = start + 1;
				// A run ends where Objects.equals fails; the sort has put equal values next to
				// each other.
				while (end < records.size() && Objects.equals(records.get(start).getData(col), records.get(end).getData(col)))
					end++;
				// subList is a view, so no records are copied as the recursion narrows.
				if (!push(records.subList(start, end), depth + 1, levels, measures, fns, schema, ctx, dl))
					return false;
				start = end;
			}
		}
		// Totals after details are emitted only once every subgroup has been pushed without a
		// stop.
		return !m_TotalsAfter || total(records, depth, levels, measures, fns, schema, dl);
	}

	/** The record of a group at a depth: its level values and its measures. */
	private boolean total(List<DataRecord> records, int depth, int[] levels, int[] measures, Function[] fns, DataSchema schema,
		DataListener dl) {
		// An empty input pushes nothing, not even a grand total, because this guard also covers
		// the depth-0 call.
		if (records.isEmpty())
			return true;
		Object[] data = new Object[schema.getColumnCount()];
		// Only the first depth level values are set, taken from the first record because the whole
		// group shares them; deeper levels stay null, which marks a total record.
		for (int i = 0; i < depth; i++)
			data[i] = records.get(0).getData(levels[i]);
		for (int m = 0; m < fns.length; m++) {
			// newInstance clones the template and resets it, so each group aggregates from scratch
			// and fns itself never changes. Example: a Sum given 3 and 4.5 gives 7.5 as a Double.
			Function f = fns[m].newInstance();
			for (DataRecord r : records)
				f.update(r.getData(measures[m]));
			// Measure m comes after all the level columns, the same order getSchema builds.
			data[levels.length + m] = f.getResult();
		}
		return dl.processRecord(new DataRecord(schema, data));
	}
}
