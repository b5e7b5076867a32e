/*
 * Base renderer for properties edited through a wizard. It shows the value as a string in a
 * disabled text field, with a dots button beside it in one panel. The dots button, or a
 * double-click on the field, calls openWizard for the single selected model element, and every
 * action event then ends the edit. Subclasses reuse the protected fields and override the display,
 * cell value and button action. init must run before the component methods, since it sets the
 * editor, node and panel they use.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.ElixirJ;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class WizardRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
    /**
     * Protected so that subclasses can read the editor, node, panel and button that init sets.
     */
    protected PropertyTableEditor m_Editor;
    protected PropertyNode m_Node;
    protected JPanel m_Panel;
    protected JButton m_Dots;

    public WizardRenderer ()
    {
        // Disabled so the value cannot be typed into the field.
        setEnabled(false);
        addMouseListener(new ML());
    }

    public void init (PropertyTableEditor editor, PropertyNode node)
    {
        m_Editor = editor;
        m_Node = node;

        setBorder(null);
        addActionListener(this);

        m_Panel = new JPanel(new BorderLayout());
        m_Panel.add(this);

        // The button gets this renderer as its listener explicitly. actionPerformed tells its
        // events apart from field events by their source.
        m_Dots = SwingFactory.newDotsButton();
        m_Dots.setBorder(null);
        m_Dots.setBackground(UIManager.getColor("TextField.background"));
        m_Dots.addActionListener(this);

        m_Panel.add(m_Dots, BorderLayout.EAST);
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        if ( column == 0 )
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        }
        else
        {
            // A null value is shown as an empty field; after an edit, getCellValue turns it into
            // the empty string.
            String text = (String) m_Node.getValue();

            if ( text == null )
            {
                setText("");
            }
            else
            {
                setText(text);
            }

            return m_Panel;
        }
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean selected, int row, int column)
    {
        String text = (String) m_Node.getValue();

        if ( text == null )
        {
            setText("");
        }
        else
        {
            setText(text);
        }

        return m_Panel;
    }

    public Object getCellValue ()
    {
        return getText();
    }

    public void actionPerformed (ActionEvent e)
    {
        if ( e.getSource() == m_Dots )
        {
            openWizard();
        }

        // Editing stops after every action, whether a wizard was opened, skipped or warned about.
        m_Editor.fireEditingStopped();
    }

    /**
     * Opens the wizard only for exactly one selected RawModelElement, naming the property by its
     * node name string. One holder of another kind is ignored silently, and zero or several
     * holders show the multiple-selection warning.
     */
    protected void openWizard ()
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
                UiElementBeanFactory.showWizard(rawModelElement, m_Node.getName().getName(), false);
            }
        }
        else
        {
            ElixirJ.warn(I18N.ERD.getString("Error.multiple-selection"));
        }
    }

    private class ML extends MouseAdapter
    {
        public void mouseClicked (MouseEvent e)
        {
            // Only a click count of exactly 2 opens the wizard, so the third click of a
            // triple-click, reported with count 3, does not open it again.
            if ( e.getClickCount() == 2 )
            {
                openWizard();
            }
        }
    }
}
