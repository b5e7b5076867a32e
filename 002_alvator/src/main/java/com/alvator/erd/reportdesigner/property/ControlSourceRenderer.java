/*
 * Shows and edits a control-source property in a property table. It builds on the disabled text
 * field, dots button and panel that WizardRenderer sets up in init. The field shows the source's
 * text, or stays blank when none is set. The dots button opens the element's property dialog
 * rather than a wizard. getCellValue hands back whatever the node already holds, so ending an edit
 * returns the stored value unchanged.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.ElixirJ;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

public class ControlSourceRenderer extends WizardRenderer
{
    public ControlSourceRenderer ()
    {
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        // Column 0 is delegated to the table's shared node renderer; every other column gets this
        // renderer's panel.
        if ( column == 0 )
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        }
        else
        {
            ControlSource controlSource = (ControlSource) m_Node.getValue();

            if ( controlSource == null )
            {
                setText("");
            }
            else
            {
                setText(controlSource.getText());
            }

            return m_Panel;
        }
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean selected, int row, int column)
    {
        ControlSource controlSource = (ControlSource) m_Node.getValue();

        if ( controlSource == null )
        {
            setText("");
        }
        else
        {
            setText(controlSource.getText());
        }

        return m_Panel;
    }

    public Object getCellValue ()
    {
        return m_Node.getValue();
    }

    public void actionPerformed (ActionEvent e)
    {
        // Only the dots button is handled here, and other action events do nothing.
        // WizardRenderer, by contrast, stops editing on any event.
        if ( e.getSource() == m_Dots )
        {
            // If a dialog was opened, the edit ends normally; if none could be opened, the edit is
            // cancelled.
            if ( openPropertyDialog() )
            {
                m_Editor.fireEditingStopped();
            }
            else
            {
                m_Editor.fireEditingCancelled();
            }
        }
    }

    /**
     * Returns true only when exactly one property holder is selected and it is a RawModelElement.
     * A single holder of another kind fails quietly, while zero or several holders show a warning
     * first. A double-click on the field still goes to the inherited openWizard, not to this
     * method.
     */
    protected boolean openPropertyDialog ()
    {
        List<? extends PropertyHolder> propertyHolders = m_Editor.getPropertyHolders();

        if ( propertyHolders.size() == 1 )
        {
            PropertyHolder propertyHolder = propertyHolders.get(0);

            if ( ! ( propertyHolder instanceof RawModelElement) )
            {
                return false;
            }
            else
            {
                RawModelElement rawModelElement = (RawModelElement) propertyHolder;
                UiElementBeanFactory.showPropertyDialog(rawModelElement, m_Node.getName().getName(), false);
            }
        }
        else
        {
            ElixirJ.warn(I18N.ERD.getString("ControlSourceRenderer.error-open"));
            return false;
        }

        return true;
    }
}
