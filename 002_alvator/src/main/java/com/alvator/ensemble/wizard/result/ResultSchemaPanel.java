/*
 * Shows a data schema as a table with one row per column: a 1-based row number, the column name,
 * the type and, unless it is hidden, a discard checkbox. setSchema fills the rows from a schema
 * and a set of discarded names, and getDiscardSet reads the checked names back, so a caller loads
 * the schema, lets the user edit it, and calls disposeEditor before reading the result. The rows
 * are SchemaColumn objects held in the inner ColumnModel, and each one supplies its cell values by
 * column index. Subclasses hook in through newColumnModel, newColumn and the protected fields. A
 * mouse listener opens a popup that can discard all or no columns or clear the selection, and
 * passes double clicks on to the registered listeners.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.I18N;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Panel that presents the columns in a table. The order of the rows is the order the columns appear in the schema.
 * The user can specify which columns are to be discarded right in the table. There is also
 * a popup menu to discard all the columns and one to discard none. Double clicks on the table are passed to the
 * registered double click listeners.
 */
public class ResultSchemaPanel extends JPanel {
    public ResultSchemaPanel() {
        this(false);
    }

    public ResultSchemaPanel(boolean hideDiscard) {
        // The wizard page layout refers to this panel by name.
        setName("schema");
        m_HideDiscard = hideDiscard;

        setLayout(new BorderLayout());

        // newColumnModel can be overridden and, through getColumnNames, reads m_HideDiscard, so
        // the flag has to be assigned before this call.
        m_ColumnModel = newColumnModel();

        m_ColumnTable = SwingFactory.newTable();
        m_ColumnTable.setModel(m_ColumnModel);
        m_ColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn col = m_ColumnTable.getColumnModel().getColumn(0);
        // Only the first column, which holds the row number, is given a set width.
        TableUtil.setColumnWidth(m_ColumnTable, col, I18N.ENSEMBLE, COLUMNS[0], 10);
        // m_ML is set by its field initializer, which runs before the constructor body, so it is
        // not null here.
        m_ColumnTable.addMouseListener(m_ML);
        add(new JScrollPane(m_ColumnTable), BorderLayout.CENTER);
    }

    public void setSelectionMode(int selectionMode) {
        m_ColumnTable.setSelectionMode(selectionMode);
    }

    /**
     * The flag is stored inverted, so its default of false means clearing is allowed and the popup
     * offers Clear Selection.
     */
    public void setAllowClearSelection(boolean allowClear) {
        m_NotAllowClearSelection = !allowClear;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        m_ColumnTable.setEnabled(enabled);
    }

    public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
        m_ColumnTable.setRowSelectionAllowed(rowSelectionAllowed);
    }

    public void setRowSelectionMode(int mode) {
        m_ColumnTable.setSelectionMode(mode);
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        ListSelectionModel selectionModel = m_ColumnTable.getSelectionModel();
        selectionModel.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        ListSelectionModel selectionModel = m_ColumnTable.getSelectionModel();
        selectionModel.removeListSelectionListener(listener);
    }

    public int getSelection() {
        return m_ColumnTable.getSelectedRow();
    }

    /**
     * Returns null when no row is selected.
     */
    public String getSelectedName() {
        String name = null;
        int row = m_ColumnTable.getSelectedRow();
        if (row >= 0) {
            SchemaColumn column = getColumn(row);
            name = column.name;
        }

        return name;
    }

    /**
     * Only the first row whose name matches is selected; a name that is not found leaves the
     * selection as it was.
     */
    public void setSelectedName(String name) {
        int rowCount = getColumnCount();
        for (int row = 0; row < rowCount; ++row) {
            SchemaColumn column = getColumn(row);
            if (column.name.equals(name)) {
                ListSelectionModel selectionModel = m_ColumnTable.getSelectionModel();
                selectionModel.setSelectionInterval(row, row);
                break;
            }
        }
    }

    public String[] getSelectedNames() {
        int[] selectedRows = m_ColumnTable.getSelectedRows();
        String[] selectedNames = new String[selectedRows.length];
        for (int selectedRow = 0; selectedRow < selectedRows.length; ++selectedRow) {
            SchemaColumn column = getColumn(selectedRows[selectedRow]);
            selectedNames[selectedRow] = column.name;
        }

        return selectedNames;
    }

    /**
     * The selection is cleared first and then each matching row is added, so any name not in the
     * table is ignored.
     */
    public void setSelectedNames(String[] names) {
        m_ColumnTable.clearSelection();
        for (int whichName = 0; whichName < names.length; ++whichName) {
            int rowCount = getColumnCount();
            for (int row = 0; row < rowCount; ++row) {
                SchemaColumn column = getColumn(row);
                if (column.name.equals(names[whichName])) {
                    ListSelectionModel selectionModel = m_ColumnTable.getSelectionModel();
                    selectionModel.addSelectionInterval(row, row);
                    break;
                }
            }
        }
    }

    /**
     * stopCellEditing pushes the value still in the editor into the model through setValueAt, and
     * removeEditor then takes the editor component off the table.
     */
    public void disposeEditor() {
        TableCellEditor cellEditor = m_ColumnTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
            m_ColumnTable.removeEditor();
        }
    }

    /**
     * The rows are rebuilt from scratch, and a null schema leaves the table empty. discards is
     * read for every schema column, so it must not be null when the schema has columns.
     */
    public void setSchema(DataSchema schema, Set<String> discards) {
        m_ColumnModel.removeAll();
        if (schema != null) {
            int count = schema.getColumnCount();
            for (int p = 0; p < count; ++p) {
                SchemaColumn column = newColumn();
                column.name = schema.getColumnName(p);
                column.type = schema.getColumnType(p);
                column.attrs = new DataAttributes(schema.getAttributes(p));
                column.discard = discards.contains(column.name) ? Boolean.TRUE : Boolean.FALSE;
                m_ColumnModel.addColumn(column);
            }
        }
    }

    /**
     * Returns the names of the rows whose checkbox is ticked, in no set order; a name that appears
     * on two ticked rows gives a single entry.
     */
    public Set<String> getDiscardSet() {
        Set<String> discards = new HashSet<>();
        int count = getColumnCount();
        for (int p = 0; p < count; ++p) {
            SchemaColumn column = getColumn(p);
            if (Boolean.TRUE.equals(column.discard)) {
                discards.add(column.name);
            }
        }

        return discards;
    }

    public int getColumnCount() {
        return m_ColumnModel.getRowCount();
    }

    public SchemaColumn getColumn(int column) {
        return m_ColumnModel.getColumn(column);
    }

    /**
     * The list is created on first use, and a listener added twice is called twice for each double
     * click.
     */
    public void addDoubleClickListener(DoubleClickListener listener) {
        if (m_Listeners == null) {
            m_Listeners = new ArrayList<>();
        }
        m_Listeners.add(listener);
    }

    public void removeDoubleClickListener(DoubleClickListener listener) {
        if (m_Listeners != null) {
            m_Listeners.remove(listener);
        }
    }

    /**
     * The menu is rebuilt on every call so that it follows the current flags; when discard is
     * hidden and clearing is not allowed, it is shown with no items.
     */
    public void doPopup(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();

        if (!m_HideDiscard) {
            menu.add(new DiscardAllAction());
            menu.add(new DiscardNoneAction());
        }
        if (!m_NotAllowClearSelection) {
            menu.add(new ClearSelectionAction());
        }

        menu.show(m_ColumnTable, e.getX(), e.getY());
    }

    private class ML extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Both the press and the release are checked, because platforms differ in which of the
            // two events triggers the popup.
            if (e.isPopupTrigger()) {
                doPopup(e);
            }

            // Double clicks are passed on only while the panel is enabled, and the count must be
            // exactly 2, so a third quick click does not fire again.
            if (isEnabled() && e.getClickCount() == 2) {
                if (m_Listeners != null) {
                    for (DoubleClickListener listener : m_Listeners) {
                        listener.doubleClick(e);
                    }
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                doPopup(e);
            }
        }

        public void doPopup(MouseEvent e) {
            ResultSchemaPanel.this.doPopup(e);
        }
    }

    /**
     * Holds one schema column as a table row. Cell values are looked up by table column index: 1
     * is the name, 2 the type and 3 the discard flag. Index 0, the row number, is computed by
     * ColumnModel, so getData returns null for it.
     */
    public static class SchemaColumn {
        public Class<?> getClass(int column) {
            if (column == 3) {
                return Boolean.class;
            }
            return String.class;
        }

        public Object getData(int column) {
            if (column == 1) {
                return name;
            }
            if (column == 2) {
                return type;
            }
            if (column == 3) {
                return discard;
            }
            return null;
        }

        public boolean isEditable(int column) {
            // Only the discard column can be edited
            if (column == 3) {
                return true;
            }
            return false;
        }

        /**
         * Values that are not Boolean are ignored, so discard keeps its old value instead of
         * becoming null.
         */
        public void setValue(Object value, int column) {
            if (column == 3 && value instanceof Boolean) {
                discard = (Boolean) value;
            }
        }

        public String name = "";
        public DataType type = DataType.UNKNOWN;
        public DataAttributes attrs;
        public Boolean discard = Boolean.FALSE;
    }

    protected class ColumnModel extends ElxTableModel {
        public ColumnModel(String[] columns) {
            super(I18N.ENSEMBLE, columns);
        }

        @Override
        public int getRowCount() {
            return m_Columns.size();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object v;
            if (column == 0) {
                v = row + 1;
            } else {
                SchemaColumn schemaColumn = getColumn(row);
                v = schemaColumn.getData(column);
            }
            return v;
        }

        /**
         * Column classes are taken from the first row, so the discard column is drawn as a
         * checkbox only once there are rows; an empty table reports String for every column.
         */
        @Override
        public Class<?> getColumnClass(int column) {
            if (m_Columns.size() == 0) {
                return String.class;
            }

            return getColumn(0).getClass(column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return getColumn(row).isEditable(column);
        }

        @Override
        public void setValueAt(Object v, int row, int column) {
            getColumn(row).setValue(v, column);
        }

        /**
         * A single fireTableDataChanged after the loop refreshes all the rows at once rather than
         * firing one event per row.
         */
        public void discardAll(boolean discard) {
            Boolean b = discard ? Boolean.TRUE : Boolean.FALSE;
            for (SchemaColumn column : m_Columns) {
                column.discard = b;
            }
            fireTableDataChanged();
        }

        /**
         * No event is fired when the table is already empty, because the deletion range would
         * otherwise be 0 to -1.
         */
        public void removeAll() {
            int oldCount = m_Columns.size();
            if (oldCount > 0) {
                m_Columns.clear();
                fireTableRowsDeleted(0, oldCount - 1);
            }
        }

        public void addColumn(SchemaColumn column) {
            int newRow = m_Columns.size();
            m_Columns.add(column);
            fireTableRowsInserted(newRow, newRow);
        }

        /**
         * The row is found with equals, which for SchemaColumn as shown means the same object; a
         * column that is not in the table fires nothing.
         */
        public void updateColumn(SchemaColumn column) {
            int row = m_Columns.indexOf(column);
            if (row >= 0) {
                fireTableRowsUpdated(row, row);
            }
        }

        public SchemaColumn getColumn(int row) {
            return m_Columns.get(row);
        }

        /**
         * Moving row 2 up places it at index 1 and reports rows 1 to 2 as updated, since the row
         * count does not change. Row 0 or a negative row is returned unchanged.
         */
        public int moveUp(int row) {
            if (row > 0) {
                SchemaColumn column = m_Columns.remove(row);
                m_Columns.add(row - 1, column);
                fireTableRowsUpdated(row - 1, row);
                row = row - 1;
            }
            return row;
        }

        /**
         * When the row is already the last one, it is returned unchanged and no event is fired.
         */
        public int moveDown(int row) {
            if (row < m_Columns.size() - 1) {
                SchemaColumn column = m_Columns.remove(row);
                m_Columns.add(row + 1, column);
                fireTableRowsUpdated(row, row + 1);
                row = row + 1;
            }
            return row;
        }

        /**
         * The list is a read-only view, so rows can only be replaced through setAdjustableColumns,
         * which notifies the table.
         */
        protected List<SchemaColumn> getAdjustableColumns() {
            return Collections.unmodifiableList(m_Columns);
        }

        /**
         * The model keeps the list it is given rather than a copy, so later changes to that list
         * would alter the rows without firing any event.
         */
        protected void setAdjustableColumns(List<SchemaColumn> columns) {
            m_Columns = columns;
            fireTableDataChanged();
        }

        private List<SchemaColumn> m_Columns = new ArrayList<>();
    }

    protected ColumnModel newColumnModel() {
        return new ColumnModel(getColumnNames());
    }

    protected SchemaColumn newColumn() {
        return new SchemaColumn();
    }

    /**
     * NO_DISCARD_COLUMNS leaves out index 3, so the discard data in SchemaColumn is never shown in
     * that mode.
     */
    protected String[] getColumnNames() {
        return m_HideDiscard ? NO_DISCARD_COLUMNS : COLUMNS;
    }

    protected class DiscardAllAction extends EnsembleAction {
        public DiscardAllAction() {
            super("ResultSchemaPanel.DiscardAll");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_ColumnModel.discardAll(true);
        }
    }

    protected class DiscardNoneAction extends EnsembleAction {
        public DiscardNoneAction() {
            super("ResultSchemaPanel.DiscardNone");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_ColumnModel.discardAll(false);
        }
    }

    protected class ClearSelectionAction extends EnsembleAction {
        public ClearSelectionAction() {
            super("ResultSchemaPanel.ClearSelection");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            m_ColumnTable.clearSelection();
        }
    }

    protected boolean m_NotAllowClearSelection;
    protected ColumnModel m_ColumnModel;
    protected JTable m_ColumnTable;
    protected boolean m_HideDiscard;
    protected List<DoubleClickListener> m_Listeners;
    protected ML m_ML = new ML();

    public static final String[] COLUMNS = { "TableModel.Column", "TableModel.Name",
            "TableModel.Type", "TableModel.Discard" };
    public static final String[] NO_DISCARD_COLUMNS = { "TableModel.Column",
            "TableModel.Name", "TableModel.Type" };
}
