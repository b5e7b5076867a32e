/*
 * Displays the statistics of one column. The left half is split vertically into a summary table
 * above a value-frequency table, and the right half is a pie chart. load reads a ColumnInfo and
 * appends the summary rows. It then sorts value-count pairs by descending count, fills the
 * frequency table with all of them and the pie with the first ten, and sizes the split to fit the
 * summary.
 */
package com.alvator.data2.values;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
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
   A JPanel for displaying column information.
*/
public class ValuesPanel extends JPanel {

    public ValuesPanel() {
        setLayout(new GridLayout(1, 2));
        m_InfoModel = new ColumnInfoModel();
        m_InfoTable = new ElxTable();
        m_InfoTable.setModel(m_InfoModel);
        m_DataModel = new ColumnDataModel();
        m_DataTable = new ElxTable();
        m_DataTable.setModel(m_DataModel);
        m_Top = new JScrollPane(m_InfoTable);
        JScrollPane bot = new JScrollPane(m_DataTable);
        // load later replaces this proportional divider position with a pixel height.
        m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_Top, bot);
        m_SplitPane.setDividerLocation(0.5);
        add(m_SplitPane);
        PiePlot plot = new PiePlot();
        // The title shows the loading text until load sets the top ten title.
        m_Chart = new JFreeChart(I18N.ENSEMBLE.getString("ValuesPanel.LOADING"), plot);
        m_Chart.removeLegend();
        add(new ChartPanel(m_Chart));
    }

    public void load(final ColumnInfo info) {
        Map<String, Long> map = info.getValues();
        m_InfoModel.addInfo(ColumnInfoModel.ROW_COUNT, info.getRecordCount());
        m_InfoModel.addInfo(ColumnInfoModel.NULL_COUNT, info.getNullCount());
        m_InfoModel.addInfo(ColumnInfoModel.UNIQUE_VALUES, map.size());
        // Percentages divide by the record count, so 1 null out of 4 records is 0.25, which the
        // percent format shows as 25 percent.
        m_InfoModel.addInfo(ColumnInfoModel.PERCENT_NULL, percent(info.getNullCount(), info.getRecordCount()));
        m_InfoModel.addInfo(ColumnInfoModel.PERCENT_UNIQUE, percent(map.size(), info.getRecordCount()));
        m_InfoModel.addInfo(ColumnInfoModel.MIN_VALUE, info.getMin());
        m_InfoModel.addInfo(ColumnInfoModel.MAX_VALUE, info.getMax());

        // Length rows appear only for string columns and the average only for numeric ones, while
        // min and max are added for every type.
        if (DataType.STRING.equals(info.getType())) {
            m_InfoModel.addInfo(ColumnInfoModel.MIN_LENGTH, info.getMinLength());
            m_InfoModel.addInfo(ColumnInfoModel.MAX_LENGTH, info.getMaxLength());
        } else if (info.getType().isNumeric()) {
            m_InfoModel.addInfo(ColumnInfoModel.AVERAGE_VALUE, FLOAT.format(info.getAverage()));
        }

        // Each entry becomes a (count, value) pair so the comparator can sort on the count.
        List<Pair<Long, String>> list = new ArrayList<Pair<Long, String>>();

        for (Map.Entry<String, Long> entry : map.entrySet()) {
            list.add(new Pair<Long, String>(entry.getValue(), entry.getKey()));
        }

        // Collections.sort is stable, so equal counts keep the map's sorted value order.
        Collections.sort(list, new DescendingPairComparator());
        DefaultPieDataset dataset = new DefaultPieDataset();
        int count = 0;

        for (Pair<Long, String> pair : list) {
            // Only the first ten pairs, which have the highest counts, reach the pie, but every
            // pair still goes to the frequency table.
            if (count < 10) {
                dataset.setValue(pair.second, pair.first);
                count++;
            }

            m_DataModel.addData(pair);
        }

        PiePlot plot = (PiePlot)m_Chart.getPlot();
        plot.setNoDataMessage(I18N.ENSEMBLE.getString("ValuesPanel.NO_DATA"));
        plot.setDataset(dataset);
        Dimension size = m_InfoTable.getPreferredSize();
        // The divider goes twenty pixels below the summary table's preferred height, and the
        // frequency table gets the rest.
        size.height += 20;
        m_SplitPane.setDividerLocation(size.height);
        m_Chart.setTitle(I18N.ENSEMBLE.getString("ValuesPanel.TOP_TEN"));
    }

    /**
       Get a list of the unique values.
    */

    public List<String> getValues() {
        return m_DataModel.getValues();
    }

    static String percent(final long part, final long total) {
        // The double cast makes this a real division; with a total of zero it yields NaN or
        // infinity instead of throwing.
        return PERCENT.format(part / (double)total);
    }

    private ColumnInfoModel m_InfoModel;
    private ElxTable m_InfoTable;
    private ColumnDataModel m_DataModel;
    private ElxTable m_DataTable;
    private JFreeChart m_Chart;
    private JSplitPane m_SplitPane;
    private JScrollPane m_Top;

    static final NumberFormat FLOAT = NumberFormat.getNumberInstance();
    static final NumberFormat PERCENT = NumberFormat.getPercentInstance();

    static {
        // Averages show at most two fraction digits, so 3.14159 appears as 3.14.
        FLOAT.setMaximumFractionDigits(2);
    }

    /*
      I implement a comparator which sorts in descending order based on the first
      value of a pair.
    */

    private static class DescendingPairComparator implements Comparator<Pair<Long, String>> {

        /**
           {@inheritDoc}
        */

        public int compare(final Pair<Long, String> p1, final Pair<Long, String> p2) {
            // Comparing p2 to p1 reverses natural order, so counts 5, 2, 9 sort as 9, 5, 2.
            return p2.first.compareTo(p1.first);
        }
    }
}
