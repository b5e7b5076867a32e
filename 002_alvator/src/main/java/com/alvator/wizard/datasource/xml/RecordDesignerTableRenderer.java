/*
 * Draws every cell with one reused DefaultTableCellRenderer. It flattens text onto a single line
 * and applies the table's selection background and the focus border itself.
 */
package com.alvator.wizard.datasource.xml;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class RecordDesignerTableRenderer
    implements TableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        if (value == null)
        {
            m_Renderer.setText("");
        }
        else
        {
            String s = value.toString();
            // Newline, carriage return and tab each become a space, so "a\nb" shows as "a b".
            s = s.replace('\n', ' ');
            s = s.replace('\r', ' ');
            s = s.replace('\t', ' ');
            m_Renderer.setText(s);
        }

        Color bg = table.getBackground();
        m_Renderer.setBackground(isSelected ? table.getSelectionBackground() : bg);
        // A 1-pixel empty border is used when the cell lacks focus, matching the space the focus
        // border takes.
        m_Renderer.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : EMPTY_BORDER);

        return m_Renderer;
    }

    /**
     * Shared by all cells, so each call overwrites the text, background and border left by the
     * previous call.
     */
    private DefaultTableCellRenderer m_Renderer = new DefaultTableCellRenderer();

    private static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);
}
