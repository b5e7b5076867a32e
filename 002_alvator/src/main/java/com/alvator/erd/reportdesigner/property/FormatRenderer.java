/*
 * Shows a format property as the format's type in WizardRenderer's disabled field. The dots button
 * opens the selected element's property dialog instead of a wizard. The node's value is never
 * replaced here, because getCellValue returns it as stored.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.ElixirJ;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

public class FormatRenderer extends WizardRenderer
{
    public FormatRenderer ()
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
            // A missing format shows as an empty field instead of failing on getType.
            Format format = (Format) m_Node.getValue();

            if ( format == null )
            {
                setText("");
            }
            else
            {
                setText(format.getType());
            }

            return m_Panel;
        }
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean selected, int row, int column)
    {
        Format format = (Format) m_Node.getValue();

        if ( format == null )
        {
            setText("");
        }
        else
        {
            setText(format.getType());
        }

        return m_Panel;
    }

    public Object getCellValue ()
    {
        return m_Node.getValue();
    }

    /**
     * Unlike ControlSourceRenderer, editing is stopped after every action event, whether or not a
     * dialog was shown.
     */
    public void actionPerformed (ActionEvent e)
    {
        if ( e.getSource() == m_Dots )
        {
            openPropertyDialog();
        }

        m_Editor.fireEditingStopped();
    }

    /**
     * Acts only when exactly one holder is selected and it is a RawModelElement. One holder of
     * another kind is skipped without a message, while zero or several holders show the
     * multiple-selection warning. The dialog is told which property to show by its node name
     * string.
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
            ElixirJ.warn(I18N.ERD.getString("Error.multiple-selection"));
    }
}
