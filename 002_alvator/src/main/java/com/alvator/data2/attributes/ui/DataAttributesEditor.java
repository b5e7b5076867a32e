package com.alvator.data2.attributes.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

import nucleus.Elixir;

/**
 * Cell renderer and editor for DataAttributes: a label of attribute names plus a dots button that
 * opens DataAttributesDialog. One panel serves both renderer and editor.
 */
public class DataAttributesEditor extends BasicTableEditor
    implements ActionListener
{
    /***************************************************************************
    *
    * Creates a new instance.
    *
    * @param readOnly true if we are read only
    *
    **************************************************************************/
    public DataAttributesEditor(boolean readOnly)
    {
        m_ReadOnly = readOnly;
        m_Panel = new JPanel(new BorderLayout());
        m_Panel.setOpaque(true);
        m_Label = new JLabel("");
        m_Label.setOpaque(false);
        m_Label.setFont(UIManager.getFont("TextField.font"));
        m_Dots = SwingFactory.newDotsButton(this);
        // The border is removed so the button fits the cell height.
        m_Dots.setBorder(null);
        m_Panel.add(m_Label, BorderLayout.CENTER);
        m_Panel.add(m_Dots, BorderLayout.EAST);
    }

    /***************************************************************************
    *
    * Returns the renderer component.
    *
    * @param table the table
    * @param value the data attributes
    * @param isSelected true if the cell is selected
    * @param hasFocus true if the cell has focus
    * @param row the row
    * @param column the column
    *
    **************************************************************************/
    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
    {
        // Reset on every render so the panel paints the background and the label lets it show
        // through.
        m_Panel.setOpaque(true);
        m_Label.setOpaque(false);
        // setLabel also stores the value as m_Attributes, which the editor value and the dialog
        // then use.
        setLabel((DataAttributes) value);

        if (isSelected) {
            Color color = table.getSelectionBackground();
            Color fore = table.getSelectionForeground();
            // The colour is rebuilt from RGB, so the panel gets a plain opaque Color rather than
            // the table's own instance.
            m_Panel.setBackground(
                new Color(color.getRed(), color.getGreen(), color.getBlue()));
            m_Label.setForeground(
                new Color(fore.getRed(), fore.getGreen(), fore.getBlue()));
        } else {
            Color color = table.getBackground();
            Color fore = table.getForeground();
            // Odd rows (1, 3, 5 and so on) use the look and feel's Table.alternateRowColor. This
            // key must be defined, or getRed fails on null.
            if (row % 2 != 0) {
                color = UIManager.getColor("Table.alternateRowColor");
            }
            m_Panel.setBackground(
                new Color(color.getRed(), color.getGreen(), color.getBlue()));
            m_Label.setForeground(
                new Color(fore.getRed(), fore.getGreen(), fore.getBlue()));
        }

        return m_Panel;
    }

    /***************************************************************************
    *
    * Returns the editor component.
    *
    * @param table the table
    * @param value the data attributes
    * @param isSelected true if the cell is selected
    * @param row the row
    * @param column the column
    *
    **************************************************************************/
    @Override
    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column)
    {
        // The editor reuses the renderer and always paints as selected.
        return getTableCellRendererComponent(table, value, true, true, row, column);
    }

    /***************************************************************************
    *
    * Prompts the user for the data attributes.
    *
    * @param ev the action event
    *
    **************************************************************************/
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        ElixirFrame main = Elixir.get(ElixirFrame.class);
        // The dialog is owned by the main frame that Elixir.get returns.
        DataAttributesDialog dialog = new DataAttributesDialog(
                main.getFrame(), m_Attributes, m_ReadOnly);
        dialog.setLocationRelativeTo(m_Panel);
        main.showModal(dialog);
        // isOk is read right after showModal, so this relies on the dialog being modal.
        if (dialog.isOk()) {
            // On cancel, m_Attributes keeps the value stored when the cell was set up.
            m_Attributes = dialog.getDataAttributes();
        }
        // Editing stops in both cases, so the table reads getCellEditorValue.
        stopCellEditing();
    }

    /***************************************************************************
    *
    * Returns the data attributes for the cell being edited.
    *
    **************************************************************************/
    @Override
    public Object getCellEditorValue()
    {
        return m_Attributes;
    }

    /***************************************************************************
    *
    * Returns true if the cell is editable.
    *
    **************************************************************************/
    @Override
    public boolean isCellEditable(EventObject ev)
    {
        // Any event starts editing, including a single click.
        return true;
    }

    /***************************************************************************
    *
    * Sets the label.
    *
    **************************************************************************/
    protected void setLabel(DataAttributes attributes)
    {
        m_Attributes = attributes;
        StrBuffer buf = new StrBuffer();
        // Null attributes give an empty label.
        if (m_Attributes != null) {
            for (Iterator it = m_Attributes.getAttributes().iterator(); it.hasNext();) {
                buf.append(((DataAttribute) it.next()).getRenderableName());
                // The separator goes only between names, so two names render as "A, B".
                if (it.hasNext()) {
                    buf.append(", ");
                }
            }
        }
        m_Label.setText(buf.toString());
    }

    private JPanel m_Panel;
    private JLabel m_Label;
    private JButton m_Dots;
    private DataAttributes m_Attributes;
    private boolean m_ReadOnly;
}
