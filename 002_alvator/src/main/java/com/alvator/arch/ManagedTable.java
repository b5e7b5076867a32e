package com.alvator.arch;

import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTable;
import com.alvator.util.StrBuffer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import nucleus.Elixir;

// Table that can dispose its cell editor and save and load its
// column widths by name.

public class ManagedTable extends ElxTable
{
	private static final long serialVersionUID = 1L;
	
	// Constructor
	
	public ManagedTable(String name)
	{
		m_Name = name;
	}
	
	// Stop any cell editing and remove the editor

	@Override
	public void disposeEditor()
	{
		TableCellEditor editor = getCellEditor();
		if (editor != null)
		{
			// Stopping first commits the value being edited, so it is not lost when the editor is
			// removed.
			editor.stopCellEditing();
			removeEditor();
		}
	}

	/**
	 * Sets preferred widths from a comma-separated list such as "120,80,200". Extra entries or
	 * columns are ignored, and an entry that is not a number throws NumberFormatException. A null
	 * string lets TableUtil size the columns instead.
	 */
	public static void setTableString(JTable table, String widthString)
	{
		if (widthString != null)
		{
			String[] widths = widthString.split(",");

 			// Resize according to widths

			TableColumnModel cm = table.getColumnModel();

			for (int i = 0, n = Math.min(cm.getColumnCount(), widths.length); i < n; i++)
			{
				cm.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i])); 
			}
		}
		else
		{
			TableUtil.setBestColumnWidths(table, 5);
		}
	}

	/**
	 * Gives the current widths, such as "120,80,200", with no trailing comma, or an empty string
	 * if there are no columns. setTableString reads this back as preferred widths.
	 */
	public static String getTableString(JTable table)
	{
		// Write the column widths as a comma separated list
			
		StrBuffer buffer = new StrBuffer();
		TableColumnModel cm = table.getColumnModel();
		int count = cm.getColumnCount();
			
		for (int i = 0; i < count; i++)
		{
			buffer.append(cm.getColumn(i).getWidth());
			if (i < count - 1)
			{
				buffer.append(',');
			}
		}

		return buffer.toString();
	}

	// True if columns are loaded
	
	public boolean columnsLoaded()
	{
		return m_Loaded;
	}

	// Save column widths for table
	
 	public void saveColumns()
	{
		IUser user = Elixir.get(IUser.class);
		user.saveTableData(m_Name, this);
	}

	// Load column widths for table
	
	public void loadColumns()
	{
		IUser user = Elixir.get(IUser.class);
		user.loadTableData(m_Name, this);
		// Set after the load call, whether or not anything was stored for this name.
		m_Loaded = true;
	}

	private String m_Name;
	private boolean m_Loaded;
}
