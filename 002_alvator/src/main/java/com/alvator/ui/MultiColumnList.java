/*
 * Lays out a ListModel's items down the columns of a JTable in column-major order, so the list
 * reads top to bottom and then wraps into the next column. The inner table model derives the row
 * count from the list size and the column count. It maps cell (row, col) to list index col * rows
 * + row, and the renderer adapter, getSelectedIndex and setSelection all use that same mapping. A
 * list model must be set with setModel before the table asks for rows, because getRowCount reads
 * it directly. Changing the column count fires a structure change so the table rebuilds its
 * columns.
 */
package com.alvator.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class MultiColumnList
	extends JPanel
{
	public MultiColumnList()
	{
		setLayout(new BorderLayout());
		// m_TableModel is still null at this point, so setColumnCount only stores the count;
		// configureTable creates the model afterwards.
		setColumnCount(2);

		configureTable();
	}

	public MultiColumnList(int columnCount)
	{
		setLayout(new BorderLayout());
		setColumnCount(columnCount);

		configureTable();
	}

	public void setColumnCount(int columnCount)
	{
		m_ColumnCount = columnCount;

		// The null check covers the constructor calls, which run before configureTable creates the
		// model.
		if (m_TableModel != null)
		{
			m_TableModel.fireTableStructureChanged();
		}
	}

	public void setRowHeight(int height)
	{
		m_Table.setRowHeight(height);
	}

	public int getColumnCount()
	{
		return m_ColumnCount;
	}

	public void setModel(ListModel listModel)
	{
		m_ListModel = listModel;
		// Makes the table re-read the row count and every cell from the new list.
		m_TableModel.fireTableDataChanged();
	}

	public int getSelectedIndex()
	{
		int column = m_Table.getSelectedColumn();

		if (column == -1)
		{
			return -1;
		}

		int row = m_Table.getSelectedRow();

		if (row == -1)
		{
			return -1;
		}

		// Inverts the column-major layout: with 5 items in 2 columns (3 rows), row 1 of column 1
		// gives 1 * 3 + 1 = 4.
		int index = column * m_TableModel.getRowCount() + row;

		// The last column can be partly empty: with 5 items and 3 rows, row 2 of column 1 gives 5,
		// which has no item.
		if (index >= m_ListModel.getSize())
		{
			return -1;
		}

		return index;
	}

	/**
	 * Selects the cell holding the first element equal to value and leaves the selection alone if
	 * nothing matches; value must not be null because equals is called on it.
	 */
	public void setSelection(Object value)
	{
		int size = m_ListModel.getSize();

		for (int i = 0; i < size; i++)
		{
			if (value.equals(m_ListModel.getElementAt(i)))
			{
				int rowCount = m_TableModel.getRowCount();
				// For example, index 4 with 3 rows lands in column 1, row 1.
				int column = i / rowCount;
				int row = i % rowCount;

				m_Table.changeSelection(row, column, false, false);

				break;
			}
		}
	}

	public Object getSelectedValue()
	{
		int index = getSelectedIndex();
		if (index == -1)
		{
			return null;
		}

		return m_ListModel.getElementAt(index);
	}

	public void setCellRenderer(ListCellRenderer lcr)
	{
		// Registered for Object because the model reports Object for every column, so this
		// renderer draws all cells.
		m_Table.setDefaultRenderer(Object.class, new TCR(lcr));
	}

	public void addListSelectionListener(ListSelectionListener listener)
	{
		m_Table.getSelectionModel().addListSelectionListener(listener);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// Implementation
	//
	///////////////////////////////////////////////////////////////////////////

	private void configureTable()
	{
		m_Table = SwingFactory.newTable();

		// Cell selection with single selection makes one cell, not a whole row, the chosen item.
		m_Table.setCellSelectionEnabled(true);
		m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_Table.setShowGrid(false);
		m_TableModel = new TModel();
		m_Table.setModel(m_TableModel);

		add(m_Table, BorderLayout.CENTER);
	}

	private class TModel
		extends AbstractTableModel
	{
		public TModel()
		{
			// Do nothing
		}

		public int getColumnCount()
		{
			return m_ColumnCount;
		}

		public int getRowCount()
		{
			int size = m_ListModel.getSize();

			// Rows for the column count, rounding up: with two columns 5 items give 2 + 1 = 3 rows.
			return (size / m_ColumnCount) + ((size % m_ColumnCount) != 0 ? 1 : 0);
		}

		public Object getValueAt(int row, int col)
		{
			// Cells past the end of the list in the last column return null.
			int index = (col * getRowCount()) + row;

			if (index >= m_ListModel.getSize())
			{
				return null;
			}
			else
			{
				return m_ListModel.getElementAt(index);
			}
		}

		public Class<?> getColumnClass(int col)
		{
			return Object.class;
		}

		private static final long serialVersionUID = 1L;
	}

	private class TCR
		implements TableCellRenderer
	{
		public TCR(ListCellRenderer lcr)
		{
			m_LCR = lcr;
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int col)
		{
			// Same column-major mapping as TModel.getValueAt
			int index = (col * m_TableModel.getRowCount()) + row;
			// A list renderer takes its colours, font and orientation from the list, so a stand-in
			// list is passed.
			return m_LCR.getListCellRendererComponent(m_List, value, index, isSelected, hasFocus);
		}

		private ListCellRenderer m_LCR;
		private JList m_List = new JList();
	}

	int m_ColumnCount;

	private JTable m_Table;
	TModel m_TableModel;
	ListModel m_ListModel;
}
