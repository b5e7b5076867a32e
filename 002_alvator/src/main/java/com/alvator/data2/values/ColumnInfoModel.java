package com.alvator.data2.values;

import com.alvator.ensemble.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
   I implement a table model for Column information.
*/
public class ColumnInfoModel extends ElxTableModel {

    /**
       I create a model with the given columns.
    */

    public ColumnInfoModel() {
        super(I18N.ENSEMBLE, COLUMNS);
    }

    /**
       I add one info to the table.
    */

    public void addInfo(final String name, final String value) {
        // The index is taken before the add, so the insert event names the new last row.
        int row = m_Rows.size();
        // The name is a resource key translated here, so the row keeps the localized label, not
        // the key.
        m_Rows.add(new Pair<String, String>(I18N.ENSEMBLE.getString(name), value));
        fireTableRowsInserted(row, row);
    }

    /**
       I add one info to the table.
    */

    public void addInfo(final String name, final long num) {
        // The number is stored as its decimal text, e.g. 42 becomes "42".
        addInfo(name, String.valueOf(num));
    }

    /**
       {@inheritDoc}
    */

    public int getRowCount() {
        return m_Rows.size();
    }

    /**
       {@inheritDoc}
    */

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        Pair<String, String> row = m_Rows.get(rowIndex);

        // Column 0 is the label; any other index yields the value.
        switch (columnIndex) {
        case 0:
            return row.first;

        default:
            return row.second;
        }
    }

    /**
     * Rows are only appended; nothing in this model removes them.
     */
    private List<Pair<String, String>> m_Rows = new ArrayList<Pair<String, String>>();

    /** The columns in the table */
    public static final String[] COLUMNS = new String[] {"ColumnInfoModel.NAME", "ColumnInfoModel.VALUE"};

    /** String resources */
    public static final String ROW_COUNT = "ColumnInfoModel.ROW_COUNT",
        NULL_COUNT = "ColumnInfoModel.NULL_COUNT",
        PERCENT_NULL = "ColumnInfoModel.PERCENT_NULL",
        MIN_LENGTH = "ColumnInfoModel.MIN_LENGTH",
        MAX_LENGTH = "ColumnInfoModel.MAX_LENGTH",
        UNIQUE_VALUES = "ColumnInfoModel.UNIQUE_VALUES",
        PERCENT_UNIQUE = "ColumnInfoModel.PERCENT_UNIQUE",
        MIN_VALUE = "ColumnInfoModel.MIN_VALUE",
        MAX_VALUE = "ColumnInfoModel.MAX_VALUE",
        AVERAGE_VALUE = "ColumnInfoModel.AVERAGE_VALUE";

}
