/*
 * Table model for designing an XML record layout. Each table column is one field. The first three
 * rows hold its name, relative XPath and merge, and the rows below show records from a preview
 * DataTable. The last column is a blank placeholder titled "<New>", and editing it appends
 * another. The RecordDesigner is told to add, remove or refresh columns so its view follows
 * m_Columns.
 */
package com.alvator.wizard.datasource.xml;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.datasource.xml.Merge;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RecordDesignerTableModel
    extends AbstractTableModel
{
    public RecordDesignerTableModel(RecordDesigner recordDesigner)
    {
        m_RecordDesigner = recordDesigner;

        // Starts with one field mapped to the context node "." plus the empty placeholder.
        Column column1 = new Column();
        column1.fieldName = m_RecordDesigner.getI18NString("Field_1");
        column1.relativeXPath = ".";
        m_Columns.add(column1);

        Column column2 = new Column();
        m_Columns.add(column2);
    }

    /**
     * Includes the trailing placeholder, so the array is one longer than the number of real
     * fields.
     */
    public String[] getRelativeXPaths()
    {
        String[] xpaths = new String[m_Columns.size()];
        for (int i=0; i < xpaths.length; ++i)
            xpaths[i] = m_Columns.get(i).relativeXPath;
        return xpaths;
    }

    public Merge[] getMerges()
    {
        Merge[] merges = new Merge[m_Columns.size()];
        for (int i=0; i < merges.length; ++i)
            merges[i] = m_Columns.get(i).merge;
        return merges;
    }

    public void setRows(DataTable table)
    {
        // Record rows start after the three header rows, so n records fill rows 3 to n+2. With 4
        // records, rows 3 to 6 are reported removed before the new range is announced.
        if (m_Recs.length > 0)
            fireTableRowsDeleted(3, m_Recs.length + 2);
        m_Recs = table.getRecords();
        if (m_Recs.length > 0)
            fireTableRowsInserted(3, m_Recs.length + 2);
    }

    public void rowsUpdated()
    {
        fireTableDataChanged();
    }

    public int getRowCount()
    {
        return 3 + m_Recs.length;
    }

    public int getColumnCount()
    {
        return m_Columns.size();
    }

    public Class<?> getColumnClass(int column)
    {
        return String.class;
    }

    public String getColumnName(int column)
    {
        if (column == m_Columns.size() - 1)
            return m_RecordDesigner.getI18NString("<New>");
        else
            return Integer.toString(column + 1);
    }

    public boolean isCellEditable(int row, int column)
    {
        // Only the header rows are editable; record rows show preview data.
        return row < 3;
    }

    public Object getValueAt(int row, int column)
    {
        if (column >= m_Columns.size())
            return "";
        if (row == 0)
            return m_Columns.get(column).fieldName;
        else if (row == 1)
            return m_Columns.get(column).relativeXPath;
        else if (row == 2)
            return m_Columns.get(column).merge;
        else
        {
            // A record with fewer values than there are columns shows blanks in the extra columns.
            Object[] data = m_Recs[row - 3].getData();
            if (column < data.length)
                return data[column];
            else
                return "";
        }
    }

    /**
     * Sets a header value without refreshing. An index past the end appends one Column and tells
     * the designer, so the value lands on the appended column whatever index was given. For
     * example, index 5 on a 2-column model fills column 2.
     */
    public void setStandardValueAt(Object aValue, int row, int column)
    {
        Column col = null;

        try
        {
            col = m_Columns.get(column);
        }
        catch (Exception e)
        {
            col = new Column();
            m_Columns.add(col);
            m_RecordDesigner.addColumn();
        }

        switch (row)
        {
            // Rows 0, 1 and 2 map to name, XPath and merge; other rows are ignored.
            case 0: col.fieldName = aValue.toString(); break;
            case 1: col.relativeXPath = aValue.toString(); break;
            case 2: col.merge = (Merge) aValue; break;
            default: break;
        }
    }

    public void setValueAt(Object aValue, int row, int column)
    {
        Column col = m_Columns.get(column);
        switch (row)
        {
            case 0: col.fieldName = aValue.toString(); break;
            case 1: col.relativeXPath = aValue.toString(); break;
            case 2: col.merge = (Merge) aValue; break;
            default: break;
        }

        // Writing into the placeholder makes it a real field, so a fresh placeholder is appended
        // to keep one at the end.
        if (column == m_Columns.size() - 1)
        {
            m_Columns.add(new Column());
            m_RecordDesigner.addColumn();
        }

        m_RecordDesigner.refreshTable();
    }

    public void deleteColumn(int column)
    {
        // The model and the designer drop the same index, keeping their columns in step.
        m_Columns.remove(column);
        m_RecordDesigner.removeColumn(column);
        m_RecordDesigner.refreshTable();
    }

    private class Column
    {
        /**
         * New columns start with a blank name and XPath and the SPACE merge.
         */
        public String fieldName = "";
        public String relativeXPath = "";
        public Merge merge = Merge.SPACE;
    }

    private RecordDesigner m_RecordDesigner;
    private DataRecord[] m_Recs = new DataRecord[0];
    private List<Column> m_Columns = new ArrayList<Column>();
}
