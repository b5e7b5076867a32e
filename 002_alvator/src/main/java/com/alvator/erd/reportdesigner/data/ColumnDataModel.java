/*
 * Table model with two columns, a count and a value, whose rows are only ever appended. Each
 * append notifies listeners of the one new row at the end, and `getValues` returns the value
 * column in row order.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.report2.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ColumnDataModel extends ElxTableModel {
    /**
     * These are resource keys passed with `I18N.ERD` to the base model, not display text.
     */
    public static final String COLUMNS[] = {
        "ColumnDataModel.COUNT",
        "ColumnDataModel.VALUE"
    };

    public ColumnDataModel() {
        super(I18N.ERD, COLUMNS);
    }

    public void addData(Long count, String value) {
        // The size before adding is the new row's index; for example, with 3 rows the new row is
        // index 3.
        int rows = m_Rows.size();
        m_Rows.add(new Pair<Long,String>(count, value));
        fireTableRowsInserted(rows, rows);
    }

    public void addData(Pair<Long,String> pair) {
        int rows = m_Rows.size();
        // A new `Pair` is stored from the argument's two elements rather than the argument itself.
        m_Rows.add(new Pair<Long,String>(pair.first, pair.second));
        fireTableRowsInserted(rows, rows);
    }

    public int getRowCount() {
        return m_Rows.size();
    }

    public Object getValueAt(int row, int column) {
        Pair<Long,String> pair = m_Rows.get(row);
        // Column 0 yields the count, and any other column index yields the value.
        return (column == 0) ?  pair.first : pair.second;
    }

    public List<String> getValues() {
        List<String> values = new ArrayList<String>();
        for (Pair<Long,String> pair : m_Rows) {
            values.add(pair.second);
        }
        return values;
    }

    private List<Pair<Long,String>> m_Rows = new ArrayList<Pair<Long,String>>();
}
