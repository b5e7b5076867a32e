package com.alvator.ui.table;

import com.alvator.ui.ElxBooleanCellEditor;
import com.alvator.ui.ElxBooleanCellRenderer;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * This class is the base table. It has been overidden to incorporate default boolean renderers and editors.
 */
public class ElxTable extends JTable {
    /**
     * Default constructor.
     */
    public ElxTable() {
        // The implicit super() runs first, so init configures a fully built table.
        init();
    }

    /**
     * Constructor.
     *
     * @param model Table model.
     */
    public ElxTable(TableModel model) {
        super(model);
        init();
    }

    /**
     * @see JTable#columnMarginChanged
     */
    public void columnMarginChanged(ChangeEvent event) {
        // Any active edit is ended before the columns are resized.
        disposeEditor();
        super.columnMarginChanged(event);
    }

    /**
     * This method shutdowns any active editor components.
     */
    public void disposeEditor() {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            // stopCellEditing normally commits the value. removeEditor then makes sure the editor
            // component is gone even if the stop did not remove it.
            editor.stopCellEditing();
            removeEditor();
        }
    }

    /**
     * Initialises the table properties and default editors.
     */
    private void init() {
        // Swing client property that ends an edit when the table loses focus.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Boolean columns use the shared renderer and editor instead of the JTable defaults.
        setDefaultRenderer(Boolean.class, new ElxBooleanCellRenderer());
        setDefaultEditor(Boolean.class, new ElxBooleanCellEditor());
    }

    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();

        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                // Makes the header viewport and header component non-opaque, so the scroll pane
                // background shows behind the column header.
                JViewport jvp = ((JScrollPane)gp).getColumnHeader();
                jvp.setOpaque(false);
                JComponent view = (JComponent)jvp.getView();
                if(view != null) {
                    view.setOpaque(false);
                }
            }
        }
    }
}
