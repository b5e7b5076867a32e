/*
 * Extends a schema-column table panel so that each column row gains a fifth, editable "primary"
 * cell chosen from a combo box. The constructor styles the combo like a text field and registers
 * it as the table's editor for the marker class Primary. JoinSchemaColumn reports Primary as the
 * class of column 4, so edits to that cell go to the combo. setPrimaryChoices replaces the combo's
 * items, and putPrimary writes a primary value into columns by name.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.ComboUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

class JoinSchemaPanel extends ResultSchemaPanel {
    public JoinSchemaPanel() {
        m_PrimaryEditor.setBackground(UIManager.getColor("TextField.background"));
        m_PrimaryEditor.setFont(UIManager.getFont("TextField.font"));
        ComboUtil.stripComboBorder(m_PrimaryEditor);
        DefaultCellEditor defaultCellEditor = new DefaultCellEditor(m_PrimaryEditor);
        // The editor is keyed by cell class, not by column index; that is why
        // JoinSchemaColumn.getClass(4) returns the Primary marker.
        m_ColumnTable.setDefaultEditor(Primary.class, defaultCellEditor);
    }

    public void setPrimaryChoices(String[] choices) {
        m_PrimaryEditor.setModel(new DefaultComboBoxModel<>(choices));
    }

    @Override
    public ColumnModel newColumnModel() {
        return new JoinColumnModel(JOIN_COLUMNS);
    }

    @Override
    public SchemaColumn newColumn() {
        return new JoinSchemaColumn();
    }

    public void addColumn(JoinSchemaColumn jsc) {
        m_ColumnModel.addColumn(jsc);
    }

    public void putPrimary(String name, String text) {
        // Every column is cast to JoinSchemaColumn, so columns of any other type would fail here.
        // The loop does not stop at the first match, so every column with an equal name gets the
        // text.
        int rc = this.getColumnCount();
        for (int i = 0; i < rc; i++) {
            JoinSchemaColumn jsc = (JoinSchemaColumn) this.getColumn(i);
            if (jsc.name.equals(name))
                jsc.primary = text;
        }
    }

    protected class JoinColumnModel extends ColumnModel {
        public JoinColumnModel(String[] cols) {
            super(cols);
        }

        /**
         * Indexes refer to JOIN_COLUMNS, so only Discard (3) and Primary (4) can be edited.
         */
        public boolean isCellEditable(int row, int col) {
            return col == 3 || col == 4;
        }
    }

    private JComboBox<String> m_PrimaryEditor = new JComboBox<String>();

    private static final String[] JOIN_COLUMNS = new String[]{"TableModel.Column", "TableModel.Name",
        "TableModel.Type", "TableModel.Discard", "TableModel.Primary"};

    public static class JoinSchemaColumn extends SchemaColumn {
        public Class<?> getClass(int col) {
            if (col == 4)
                return Primary.class;
            return super.getClass(col);
        }

        public Object getData(int col) {
            if (col == 4)
                return primary;
            return super.getData(col);
        }

        public void setValue(Object o, int col) {
            // A value at column 4 that is not a String goes to the superclass instead of being
            // stored as the primary.
            if (col == 4 && o instanceof String)
                primary = (String) o;
            else
                super.setValue(o, col);
        }

        public String primary = "";
    }

    /**
     * This empty type only serves as the class key that links column 4 to the combo editor.
     */
    private static class Primary {
    }
}
