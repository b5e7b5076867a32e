/*
 * Shows and edits a file path property as an editable text field with a dots button, both inside
 * one panel that is returned for value cells. The path can be typed, with Enter ending the edit,
 * or picked with a file dialog whose result replaces the text. getCellValue returns the field's
 * text, so the committed value is a string rather than the node's original object.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.property.PropertyNode;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class FilePathRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
    private PropertyTableEditor m_Editor;
    private PropertyNode m_Node;
    private JPanel m_Panel;
    private JButton m_Dots;

    public FilePathRenderer ()
    {
    }

    /**
     * Must run before either component method, since they read m_Node and return the m_Panel built
     * here. Throws IllegalArgumentException when the node's type id is not the one this renderer
     * handles.
     */
    public void init (PropertyTableEditor editor, PropertyNode node)
    {
        m_Editor = editor;
        m_Node = node;

        if ( m_Node.getType().getTypeId() != 203 )
        {
            throw new IllegalArgumentException("Expected a FilePath property");
        }

        setBorder(null);
        // Enter in the field fires an action event, which reaches the fireEditingStopped call at
        // the end of actionPerformed.
        addActionListener(this);

        m_Panel = new JPanel(new BorderLayout());
        m_Panel.add(this);

        // The button is built with this renderer passed in. actionPerformed tells its events apart
        // by comparing the source with m_Dots.
        m_Dots = SwingFactory.newDotsButton(this);
        m_Dots.setBorder(null);
        m_Dots.setBackground(UIManager.getColor("TextField.background"));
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
            // A null path shows as an empty field; after an edit, getCellValue turns it into the
            // empty string.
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
        // Editing stops however the dialog closes. On approve, the text becomes the chosen file's
        // absolute path; on cancel, the text already in the field is committed unchanged.
        if ( e.getSource() == m_Dots )
        {
            FileLoadDialog fileLoadDialog = new FileLoadDialog();
            fileLoadDialog.setDialogTitle(m_Node.getName().getLabel());

            if ( fileLoadDialog.showDialog(this, "OK") == JFileChooser.APPROVE_OPTION )
            {
                File file = fileLoadDialog.getSelectedFile();
                setText(file.getAbsolutePath());
            }
        }

        m_Editor.fireEditingStopped();
    }
}
