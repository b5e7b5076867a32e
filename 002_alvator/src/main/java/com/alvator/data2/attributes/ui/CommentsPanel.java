/*
 * Provides the editing card for a Comments data attribute: a non-wrapping text area inside a
 * scroll pane. setAttribute copies an existing attribute's text into the area. getAttribute builds
 * a new Comments from the current text, so edits reach the caller only through that new object.
 * getType gives the name under which the attribute dialog lists and selects this card.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Comments;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommentsPanel implements IDataAttributePanel
{
    /***************************************************************************
    *
    * Creates a new instance.
    *
    **************************************************************************/
    public CommentsPanel()
    {
        // The UI is built in the constructor, so getComponent and the other methods can use the
        // fields as soon as the object exists.
        buildUI();
    }

    /***************************************************************************
    *
    * Returns the attribute type.
    *
    **************************************************************************/
    @Override
    public String getType()
    {
        // This string serves as both the dialog's combo item and its card name, and must equal the
        // attribute name the dialog uses to look up this panel.
        return "Comments";
    }

    /***************************************************************************
    *
    * Returns the configuration panel.
    *
    **************************************************************************/
    @Override
    public JComponent getComponent()
    {
        return m_Panel;
    }

    /***************************************************************************
    *
    * Sets the data attribute.
    *
    * @param attribute the data attribute
    *
    **************************************************************************/
    @Override
    public void setAttribute(DataAttribute attribute)
    {
        // The cast throws ClassCastException for any other attribute kind; the dialog passes only
        // an attribute whose name matches this panel's type.
        Comments comments = (Comments) attribute;
        m_CommentsText.setText(comments.getComments());
    }

    /***************************************************************************
    *
    * Returns the data attribute.
    *
    **************************************************************************/
    @Override
    public DataAttribute getAttribute()
    {
        // Each call returns a new object; the attribute passed to setAttribute is not modified.
        return new Comments(m_CommentsText.getText());
    }

    /***************************************************************************
    *
    * Sets whether it is enabled.
    *
    * @param enabled the enabled state
    *
    **************************************************************************/
    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling only makes the text read-only, so it can still be selected and scrolled.
        m_CommentsText.setEditable(enabled);
    }

    /***************************************************************************
    *
    * Builds the UI.
    *
    **************************************************************************/
    protected void buildUI()
    {
        m_Panel = new JPanel(new BorderLayout());
        // Ten rows by thirty columns sets the preferred size that the owning dialog's pack uses.
        m_CommentsText = new JTextArea(10, 30);
        // Long lines scroll horizontally rather than wrap.
        m_CommentsText.setLineWrap(false);
        m_Panel.add(new JScrollPane(m_CommentsText));
    }

    private JPanel m_Panel;
    private JTextArea m_CommentsText;
}
