/*
 * Serves as both the table-cell renderer and editor for one STRING property node, as a borderless
 * text field. init binds the owning editor and the node and must run before any other call, since
 * every later method reads from them. Both display paths take the text from the node, not from the
 * value JTable passes in. Pressing Enter ends the edit through the owning editor, and getCellValue
 * then hands back the typed text.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * This class supports editing of string properties.
 */
public class StringRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
    /**
     * @see IPropertyRenderer#init
     */
    public void init(PropertyTableEditor editor, PropertyNode property)
    {
        m_Editor = editor;
        m_Node = property;

        // The type is compared by reference to the STRING constant; the fields above are already
        // set when this throws.
        if (m_Node.getType() != PropertyType.STRING) {
            throw new IllegalArgumentException("Expected a String property");
        }
        setBorder(null);
        // Enter fires an action event, which actionPerformed turns into fireEditingStopped on the
        // owning editor.
        addActionListener(this);
    }

    /**
     * @see TableCellRenderer#getTableCellRendererComponent
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean hasFocus, int row, int column)
    {
        // Column 0 is drawn by the shared node renderer; only other columns show this field.
        if (column == 0)
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(
                    table, value, selected, hasFocus, row, column);
        }

        String text = (String)m_Node.getValue();
        // A null property value shows as an empty field, so getCellValue then returns "" rather
        // than null.
        if (text == null) {
            text = "";
        }
        setText(text);
        return this;
    }

    /**
     * @see TableCellEditor#getTableCellEditorComponent
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
            int row, int column)
    {
        String text = (String)m_Node.getValue();
        if (text == null) {
            text = "";
        }
        setText(text);
        return this;
    }

    /**
     * @see TableCellEditor#getCellEditorValue
     */
    public Object getCellValue() {
        return getText();
    }

    /**
     * @see ActionListener#actionPerformed
     */
    public void actionPerformed(ActionEvent event) {
        m_Editor.fireEditingStopped();
    }

    private PropertyTableEditor m_Editor;
    private PropertyNode m_Node;
}
