/*
 * Builds a modal dialog of tabbed property panels with OK and Cancel buttons, owned by the frame
 * from UIManager. showNow packs, positions and shows it; OK verifies every panel and applies them
 * all only if each one passes, then closes. The position at closing is kept in a static field
 * shared by all instances, so the next dialog opens where the previous one was closed. In
 * read-only mode OK is disabled and only Cancel closes the dialog.
 */
package com.alvator.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class PropertyDialog {

    protected boolean m_IsEditable;
    protected JDialog m_Dialog;
    protected JTabbedPane m_TabControl;
    protected JButton m_OK;
    protected JButton m_Cancel;

    /**
     * Shared across all dialogs; null until some dialog is first closed by OK or Cancel.
     */
    protected static Point m_Position;

    public PropertyDialog(boolean isEditable) {
        super();
        m_IsEditable = isEditable;
        buildUI();
    }

    private void buildUI() {
        String title;
        if (m_IsEditable) title = "Properties";
        else title = "Properties (Read Only)";
        // Modal, so the setVisible(true) call in showNow blocks until the dialog is hidden.
        m_Dialog = new JDialog(UIManager.getFrame(), title, true);
        m_Dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = m_Dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        m_TabControl = new JTabbedPane(SwingConstants.TOP);
        contentPane.add(m_TabControl, BorderLayout.CENTER);
        JPanel panel = new JPanel();
        m_OK = new JButton("OK");
        m_OK.addActionListener(new OKListener());
        m_OK.setEnabled(m_IsEditable);
        panel.add(m_OK);
        m_Cancel = new JButton("Cancel");
        m_Cancel.addActionListener(new CancelListener());
        panel.add(m_Cancel);
        contentPane.add(panel, BorderLayout.SOUTH);
    }

    public void showDialog() {
        showNow();
    }

    public void showNow() {
        m_Dialog.pack();
        loadProperties();
        // Positioning happens after pack so the size used for centering and screen clamping is the
        // final one.
        m_Dialog.setVisible(true);
    }

    public void disposeDialog() {
        m_Dialog.dispose();
    }

    public void add(String tabName, PropertyPanel control) {
        m_TabControl.addTab(tabName, control);
    }

    public void add(PropertyPanel control) {
        m_TabControl.addTab(control.getPanelName(), control);
    }

    /**
     * Two phases: no panel is applied unless every panel verifies, so one failing panel leaves all
     * values unapplied.
     */
    public boolean apply() {
        if (verify()) {
            doApply();
            return true;
        }
        return false;
    }

    private boolean verify() {
        Component[] panelList = m_TabControl.getComponents();
        for (int i = 0; i < panelList.length; i++) {
            // Both add methods only put PropertyPanel instances into the tabs, which this cast
            // relies on.
            PropertyPanel panel = (PropertyPanel)panelList[i];
            if (!panel.verify()) return false;
        }
        return true;
    }

    private void doApply() {
        Component[] panelList = m_TabControl.getComponents();
        for (int i = 0; i < panelList.length; i++) {
            PropertyPanel panel = (PropertyPanel)panelList[i];
            panel.apply();
        }
    }

    void loadProperties() {
        // The first dialog is centered on the owner frame; later ones reuse the saved position,
        // and both are then clamped onto the screen.
        if (m_Position == null) {
            m_Dialog.setLocationRelativeTo(UIManager.getFrame());
        } else {
            m_Dialog.setLocation(m_Position.x, m_Position.y);
        }
        UIManager.constrainToScreen(m_Dialog);
    }

    void saveProperties() {
        m_Position = m_Dialog.getLocation();
    }

    Dialog getDialog() {
        return m_Dialog;
    }

    class OKListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // When verification fails the dialog stays open and its position is not saved.
            if (apply()) {
                saveProperties();
                getDialog().setVisible(false);
                getDialog().dispose();
            }
        }
    }

    class CancelListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            saveProperties();
            getDialog().setVisible(false);
            getDialog().dispose();
        }
    }
}
