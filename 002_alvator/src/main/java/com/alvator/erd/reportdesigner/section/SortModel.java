/*
 * Supplies the sort tab's table of a section's groups, with four columns: field, sort order,
 * group-on and group data. The model works on its own list filled from the section's group list,
 * so adding, moving and removing rows changes only this list, which getGroups exposes read-only.
 * setTable must be called before add, edit, move or remove, because they read or set the table's
 * selection. setSchema supplies the schema that is passed to each SortDialog.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

import nucleus.Elixir;

public class SortModel extends ElxTableModel {

	public SortModel(Section section) {
		super(I18N.ERD, COLUMNS);

		m_Section = section;
		// Only the list is copied; the Group objects are shared with the section, so edit()
		// changes the section's groups directly.
		m_Items.addAll(m_Section.getGroupList());
	}

	public List<Group> getGroups() {
		return Collections.unmodifiableList(m_Items);
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setTable(JTable table) {
		m_Table = table;
	}

	public int getRowCount() {
		return m_Items.size();
	}

	public Object getValueAt(int row, int column) {
		Group g = m_Items.get(row);

		if (column == 0) {
			return g.getField();
		}
		if (column == 1) {
			// Display names come from the SortDialog in com.alvator.wizard.sort, not from this
			// package's SortDialog.
			return com.alvator.wizard.sort.SortDialog.getSortDisplayName(g.getSortOrder());
		}
		if (column == 2) {
			return com.alvator.wizard.sort.SortDialog.getGroupDisplayName(g.getGroupOn());
		}
		if (column == 3) {
			return g.getGroupData();
		}

		return null;
	}

	public void add() {
		Group g = new Group();
		// A new group starts with group-on "None" and joins the list only if the dialog ends with
		// OK.
		g.setGroupOn("None");

		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		SortDialog dlg = new SortDialog(frame.getFrame(),
			I18N.ERD.getString("SortModel.sort-dialog.title"), m_Schema, g);
		frame.showModal(dlg);
		if (dlg.isOk()) {
			// The row index is the size before appending, so with 3 groups the new one becomes row
			// 3 and is selected.
			int row = m_Items.size();
			m_Items.add(g);
			fireTableRowsInserted(row, row);
			m_Table.setRowSelectionInterval(row, row);
		}
	}

	public void edit() {
		int row = m_Table.getSelectedRow();
		if (row >= 0) {
			Group g = m_Items.get(row);

			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			SortDialog dlg = new SortDialog(frame.getFrame(),
				I18N.ERD.getString("SortModel.sort-dialog.title"), m_Schema, g);
			frame.showModal(dlg);
			if (dlg.isOk()) {
				fireTableRowsUpdated(row, row);
			}
		}
	}

	public void moveUp() {
		// Requires a selected row above 0. For example, row 2 is removed and reinserted at 1, rows
		// 1 and 2 are repainted, and the selection follows the moved group.
		int row = m_Table.getSelectedRow();

		Group g = m_Items.remove(row);

		row--;
		m_Items.add(row, g);
		fireTableRowsUpdated(row, row + 1);
		m_Table.setRowSelectionInterval(row, row);
	}

	public void moveDown() {
		// Requires a selected row above the last index; the moved group ends up one row lower and
		// stays selected.
		int row = m_Table.getSelectedRow();

		Group g = m_Items.remove(row);

		row++;
		m_Items.add(row, g);
		fireTableRowsUpdated(row - 1, row);
		m_Table.setRowSelectionInterval(row, row);
	}

	public void remove() {
		int row = m_Table.getSelectedRow();
		m_Items.remove(row);
		fireTableRowsDeleted(row, row);

		// The selection stays at the same index, or moves back one row if the last row was
		// removed. For example, removing row 2 of 3 selects row 1, and an empty table ends with no
		// selection.
		if (row >= m_Items.size()) {
			row--;
		}
		if (row >= 0) {
			m_Table.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Header keys given to the superclass with I18N.ERD; their order matches the column indexes in
	 * getValueAt.
	 */
	private static String[] COLUMNS = new String[] {
		"TableModel.Name",
		"TableModel.SortOrder",
		"TableModel.GroupOn",
		"TableModel.GroupData",
	};

	private Section m_Section;
	private DataSchema m_Schema;
	private JTable m_Table;

	private List<Group> m_Items = new ArrayList<Group>();
}
