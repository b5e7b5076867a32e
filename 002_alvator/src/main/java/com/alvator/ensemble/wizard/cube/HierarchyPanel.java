/*
 * Keeps an ordered list of dimensions, each a name and a path of levels, and shows it in a
 * two-column editable table whose model reads that same list directly. The table's plus, minus and
 * edit actions open a HierarchyDialog or remove the selected row. Changes made through the inner
 * model fire row events so the table repaints. The direct addDimension(name, path) and
 * removeAllDimensions only change the list. The schema must be set before a dialog opens, because
 * each dialog is given the stored schema.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ui.EditableTable;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import nucleus.Elixir;

/**
 * The HierarchyPanel manages the list of dimensions in an editable
 * table.  The table has two columns - the dimension name and its
 * path of levels.
 */
public class HierarchyPanel extends JPanel implements ActionListener {

    /**
     * Build the dimension table for the given cube
     */
    public HierarchyPanel(ICubeWrapper iCube) {
        super();

        setLayout(new BorderLayout());
        // HierarchyPage's relative layout places this panel by the name "hier", so the two must
        // match.
        setName("hier");

        m_Model = new HierarchyModel();
        m_Table = new EditableTable(m_Model, true, false);
        m_Table.setSingleSelectionMode();
        // Column 0 holds the dimension name. The last column, the level path, takes up any
        // remaining width.
        m_Table.setColumnWidth(0, 150);                 // first column
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // The table's plus, minus and edit actions reach actionPerformed only through this
        // registration.
        m_Table.addActionListener(this);

        add(m_Table, BorderLayout.CENTER);
        m_ICube = iCube;
    }

    /**
     * The table fires action events for plus, minus and edit
     */
    public void actionPerformed(ActionEvent e) {
        String s = e.getActionCommand();

        // Commands other than these three are ignored.
        if ("plus".equals(s)) {
            addDimension();
        } else if ("minus".equals(s)) {
            removeDimension();
        } else if ("edit".equals(s)) {
            editDimension();
        }
    }

    /**
     * Return whether this dimension name corresponds with any dimension
     */
    public boolean isHierarchy(String name) {
        // Matching is an exact, case-sensitive name comparison; a null name gives false.
        return getDimension(name) != null;
    }

    /**
     * Store the data schema
     */
    public void setSchema(DataSchema schema) {
        m_Schema = schema;
    }

    /**
     * Return the Cube schema
     */
    public DataSchema getSchema() {
        return m_Schema;
    }

    /**
     * Remove all hierarchies
     */
    public void removeAllDimensions() {
        // Only the list is cleared; no table event is fired.
        m_Hierarchies.clear();
    }

    /**
     * Add an dimension
     */
    public void addDimension(String name, LevelChoice []path) {
        // Names are not checked for duplicates, and no table event is fired. HierarchyPage uses
        // this to fill the list while building the page.
        Dimension hierarchy = new Dimension(name, path);
        m_Hierarchies.add(hierarchy);
    }

    /**
     * Return the number of dimension
     */
    public int getDimensionCount() {
        return m_Hierarchies.size();
    }

    /**
     * Return information about the i'th hierarchy
     */
    public Dimension getDimension(int i) {
        // An index outside the list makes the list throw IndexOutOfBoundsException.
        return m_Hierarchies.get(i);
    }

    /**
     * Return the definition for a named dimension
     */
    public Dimension getDimension(String name) {
        // The scan is linear, so with repeated names the earliest entry wins; a null name returns
        // null.
        if (name != null) {
            Iterator it = m_Hierarchies.iterator();
            while (it.hasNext()) {
                Dimension hierarchy = (Dimension) it.next();
                if (hierarchy.name.equals(name)) {
                    return hierarchy;
                }
            }
        }
        return null;
    }

    /**
     * Add a new dimension entry defined in a dialog
     */
    public void addDimension() {
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        String title = I18N.ENSEMBLE.getString("HierarchyPanel.ADD_HIERARCHY");
        // A new entry starts with an empty name and no levels. The dialog's result is read back
        // through getDimension.
        Dimension dimension = new Dimension("", new LevelChoice[0]);
        HierarchyDialog dialog = new HierarchyDialog(m_Schema, frame.getFrame(), title, dimension, m_ICube);
        frame.showModal(dialog);

        if (dialog.isOk()) {
            dimension = dialog.getDimension();
            // Adding through the model fires the insert event. With three existing rows, the new
            // entry lands at index 3 and that row is selected.
            m_Model.addDimension(dimension);
            int index = m_Hierarchies.indexOf(dimension);
            m_Table.select(index);
        }
    }

    /**
     * The `selected' dimension is edited in place
     */
    public void editDimension() {
        // A selected row is required, since the list lookup throws for an out-of-range index.
        int row = m_Table.getSelectedRow();
        Dimension dimension = m_Hierarchies.get(row);

        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        String title = I18N.ENSEMBLE.getString("HierarchyPanel.EDIT_HIERARCHY");
        // The dialog edits this Dimension object in place.
        HierarchyDialog dialog = new HierarchyDialog(m_Schema, frame.getFrame(), title, dimension, m_ICube);
        frame.showModal(dialog);

        // The row is refreshed whether or not the dialog was confirmed, so the table shows
        // whatever the dialog left in the object.
        m_Model.updateDimension(dimension);
    }

    /**
     * The `selected' dimension is removed
     */
    public void removeDimension() {
        int row = m_Table.getSelectedRow();
        Dimension dimension = m_Hierarchies.get(row);

        // Removing through the model keeps the table and the list in step.
        m_Model.removeDimension(dimension);
    }

    /**
     * Enable or disable the panel and its table
     */
    public void setEnabled(boolean enabled) {
        // The Swing panel does not pass its enabled state to its children, so the table is set
        // separately.
        super.setEnabled(enabled);
        m_Table.setEnabled(enabled);
    }

    /**
     * A mutable holder with public fields. It has no equals override, so indexOf and remove find a
     * Dimension only by identity.
     */
    public static class Dimension {
        public Dimension(String name, LevelChoice[] path) {
            this.name = name;
            this.path = path;
        }

        public String name;
        public LevelChoice[] path;
    }

    /**
     * List order is both the table's row order and the order HierarchyPage writes dimensions back
     * to the cube.
     */
    List<Dimension> m_Hierarchies = new ArrayList<>();

    private ICubeWrapper     m_ICube;
    private DataSchema       m_Schema;
    private HierarchyModel   m_Model;
    private EditableTable    m_Table;

    /**
     * These are resource keys; the model resolves them into column headers through I18N.ENSEMBLE.
     */
    static final String COLUMNS[] = {
        "TableModel.Name",
        "TableModel.Elements"
    };

    private class HierarchyModel extends ElxTableModel {
        public HierarchyModel() {
            super(I18N.ENSEMBLE,COLUMNS);
        }

        public int getRowCount() {
            return m_Hierarchies.size();
        }

        public Object getValueAt(int row, int col) {
            Dimension dimension = m_Hierarchies.get(row);
            if (col == 0) {
                return dimension.name;
            } else {
                // Levels are joined with "/". For example, Year and Month give "Year/Month". A
                // level grouped on something other than Each Value shows as its name, a dot and
                // the localized group name. An empty path gives an empty string.
                LevelChoice[] choices = dimension.path;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < choices.length; i++) {
                    sb.append(choices[i].getRenderableName());
                    if (i < choices.length - 1) {
                        sb.append("/");
                    }
                }
                return sb.toString();
            }
        }

        /**
         * Add an dimension to the model
         */
        public void addDimension(Dimension dimension) {
            // The size is read before adding, so it equals the new row's index: with 2 rows, row 2
            // is inserted.
            int lastRow = m_Hierarchies.size();
            m_Hierarchies.add(dimension);
            fireTableRowsInserted(lastRow, lastRow);
        }

        /**
         * Remove an dimension
         */
        public void removeDimension(Dimension dimension) {
            // The index is taken before removal so that the deleted row can be reported; a
            // Dimension not in the list is ignored.
            int row = m_Hierarchies.indexOf(dimension);
            if (row >= 0) {
                m_Hierarchies.remove(dimension);
                fireTableRowsDeleted(row, row);
            }
        }

        /**
         * Update an dimension
         */
        public void updateDimension(Dimension dimension) {
            // Only an update is fired, because the Dimension was already changed in place.
            int row = m_Hierarchies.indexOf(dimension);
            if (row >= 0) {
                fireTableRowsUpdated(row, row);
            }
        }
    }
}
