package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.util.format.IFormat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A modal dialog for editing an IFormat.
 */
public class FormatDialog extends JDialog implements ActionListener {
    private static final String OK = "ok";
    private static final String CANCEL = "cancel";

    private FormatPanel m_FormatPanel;
    private boolean m_IsOk;

    public FormatDialog(JFrame frame, String title, IFormat f, Class<? extends IFormat> type) {
        // Modal, so callers read isOk and getFormat after setVisible(true) returns.
        super(frame, true);
        setTitle(title);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        m_FormatPanel = new FormatPanel(type);
        m_FormatPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_FormatPanel.setFormat(f);
        getContentPane().add(m_FormatPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = SwingFactory.newOkButton(this);
        // Both buttons share this listener, so the action command tells them apart.
        okButton.setActionCommand(OK);
        JButton cancelButton = SwingFactory.newCancelButton(this);
        cancelButton.setActionCommand(CANCEL);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        Bundle.ARCH_MAP.injectComponents("FormatDialog.", buttonPanel);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack runs after all content is added, so the size fits it.
        pack();
    }

    /**
     * Returns the format selected in the dialog.
     *
     * @return IFormat selected in the dialog
     */
    public IFormat getFormat() {
        return m_FormatPanel.getFormat();
    }

    /**
     * Tells if the OK button was pressed in the dialog.
     *
     * @return true if the OK button was pressed, false if not
     */
    public boolean isOk() {
        return m_IsOk;
    }

    /**
     * Every action other than OK closes the dialog as a cancel. Closing the window also leaves
     * m_IsOk false.
     */
    public void actionPerformed(ActionEvent e) {
        if (OK.equals(e.getActionCommand())) m_IsOk = true;
        this.dispose();
    }
} // eof class FormatDialog
