/*
 * Base panel for forms built from a label and an input, all placed by one ArchLayout. Each add
 * method adds a "-label" component pinned left and its input pinned right. Both are keyed by the
 * same name, so the label can be centered on its input.
 */
package com.alvator.wizard.datasource.jdbc;

import com.alvator.ui.ArchLayout;
import com.alvator.ui.SwingFactory;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

abstract class JDBCDefinitionPanel
extends JPanel {
    protected ArchLayout m_Layout = new ArchLayout();

    public JDBCDefinitionPanel() {
        setLayout(m_Layout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Requires a name ending in "-label". The six-character suffix is stripped to find the
     * component the label centers on, so "host-label" centers on "host".
     */
    protected JLabel addLabel(String name) {
        assert name.endsWith("-label");

        JLabel label = SwingFactory.newLabel(name);

        add(label);
        m_Layout.stickLeft(name);
        m_Layout.vCenter(name, name.substring(0, name.length() - 6));

        return label;
    }

    protected JTextField addField(String name) {
        // The label is added before the input, under the input's name plus "-label".
        addLabel(name + "-label");

        JTextField field = SwingFactory.newTextField(name);

        add(field);
        m_Layout.stickRight(name);

        return field;
    }

    protected JTextArea addTextArea(String name, JTextArea area) {
        area.setName(name);
        addLabel(name + "-label");
        add(area);
        m_Layout.stickRight(name);

        return area;
    }

    protected JComboBox addCombo(String name) {
        addLabel(name + "-label");

        JComboBox box = SwingFactory.newComboBox(name);

        add(name, box);
        m_Layout.stickRight(name);

        return box;
    }
}
