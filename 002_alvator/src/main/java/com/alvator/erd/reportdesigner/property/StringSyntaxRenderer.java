/*
 * Shows a string property in WizardRenderer's disabled field. The dots button opens the selected
 * element's property dialog instead of a wizard. getCellValue returns the node's stored string
 * rather than the field text, and every action event ends the edit.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.ElixirJ;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

public class StringSyntaxRenderer extends WizardRenderer
{
    public StringSyntaxRenderer ()
    {
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        if ( column == 0 )
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        }
        else
        {
            String text = (String) m_Node.getValue();
            setText(text);
            return m_Panel;
        }
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean selected, int row, int column)
    {
        String text = (String) m_Node.getValue();
        setText(text);
        return m_Panel;
    }

    /**
     * The field is disabled by WizardRenderer and cannot change the value, so the stored string is
     * handed back as it is.
     */
    public Object getCellValue ()
    {
        return m_Node.getValue();
    }

    public void actionPerformed (ActionEvent e)
    {
        if ( e.getSource() == m_Dots )
        {
            openPropertyDialog();
        }

        m_Editor.fireEditingStopped();
    }

    /**
     * Needs exactly one selected holder that is a RawModelElement. One holder of another kind is
     * skipped silently, and zero or several holders raise the multiple-selection warning. The
     * dialog receives the property's node name string.
     */
    protected void openPropertyDialog ()
    {
        List<? extends PropertyHolder> propertyHolders = m_Editor.getPropertyHolders();

        if ( propertyHolders.size() == 1 )
        {
            PropertyHolder propertyHolder = propertyHolders.get(0);

            if ( ! ( propertyHolder instanceof RawModelElement) )
            {
                return;
            }
            else
            {
                RawModelElement rawModelElement = (RawModelElement) propertyHolder;
                UiElementBeanFactory.showPropertyDialog(rawModelElement, m_Node.getName().getName(), false);
            }
        }
        else
        {
            ElixirJ.warn(I18N.ERD.getString("Error.multiple-selection"));
        }
    }
}
