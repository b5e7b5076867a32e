/*
 * Shows a modal dialog that wraps a DataAttributesPanel for editing a whole set of data
 * attributes, with OK and Cancel buttons below it. The constructor stores the read-only flag and
 * builds the UI at once. OK sets m_IsOk and closes the dialog; Cancel only closes it. Afterwards
 * the caller checks isOk and reads the result from getDataAttributes, which the panel supplies.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttributes;
import com.alvator.ensemble.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DataAttributesDialog extends EscapableDialog
    implements ActionListener
{
    /***************************************************************************
    *
    * Creates a new instance.
    *
    * @param owner the frame that owns us
    * @param attr the data attributes to edit
    *
    **************************************************************************/
    public DataAttributesDialog(JFrame owner, DataAttributes attr, boolean readOnly)
    {
        super(owner);
        // Must be set before buildUI, which passes the flag to the panel and uses it to disable
        // OK.
        m_ReadOnly = readOnly;
        buildUI(attr);
    }

    /***************************************************************************
    *
    * Returns true if the user accepted the changes.
    *
    **************************************************************************/
    public boolean isOk()
    {
        return m_IsOk;
    }

    /***************************************************************************
    *
    * Returns the data attributes we produce.
    *
    **************************************************************************/
    public DataAttributes getDataAttributes()
    {
        // Delegates to the panel, which is still reachable after dispose; the panel's content is
        // returned even after a cancel, so callers should check isOk first.
        return m_DAPanel.getDataAttributes();
    }

    /***************************************************************************
    *
    * Called when an action is fired.
    *
    **************************************************************************/
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        String action = ev.getActionCommand();
        if ("ok".equals(action)) {
            // Set before dispose, so it is already true when the modal show returns to the caller.
            m_IsOk = true;
            dispose();
        } else if ("cancel".equals(action)) {
            dispose();
        }
    }

    /***************************************************************************
    *
    * Builds the UI.
    *
    * @param attr the data attributes to edit
    *
    **************************************************************************/
    protected void buildUI(DataAttributes attr)
    {
        // Uses the same title key as the single-attribute dialog.
        setTitle(I18N.ENSEMBLE.getString("DataAttributeDialog.TITLE"));
        setModal(true);

        m_DAPanel = new DataAttributesPanel(this, attr, m_ReadOnly);

        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        cont.add(m_DAPanel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = SwingFactory.newOkButton(this);
        ok.setActionCommand("ok");
        // In read-only mode OK is disabled, so the user can only cancel and isOk stays false.
        ok.setEnabled(!m_ReadOnly);
        JButton cancel = SwingFactory.newCancelButton(this);
        cancel.setActionCommand("cancel");
        buttons.add(ok);
        buttons.add(cancel);
        cont.add(buttons, BorderLayout.SOUTH);

        pack();
    }

    private DataAttributesPanel m_DAPanel;
    private boolean m_IsOk;
    private boolean m_ReadOnly;
}
