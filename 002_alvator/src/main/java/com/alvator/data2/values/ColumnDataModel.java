package com.alvator.data2.values;

import com.alvator.ensemble.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
   I implement a table model for a map of data to frequency.
*/
public class ColumnDataModel extends ElxTableModel {

    /**
       I create a model with the given columns.
    */

    public ColumnDataModel() {
        // Column headers are resource keys, resolved through the same bundle.
        super(I18N.ENSEMBLE, COLUMNS);
    }

    /**
       I add one entry to the table.
    */

    public void addData(final Long freq, final String value) {
        // The index is taken before the add, so it names the new last row; with 3 rows the event
        // reports row 3.
        int row = m_Rows.size();
        m_Rows.add(new Pair<Long, String>(freq, value));
        fireTableRowsInserted(row, row);
    }

    /**
       I add one entry to the table.
    */

    public void addData(final Pair<Long, String> pair) {
        int row = m_Rows.size();
        // A new Pair with the same two references is stored, not the caller's pair object.
        m_Rows.add(new Pair<Long, String>(pair.first, pair.second));
        fireTableRowsInserted(row, row);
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
        Pair<Long, String> row = m_Rows.get(rowIndex);

        // Column 0 is the count; any other index, even out of range, yields the value.
        switch (columnIndex) {
        case 0:
            return row.first;

        default:
            return row.second;
        }
    }

    /**
       Get a list of the unique values.
    */

    public List<String> getValues() {
        // Values come back in row order, as added; uniqueness holds only if each value was added
        // once.
        List<String> list = new ArrayList<String>();

        for (Pair<Long, String> pair : m_Rows) {
            list.add(pair.second);
        }

        return list;
    }

    private List<Pair<Long, String>> m_Rows = new ArrayList<Pair<Long, String>>();

    /** The columns in the table */
    public static final String[] COLUMNS = new String[] {"ColumnDataModel.COUNT", "ColumnDataModel.VALUE"};
}
