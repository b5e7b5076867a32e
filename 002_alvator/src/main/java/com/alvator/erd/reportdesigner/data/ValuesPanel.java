package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.DataType;
import com.alvator.report2.I18N;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.Pair;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * A panel to show multiple values of a specified <code>ColumnInfo</code> object. A data model is presented, which is just a one column list
 * additionally showing the frequency distribution of each value. The info model shows other information such as min, max, null values and
 * what-not.
 */
public class ValuesPanel extends JPanel
{
	// Format numbers but with a max of 2 digits after the point
	//
	static final NumberFormat FLOAT = NumberFormat.getNumberInstance();

	// Format as a percent
	//
	static final NumberFormat PERCENT = NumberFormat.getPercentInstance();

	/**
	 * Model holding the summary information about the column
	 */
	private ColumnInfoModel m_InfoModel;

	/**
	 * Used to display information about the data
	 */
	private ElxTable m_InfoTable;

	/**
	 * Pointer to the model of the data
	 */
	private ColumnDataModel m_DataModel;

	/**
	 * Pointer to the table showing the data
	 */
	private ElxTable m_DataTable;

	/**
	 * Pointer to the charted graph
	 */
	private JFreeChart m_Chart;

	/**
	 * Splits the information table above the data table
	 */
	private JSplitPane m_SplitPane;

	/**
	 * For the top of the panel, the information
	 */
	private JScrollPane m_Top;

	/**
	 * Build the tables and the chart
	 */
	public ValuesPanel()
	{
		// Two equal columns: the split pane with the tables on the left, the pie chart on the
		// right.
		setLayout(new GridLayout(1, 2));
		// Setup the info table
		//
		m_InfoModel = new ColumnInfoModel();
		m_InfoTable = new ElxTable();
		m_InfoTable.setModel(m_InfoModel);
		// Setup the data table
		//
		m_DataModel = new ColumnDataModel();
		m_DataTable = new ElxTable();
		m_DataTable.setModel(m_DataModel);

		// Split info into top, data on the bottom
		//
		m_Top = new JScrollPane(m_InfoTable);
		JScrollPane scrollPane = new JScrollPane(m_DataTable);
		m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_Top, scrollPane);
		// This is a starting position only; load moves the divider to a pixel height that fits the
		// info table.
		m_SplitPane.setDividerLocation(0.5);
		add(m_SplitPane);
		PiePlot plot = new PiePlot();
		m_Chart = new JFreeChart(I18N.ERD.getString("ValuesPanel.LOADING"), plot);
		m_Chart.removeLegend();
		add(new ChartPanel(m_Chart));
	}

	/**
	 * Populate the panel with the specified data
	 * 
	 * @param info
	 *            The data about the column.
	 */
	public void load(ColumnInfo info)
	{
		// The unique values and their counts
		//
		Map<String, Long> data = info.getValues();
		// Add the information
		//
		m_InfoModel.addInfo("ColumnInfoModel.ROW_COUNT", info.getRecordCount());
		m_InfoModel.addInfo("ColumnInfoModel.NULL_COUNT", info.getNullCount());
		m_InfoModel.addInfo("ColumnInfoModel.UNIQUE_VALUES", data.size());
		// With a record count of zero the division is on doubles, so no exception is thrown; the
		// formatted text is non-numeric or infinite.
		m_InfoModel.addInfo("ColumnInfoModel.PERCENT_NULL", percent(info.getNullCount(), info.getRecordCount()));
		m_InfoModel.addInfo("ColumnInfoModel.PERCENT_UNIQUE", percent(data.size(), info.getRecordCount()));
		m_InfoModel.addInfo("ColumnInfoModel.MIN_VALUE", info.getMin());
		m_InfoModel.addInfo("ColumnInfoModel.MAX_VALUE", info.getMax());
		if (DataType.STRING.equals(info.getType()))
		{
			m_InfoModel.addInfo("ColumnInfoModel.MIN_LENGTH", info.getMinLength());
			m_InfoModel.addInfo("ColumnInfoModel.MAX_LENGTH", info.getMaxLength());
		}
		else if (info.getType().isNumeric())
		{
			m_InfoModel.addInfo("ColumnInfoModel.AVERAGE_VALUE", FLOAT.format(info.getAverage()));
		}
		// Count goes first and value second, so the list can be sorted by frequency.
		List<Pair<Long, String>> values = new ArrayList<Pair<Long, String>>();
		for (Map.Entry<String, Long> entry : data.entrySet())
		{
			values.add(new Pair<Long, String>(entry.getValue(), entry.getKey()));
		}
		// Highest count first; the sort is stable, so equal counts keep the map's iteration order.
		Collections.sort(values, new DescendingPairComparator());
		DefaultPieDataset dataset = new DefaultPieDataset();
		int n = 0;
		for (Pair<Long, String> pair : values)
		{
			// Only the ten most frequent values go into the chart, but every value is added to the
			// data table.
			if (n < 10)
			{
				dataset.setValue((Comparable<String>) pair.second, (Number) pair.first);
				++n;
			}
			m_DataModel.addData(pair);
		}

		PiePlot plot = (PiePlot) m_Chart.getPlot();
		plot.setNoDataMessage(I18N.ERD.getString("ValuesPanel.NO_DATA"));
		plot.setDataset(dataset);

		Dimension d = m_InfoTable.getPreferredSize();
		// Add 20 pixels beyond the info table's preferred height so all its rows show above the
		// divider.
		d.height += 20;
		m_SplitPane.setDividerLocation(d.height);
		// Once data is loaded, the "loading" title is replaced.
		m_Chart.setTitle(I18N.ERD.getString("ValuesPanel.TOP_TEN"));
	}

	/**
	 * Getter for the loaded values
	 * 
	 * @return the loaded ones
	 */
	public List<String> getValues()
	{
		return (m_DataModel.getValues());
	}

	// Used to sort the values
	//
	private static class DescendingPairComparator implements Comparator<Pair<Long, String>>
	{
		@Override
		public int compare(Pair<Long, String> p1, Pair<Long, String> p2)
		{
			// The arguments are swapped to give descending order; Long.compareTo avoids the
			// overflow that subtracting counts could cause.
			return (p2.first.compareTo(p1.first));
		}
	}

	static
	{

		// This runs after FLOAT is created; for example, 3.14159 formats as "3.14".
		FLOAT.setMaximumFractionDigits(2);
	}

	static String percent(long count, long rowCount)
	{
		// The count is taken as a fraction of all rows, e.g. 1 of 3 gives 0.333, shown as "33%" in
		// an English locale.
		return (PERCENT.format(((double) count / (double) rowCount)));
	}
}
