/*
 * Shows one table row per schema column, holding a number counted from 1, the name, the type, the
 * When mode and the condition; only the last two can be edited. setSchema fills the rows, callers
 * then read and change the FilterColumn objects through getColumn, and disposeEditor commits an
 * open edit. The condition editor depends on the row's When mode. It is a text field with a dots
 * button that opens a DataSetChooser, a plain text field for scripts, or an editable combo whose
 * choices come lazily from the IValueProvider. Each row's combo listener is cached, so choices are
 * fetched once per row until setSchema clears the cache.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.table.ElxTable;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import nucleus.Elixir;

public class FilterSchemaPanel extends JPanel {

    /**
     * Supplies the known values for a column name; a null result is treated as no values.
     */
    public interface IValueProvider {
        Set<String> getChoices(String name);
    }

    public FilterSchemaPanel() {
        setLayout(new BorderLayout());

        m_ColumnModel = new ColumnModel();
        m_ColumnTable = new JTableEx(m_ColumnModel);
        m_ColumnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The When column is edited through a combo of all When values, drawn with the same
        // translation the table renderer uses.
        JComboBox combo = new JComboBox(When.getAll());
        combo.setRenderer(new WhenRenderer());
        combo.setFont(UIManager.getFont("Tree.font"));
        m_ColumnTable.setDefaultRenderer(When.class, new WhenTableRenderer());
        m_ColumnTable.setDefaultEditor(When.class, new DefaultCellEditor(combo));

        TableColumn column = m_ColumnTable.getColumnModel().getColumn(0);
        TableUtil.setColumnWidth(m_ColumnTable, column, I18N.ENSEMBLE, COLUMNS[0], 10);

        JScrollPane sp1 = new JScrollPane(m_ColumnTable);
        add(sp1, BorderLayout.CENTER);

        // By default the data set chooser offers a single repository tab; setIDataSetProviderTabs
        // can replace it.
        m_DataSetProviderTabs = new IDataSetProviderTab[1];
        m_DataSetProviderTabs[0] = new RepositoryFieldTab();
    }

    public void setIDataSetProviderTabs(IDataSetProviderTab[] providerTabs) {
        m_DataSetProviderTabs = providerTabs;
    }

    public void setValueProvider(IValueProvider vp) {
        m_ValueProvider = vp;
    }

    /**
     * Stops the current edit so its value passes through setValueAt, then removes the editor; does
     * nothing when no cell is being edited.
     */
    public void disposeEditor() {
        TableCellEditor editor = m_ColumnTable.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
            m_ColumnTable.removeEditor();
        }
    }

    /**
     * Builds a schema from the names and types of the current rows, in row order; a null or empty
     * format string leaves that format unset.
     */
    public DataSchema getSchema(String dfmt, String tfmt, String dfmt2) {
        int rowCount = m_ColumnModel.getRowCount();
        String[] names = new String[rowCount];
        DataType[] types = new DataType[rowCount];

        for (int i = 0; i < rowCount; i++) {
            FilterColumn column = m_ColumnModel.getColumn(i);
            names[i] = column.name;
            types[i] = column.type;
        }

        DataSchema result = new DataSchema(true, names, types);
        if (dfmt != null && dfmt.length() > 0) {
            result.setDateFormat(dfmt);
        }
        if (tfmt != null && tfmt.length() > 0) {
            result.setTimeFormat(tfmt);
        }
        if (dfmt2 != null && dfmt2.length() > 0) {
            result.setDateFormat(dfmt2);
        }
        return result;
    }

    /**
     * The cached fill-in listeners hold a column name and a loaded choice list per row, so they
     * must be cleared or they would carry over to rows of the new schema. Every row starts from
     * newColumn, which resets when and condition.
     */
    public void setSchema(DataSchema schema) {
        m_ColumnModel.removeAll();
        if (m_ColumnTable instanceof JTableEx) {
            ((JTableEx) m_ColumnTable).m_FillInListeners.clear();
        }

        int count = schema.getColumnCount();
        for (int i = 0; i < count; i++) {
            FilterColumn column = newColumn();
            column.name = schema.getColumnName(i);
            column.type = schema.getColumnType(i);
            m_ColumnModel.addColumn(column);
        }
        m_ColumnModel.fireTableDataChanged();
    }

    public int getColumnCount() {
        return m_ColumnModel.getRowCount();
    }

    public FilterColumn getColumn(int index) {
        return m_ColumnModel.getColumn(index);
    }

    /**
     * Only the table is enabled or disabled; the panel's own enabled state is left as it is.
     */
    public void setEnabled(boolean b) {
        m_ColumnTable.setEnabled(b);
    }

    /**
     * Subclasses can return their own FilterColumn type for new rows.
     */
    protected FilterColumn newColumn() {
        return new FilterColumn();
    }

    protected Set<String> getChoices(String name) {
        return m_ValueProvider.getChoices(name);
    }

    /**
     * Choices are sorted alphabetically, and a fresh model is built on each call.
     */
    protected ComboBoxModel getComboModel(String name) {
        List<String> list = new ArrayList<>();
        // the value provider returns null when the records can't be read
        Set<String> choices = getChoices(name);
        if (choices != null) {
            list.addAll(choices);
        }
        Collections.sort(list);

        DefaultComboBoxModel result = new DefaultComboBoxModel();
        for (String s : list) {
            result.addElement(s);
        }
        return result;
    }

    protected class ColumnModel extends ElxTableModel {
        public ColumnModel() {
            super(I18N.ENSEMBLE, COLUMNS);
        }

        /**
         * Column 3 reports When so that the table picks the When renderer and combo editor; every
         * other column reports String.
         */
        public Class<?> getColumnClass(int column) {
            if (column == 3) {
                return When.class;
            } else {
                return String.class;
            }
        }

        @Override
        public int getRowCount() {
            return m_Columns.size();
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Column 0 is the row number counted from 1, so row 0 shows 1. Other columns come from
            // FilterColumn.getData with the same index, so those indexes must match COLUMNS.
            if (column == 0) {
                return row + 1;
            } else {
                return getColumn(row).getData(column);
            }
        }

        public void removeAll() {
            m_Columns.clear();
        }

        public void addColumn(FilterColumn column) {
            m_Columns.add(column);
        }

        /**
         * Repaints the row that holds this exact object; an object not in the list is ignored.
         */
        public void updateColumn(FilterColumn column) {
            int index = m_Columns.indexOf(column);
            if (index >= 0) {
                fireTableRowsUpdated(index, index);
            }
        }

        public FilterColumn getColumn(int index) {
            return m_Columns.get(index);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 3 || column == 4;
        }

        /**
         * Values of the wrong type are dropped, so a String offered for column 3 leaves when
         * unchanged; columns other than 3 and 4 are never written.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 3 && value instanceof When) {
                getColumn(row).when = (When) value;
            } else if (column == 4 && value instanceof String) {
                getColumn(row).condition = (String) value;
            }
        }

        private List<FilterColumn> m_Columns = new ArrayList<>();
    }

    private class JTableEx extends ElxTable {
        public JTableEx(TableModel model) {
            setModel(model);
        }

        /**
         * For the condition column a new editor is built on each call and chosen by the row's
         * current When, so changing When changes the next condition editor. Without a value
         * provider, rows that are neither data set nor script rows fall back to the default
         * editor.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            if (column == 4) {
                FilterColumn col = m_ColumnModel.getColumn(row);
                if (col.when == When.IN_DATASET || col.when == When.NOT_IN_DATASET) {
                    return new InDataSetEditor();
                } else if (col.when == When.SCRIPT || col.when == When.NOT_SCRIPT) {
                    JTextField tf = new JTextField();
                    tf.setBorder(null);
                    tf.setFont(UIManager.getFont("Tree.font"));
                    return new DefaultCellEditor(tf);
                } else if (m_ValueProvider != null) {
                    JComboBox cb = new JComboBox();
                    cb.setFont(UIManager.getFont("Tree.font"));
                    cb.setEditable(true);
                    cb.addPopupMenuListener(getFillInListener(row, col.name));
                    return new DefaultCellEditor(cb);
                }
            }
            return super.getCellEditor(row, column);
        }

        /**
         * The list is padded with nulls up to the row, so row 4 on an empty list adds five nulls,
         * and the listener made for that row is reused on later edits.
         */
        private FillInListener getFillInListener(int row, String name) {
            while (m_FillInListeners.size() < row + 1) {
                m_FillInListeners.add(null);
            }

            FillInListener result = m_FillInListeners.get(row);
            if (result == null) {
                result = new FillInListener(name);
                m_FillInListeners.set(row, result);
            }

            return result;
        }

        private List<FillInListener> m_FillInListeners = new ArrayList<>();
    }

    private class FillInListener implements PopupMenuListener {
        public FillInListener(String name) {
            m_Name = name;
        }

        public void popupMenuCanceled(PopupMenuEvent pme) { }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) { }

        /**
         * Loads the choice model only the first time the popup opens, so later changes in the data
         * are not seen until setSchema resets the listeners.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
            JComboBox cb = (JComboBox) pme.getSource();

            if (m_Model == null) {
                m_Model = getComboModel(m_Name);
            }
            cb.setModel(m_Model);

            // The combo's first accessible child is taken as its popup; if it is something else,
            // the model is still set but the list is not resized.
            Object child = getUI().getAccessibleChild(cb, 0);

            if (!(child instanceof JPopupMenu)) {
                return;
            }

            JPopupMenu popup = (JPopupMenu) child;
            // Revalidating lets the list take on the new model's size before it is measured.
            popup.invalidate();
            popup.validate();

            JComponent scroller = (JComponent) popup.getComponent(0);
            Dimension size = new Dimension();
            // Example: a combo 80 wide that prefers 140 gives a list 140 wide, and a list
            // preferring a height of 60 is raised to 125.
            size.width = Math.max(cb.getSize().width, cb.getPreferredSize().width);
            size.height = Math.max(scroller.getPreferredSize().height, 125);
            scroller.setPreferredSize(size);
            scroller.setMaximumSize(size);
        }

        private String m_Name;
        private ComboBoxModel m_Model;
    }

    /**
     * Condition editor for data set rows: a text field plus a dots button, where the edited value
     * is the field text.
     */
    private class InDataSetEditor extends BasicTableEditor implements ActionListener {
        public InDataSetEditor() {
            m_Text = new JTextField();
            m_Text.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            m_Dots = SwingFactory.newDotsButton(this);

            m_Panel = new JPanel(new BorderLayout());
            m_Panel.add(m_Text, BorderLayout.CENTER);
            m_Panel.add(m_Dots, BorderLayout.EAST);
        }

        public Object getCellEditorValue() {
            return m_Text.getText();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
            m_Text.setText(String.valueOf(value));
            return m_Panel;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            m_Text.setText(String.valueOf(value));
            return m_Panel;
        }

        /**
         * Opens the chooser modally with the current text and the panel's provider tabs; only OK
         * replaces the text, and Cancel keeps it.
         */
        public void actionPerformed(ActionEvent evt) {
            ElixirFrame ef = Elixir.get(ElixirFrame.class);

            DataSetChooser chooser = new DataSetChooser(ef.getFrame(), m_Text.getText(),
                m_DataSetProviderTabs);
            ef.showModal(chooser);

            if (chooser.isOk()) {
                m_Text.setText(chooser.getSelection());
            }
        }

        private JPanel m_Panel;
        private JTextField m_Text;
        private JButton m_Dots;
    }

    private class WhenTableRenderer extends DefaultTableCellRenderer {
        public WhenTableRenderer() {
            setFont(UIManager.getFont("Tree.font"));
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            // Translates the When value through WhenRenderer before the default renderer shows it
            // as text.
            value = WhenRenderer.i18n(value);
            return super.getTableCellRendererComponent(table, String.valueOf(value), isSelected,
                hasFocus, row, column);
        }
    }

    protected JTable m_ColumnTable;
    protected JButton m_EditColumn;
    protected IDataSetProviderTab[] m_DataSetProviderTabs;

    protected ColumnModel m_ColumnModel;
    protected IValueProvider m_ValueProvider;

    /**
     * Resource keys for the five table columns; their order fixes the indexes used by getValueAt,
     * getData and setValueAt.
     */
    private static final String[] COLUMNS = {"TableModel.Column", "TableModel.Name",
        "TableModel.Type", "TableModel.When", "TableModel.Condition"};
}
