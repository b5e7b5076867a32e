/*
 * Renders and edits an integer property held in twips as a unit-aware field, built on
 * PropertyUnitField. The public constructor uses SHORT_MEASURES and getPreferredUnits(), while the
 * protected one lets subclasses pick other unit types. init binds the owning editor and node, and
 * disables the field for non-editable nodes. Both display paths read the node's value, not the
 * value JTable passes, and getCellValue returns the field's own value.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.ui.UnitField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * This class supports editing of twip/integer properties.
 */
public class TwipRenderer extends PropertyUnitField implements IPropertyRenderer, ActionListener
{
    /**
     * Constructor for subclasses.
     * @param types Available unit types.
     * @param preferredUnits Preferred units.
     */
    protected TwipRenderer(UnitField.UnitType[] types, int preferredUnits) {
        super(types, preferredUnits);
    }

    /**
     * Constructor.
     */
    public TwipRenderer() {
        // getPreferredUnits() runs before the superclass constructor, so it cannot depend on
        // instance state.
        super(SHORT_MEASURES, getPreferredUnits());
    }

    /**
     * @see IPropertyRenderer#init
     */
    public void init(PropertyTableEditor editor, PropertyNode property)
    {
        m_Editor = editor;
        m_Node = property;
        setBorder(null);
        addActionListener(this);
        // Unlike StringRenderer, the node's type is not checked here.
        setEnabled(m_Node.isEditable());
    }

    /**
     * @see TableCellRenderer#getTableCellRendererComponent
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean hasFocus, int row, int column)
    {
        if (column == 0)
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(
                    table, value, selected, hasFocus, row, column);
        }

        // The node value is cast to Integer, so a value of another class throws ClassCastException
        // here.
        setValue((Integer)m_Node.getValue());
        return this;
    }

    /**
     * @see TableCellEditor#getTableCellEditorComponent
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
            int row, int column)
    {
        setValue((Integer)m_Node.getValue());
        return this;
    }

    /**
     * @see TableCellEditor#getCellEditorValue
     */
    public Object getCellValue() {
        return super.getValue();
    }

    /**
     * @see ActionListener#actionPerformed
     */
    public void actionPerformed(ActionEvent event) {
        // Enter in the field ends editing through the owning editor.
        m_Editor.fireEditingStopped();
    }

    private PropertyTableEditor m_Editor;
    private PropertyNode m_Node;
}
