/*
 * Shows and edits a script property in a property table as a text field with a dots button. A
 * single-line script is edited inline and committed as a new javascript Script built from the
 * field text. A multiline script is shown as a disabled placeholder and returned unchanged, so it
 * changes only through a larger editor. The dots button ends the edit, then opens either the
 * report tab's function view or, while a modal window is already open, a modal ScriptDialog that
 * sets the property on OK.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.property.Property;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import nucleus.Elixir;

public class ScriptRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
    private PropertyTableEditor m_Editor;
    private PropertyNode m_Node;
    private JPanel m_Panel;
    private JButton m_Dots;
    /**
     * Holds the Script read by the latest render or edit call. getCellValue returns it when the
     * field is disabled, so one of those calls must come before getCellValue.
     */
    private Script m_CurrentScript;

    public ScriptRenderer ()
    {
        // JTextField's document normally replaces newlines with spaces; turning that off keeps
        // them. A script like "a\n", which isMultiline treats as single-line, therefore keeps its
        // trailing newline when committed.
        getDocument().putProperty("filterNewlines", Boolean.FALSE);

        // Unlike in the other renderers, the panel and button are built once here, so init only
        // attaches the editor, node and listener.
        m_Panel = new JPanel(new BorderLayout());
        m_Panel.add(this);

        m_Dots = SwingFactory.newDotsButton(this);
        m_Dots.setBorder(null);
        m_Dots.setBackground(UIManager.getColor("TextField.background"));
        m_Panel.add(m_Dots, BorderLayout.EAST);
    }

    public void init (PropertyTableEditor editor, PropertyNode node)
    {
        m_Editor = editor;
        m_Node = node;

        // Rejects a node whose type id is not the one this renderer expects, by throwing
        // IllegalArgumentException.
        if ( m_Node.getType().getTypeId() != 202 )
        {
            throw new IllegalArgumentException("Expected a Script property");
        }

        setBorder(null);
        // Enter in the field ends the edit through the else branch of actionPerformed.
        addActionListener(this);
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
    {
        if ( column == 0 )
        {
            return PropertyTableRenderer.getNodeRenderer().getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        }
        else
        {
            m_CurrentScript = (Script) m_Node.getValue();

            if ( m_CurrentScript == null )
            {
                setEnabled(true);
                setText("");
            }
            else
            {
                String text = m_CurrentScript.getText();

                // A multiline script disables the field, which blocks typing and makes
                // getCellValue return the original Script untouched.
                if ( isMultiline(text) )
                {
                    setEnabled(false);
                    setText("<multiline>");
                }
                else
                {
                    setEnabled(true);
                    setText(text);
                }
            }

            // The dialog paths act on a single property holder, so the button is enabled only when
            // exactly one is selected.
            m_Dots.setEnabled(m_Editor.getPropertyHolders().size() == 1);

            return m_Panel;
        }
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean selected, int row, int column)
    {
        m_CurrentScript = (Script) m_Node.getValue();

        if ( m_CurrentScript == null )
        {
            setEnabled(true);
            setText("");
        }
        else
        {
            String text = m_CurrentScript.getText();

            if ( isMultiline(text) )
            {
                setEnabled(false);
                setText("<multiline>");
            }
            else
            {
                setEnabled(true);
                setText(text);
            }
        }

        m_Dots.setEnabled(m_Editor.getPropertyHolders().size() == 1);

        return m_Panel;
    }

    public Object getCellValue ()
    {
        // With "x + 1" shown, the result is a new Script("javascript", "x + 1"). With
        // "<multiline>" shown, it is the same Script object read earlier. An empty enabled field
        // gives a Script with empty text, not null.
        return isEnabled() ? new Script("javascript", getText()) : m_CurrentScript;
    }

    public void actionPerformed (ActionEvent e)
    {
        if ( e.getSource() == m_Dots )
        {
            // Editing stops before any window opens, committing the inline value first.
            m_Editor.fireEditingStopped();

            List<? extends PropertyHolder> l = m_Editor.getPropertyHolders();

            // Only the first holder is used; the button's enabled state limits this to the
            // single-selection case.
            if ( l.size() > 0 )
            {
                PropertyHolder propertyHolder = l.get(0);
                Property property = propertyHolder.getProperty(m_Node.getName());

                // While a modal window is showing, the script is edited in a further modal dialog
                // instead of in the report tab.
                if ( canShowFunction() )
                {
                    showFunction(propertyHolder, property);
                }
                else
                {
                    showPopup(propertyHolder, property);
                }
            }
        }
        else
        {
            m_Editor.fireEditingStopped();
        }
    }

    protected boolean isMultiline (String text)
    {
        // Trimming first means a leading or trailing newline alone does not count: "a\n" is
        // single-line, "a\nb" is multiline. An empty script has no text.
        return text != null && text.trim().indexOf("\n") >= 0;
    }

    protected boolean canShowFunction ()
    {
        return ! Elixir.get(ElixirFrame.class).isModalShowing();
    }

    protected void showFunction (PropertyHolder propertyHolder, Property property)
    {
        // Assumes the current view is a ReportTab; any other view makes this cast throw
        // ClassCastException.
        ReportTab tab = (ReportTab) Elixir.get(IViewModel.class).getCurrentView();
        tab.showFunction(propertyHolder, property);
    }

    protected void showPopup (PropertyHolder propertyHolder, Property property)
    {
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        ScriptDialog dialog = new ScriptDialog(frame.getFrame(), property);
        frame.showModal(dialog);
    }

    /**
     * A modal JavaScript editor for one property, titled with its short label and filled with the
     * script text, or empty when there is no script. OK replaces the property value with a new
     * javascript Script holding the editor text. Cancel, or closing the window, leaves the value
     * as it was.
     */
    public static class ScriptDialog extends JDialog
    {
        private Property m_Property;
        private JEditor m_Editor;

        public ScriptDialog (JFrame frame, Property property)
        {
            super(frame, property.getShortLabel(), true);
            m_Property = property;

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            JComponent contentPane = (JComponent) getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            Script script = (Script) m_Property.getValue();
            String text = script != null ? script.getText() : "";
            m_Editor = new JEditor(text, REJavaScriptTypes.kit());
            contentPane.add(new JScrollPane(m_Editor), BorderLayout.CENTER);

            JPanel buttons = new JPanel();
            // The strings passed to CodeBlock match the ok and cancel method names below.
            JButton ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
            JButton cancel = SwingFactory.newCancelButton( new CodeBlock(this, "cancel"));
            buttons.add(ok);
            buttons.add(cancel);

            contentPane.add(buttons, BorderLayout.SOUTH);

            // The content pane asks for 500 x 300 pixels, and pack sizes the dialog around it,
            // decorations included.
            contentPane.setPreferredSize(new Dimension(500, 300));

            pack();
            setLocationRelativeTo(frame);
        }

        public void ok ()
        {
            m_Property.setValue(new Script("javascript", m_Editor.getText()));
            dispose();
        }

        public void cancel ()
        {
            dispose();
        }
    }
}
