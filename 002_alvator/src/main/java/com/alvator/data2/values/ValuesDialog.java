/*
 * Hosts a ValuesPanel above a close button. Callers pass column statistics through setColumnInfo,
 * which forwards them to the panel. Closing disposes the window.
 */
package com.alvator.data2.values;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
   A dialog for displaying column information.
*/
public class ValuesDialog extends EscapableDialog {

    public ValuesDialog(final JFrame owner) {
        super(owner);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(I18N.ENSEMBLE.getString("ValuesDialog.TITLE"));
        setLayout(m_Layout);
        ((JComponent)getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        add("values", m_ValuesPanel);
        JButton closeButton = SwingFactory.newCloseButton();
        closeButton.addActionListener(new CodeBlock(this, "close"));
        add("close", closeButton);
        m_Layout.stickTop("values");
        m_Layout.stickLeft("values");
        m_Layout.stickRight("values", 5);
        m_Layout.stickBottom("close");
        m_Layout.stickRight("close", 10);
        // The panel fills the top and sides and ends five pixels above the button, which is
        // anchored bottom right.
        m_Layout.putAbove("values", "close", 5);
        pack();
        // The fixed size set after pack replaces the packed size.
        setSize(new Dimension(600, 420));
    }

    public void setColumnInfo(final ColumnInfo info) {
        m_ValuesPanel.load(info);
    }

    /**
     * Disposes rather than hides, matching the DISPOSE_ON_CLOSE setting.
     */
    public void close() {
        dispose();
    }

    private final ArchLayout m_Layout = new ArchLayout();
    private final ValuesPanel m_ValuesPanel = new ValuesPanel();
}
