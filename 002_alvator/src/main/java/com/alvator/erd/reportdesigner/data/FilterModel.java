/*
 * Table model for editing a data source's filters, one row per filter, with columns for field,
 * condition, value and enabled flag. It works on deep copies taken at construction, so edits,
 * additions, removals and reordering change only its own list, never the source's.
 * getListOfFilters returns that edited list. The condition is stored as a name and shown as a
 * When, and the enabled flag is shown as a Boolean.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.data2.datasource.filter.When;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.BooleanUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterModel extends ElxTableModel
{
	/**
	 * Header keys passed with I18N.ERD to the superclass. Their order fixes the column indices 0
	 * to 3 used below.
	 */
	private static String[] COLUMNS =
	{
		"FilterModel.Field",
		"FilterModel.When",
		"FilterModel.Value",
		"FilterModel.Enabled"
	};

	public FilterModel(DataSource inDataSource)
	{
		super(I18N.ERD, COLUMNS);
        // Edit deep copies, not the data source's own filters
        List list = inDataSource.getFilterList();
		m_ListOfFilters = new ArrayList(list.size());
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			Filter filter = (Filter) iter.next();
			Filter newFilter = filter.deepCopy();
			m_ListOfFilters.add(newFilter);
		}
	}

	// ElxTableModel
 
	public int getRowCount()
	{
		return m_ListOfFilters.size();
	}

 
	public Object getValueAt(int row, int column)
	{
		Filter filter = m_ListOfFilters.get(row);

		if (column == 0)
		{
			return filter.getField();
		}
		else if (column == 1)
		{
			// The stored name becomes a When here and goes back through getName in setValueAt.
			return When.getInstance(filter.getWhen());
		}
		else if (column == 2)
		{
			return filter.getValue();
		}
		else if (column == 3)
		{
			return BooleanUtil.value(filter.isEnabled()) ? Boolean.TRUE : Boolean.FALSE;
		}
		return null;
	}

	public boolean isCellEditable(int row, int column)
	{
        // Every cell is editable, so setValueAt must accept the value type each column gives.
        return true;
    }

	public void setValueAt(Object value, int row, int col)
	{
		Filter filter = m_ListOfFilters.get(row);

		if (col == 0)
		{
			filter.setField((String) value);
		}
		else if (col == 1)
		{
			filter.setWhen(((When) value).getName());
		}
		else if (col == 2)
		{
			filter.setValue((String) value);
		}
		else if (col == 3)
		{
			filter.setEnabled((Boolean) value);
		}
	}

	/**
	 * Column classes choose the editors: When for column 1, Boolean, a checkbox in a JTable, for
	 * column 3, and String otherwise.
	 */
	public Class getColumnClass(int col)
	{
		if (col == 1)
			return When.class;
		if (col == 3)
			return Boolean.class;
		return String.class;
	}

	/**
	 * Appends the filter as given, without copying. For example, with 3 rows it becomes row 3 and
	 * an insert of 3..3 is fired.
	 */
	public void addFilter(Filter inFilter)
	{
        int index = m_ListOfFilters.size();
        m_ListOfFilters.add(inFilter);
        fireTableRowsInserted(index, index);
	}

	public void removeFilter(Filter inFilter)
	{
        // indexOf uses Filter.equals; a filter not in the list is ignored.
        int index = m_ListOfFilters.indexOf(inFilter);
        if (index < 0)
            return;
        m_ListOfFilters.remove(index);
        fireTableRowsDeleted(index, index);
    }

	public Filter getFilter(int inRow)
	{
        return m_ListOfFilters.get(inRow);
    }

	/**
	 * Requires inRow of at least 1. It swaps with the row above: row 2 moves to index 1, the old
	 * row 1 shifts to 2, and rows 1..2 are reported updated.
	 */
	public void moveUp(int inRow)
	{
        Filter filter = m_ListOfFilters.remove(inRow);
        m_ListOfFilters.add(inRow - 1, filter);
		fireTableRowsUpdated(inRow-1, inRow);
    }

	/**
	 * Requires inRow of at most size minus 2. With 3 rows, row 0 moves to index 1 and rows 0..1
	 * are reported updated.
	 */
	public void moveDown(int inRow)
	{
        Filter filter = m_ListOfFilters.remove(inRow);
        m_ListOfFilters.add(inRow + 1, filter);
		fireTableRowsUpdated(inRow, inRow +1);
    }

	public List<Filter> getListOfFilters()
	{
		// Returns the live list, so changes made through it bypass the table events.
		return m_ListOfFilters;
	}

	private List<Filter> m_ListOfFilters; 
}
