package com.alvator.ui;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Column sizing and editor helpers for JTable.
 */
public final class TableUtil {
    private TableUtil() {}

    /** Sizes every column to its widest header or cell plus padding. */
    public static void setBestColumnWidths(JTable table, int padding) {
        setBestColumnWidths(table, padding, Integer.MAX_VALUE);
    }

    /** As above, but no column is made wider than maxWidth. */
    public static void setBestColumnWidths(JTable table, int padding, int maxWidth) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            int width = headerWidth(table, column);
            for (int r = 0; r < table.getRowCount(); r++) {
                TableCellRenderer renderer = table.getCellRenderer(r, c);
                Component comp = table.prepareRenderer(renderer, r, c);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            column.setPreferredWidth(Math.min(width + padding, maxWidth));
        }
    }

    /**
     * Fixes a column to the width of its heading, the bundle text for key, plus padding (for
     * narrow columns such as check boxes).
     */
    public static void setColumnWidth(JTable table, TableColumn column, ResourceBundle bundle, String key, int padding) {
        String heading = bundle.getString(key);
        int width = table.getFontMetrics(table.getFont()).stringWidth(heading) + padding;
        width = Math.max(width, headerWidth(table, column));
        column.setMinWidth(width);
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
    }

    /** Ends any edit in progress, keeping the edited value when the editor accepts it. */
    public static void disposeEditor(JTable table) {
        if (table.isEditing()) {
            TableCellEditor editor = table.getCellEditor();
            if (editor != null && !editor.stopCellEditing()) editor.cancelCellEditing();
        }
    }

    private static int headerWidth(JTable table, TableColumn column) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null && table.getTableHeader() != null) renderer = table.getTableHeader().getDefaultRenderer();
        if (renderer == null) return 0;
        Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, column.getModelIndex());
        return comp.getPreferredSize().width;
    }
}
