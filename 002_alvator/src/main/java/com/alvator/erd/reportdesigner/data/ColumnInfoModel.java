/*
 * Two-column name/value table for column statistics, filled by appending rows. `addInfo` treats
 * the name as a resource key and stores its translated text, and the `long` overload converts the
 * number to a string first. The constants at the end are the keys intended for those names.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.report2.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ColumnInfoModel extends ElxTableModel {
    public static final String COLUMNS[] = {
        "ColumnInfoModel.NAME",
        "ColumnInfoModel.VALUE"
    };

    public ColumnInfoModel() {
        super(I18N.ERD, COLUMNS);
    }

    public void addInfo(String name, String value) {
        int rows = m_Rows.size();
        // The key is translated when the row is added, so the row holds the label text, not the
        // key.
        m_Rows.add(new Pair<String,String>(I18N.ERD.getString(name), value));
        fireTableRowsInserted(rows, rows);
    }

    public void addInfo(final String name, final long value) {
        // For example, 42 is stored as "42".
        addInfo(name, String.valueOf(value));
    }

    public int getRowCount() {
        return m_Rows.size();
    }

    public Object getValueAt(int row, int column) {
        Pair<String,String> pair = m_Rows.get(row);
        return (column == 0) ?  pair.first : pair.second;
    }

    private List<Pair<String,String>> m_Rows = new ArrayList<Pair<String,String>>();

    /**
     * These resource keys are meant to be passed as the `name` argument of `addInfo`.
     */
    public static final String ROW_COUNT        = "ColumnInfoModel.ROW_COUNT";
    public static final String NULL_COUNT       = "ColumnInfoModel.NULL_COUNT";
    public static final String PERCENT_NULL     = "ColumnInfoModel.PERCENT_NULL";

    public static final String MIN_LENGTH       = "ColumnInfoModel.MIN_LENGTH";
    public static final String MAX_LENGTH       = "ColumnInfoModel.MAX_LENGTH";

    public static final String UNIQUE_VALUES    = "ColumnInfoModel.UNIQUE_VALUES";
    public static final String PERCENT_UNIQUE    = "ColumnInfoModel.PERCENT_UNIQUE";

    public static final String MIN_VALUE        = "ColumnInfoModel.MIN_VALUE";
    public static final String MAX_VALUE        = "ColumnInfoModel.MAX_VALUE";
    public static final String AVERAGE_VALUE    = "ColumnInfoModel.AVERAGE_VALUE";
}
