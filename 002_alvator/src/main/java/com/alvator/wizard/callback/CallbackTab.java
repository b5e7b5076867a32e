/*
 * Abstract tab for editing a callback's ControlSource. A combo box offers four source kinds, each
 * with its own editor panel in a card layout, and subclasses supply the literal editor through
 * createLiteralPanel. TYPES, TYPE_KEYS and m_Panels are parallel arrays: combo index i names card
 * TYPES[i] and panel m_Panels[i]. Choosing an item switches the card through update. performFinish
 * replaces the callback's ControlSource with the one built by the selected panel.
 */
package com.alvator.wizard.callback;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class CallbackTab extends TabComponent {

    /**
     * The order must match TYPE_KEYS and the indices in buildPanels; for example, "Literal" at
     * index 3 pairs with m_Panels[3].
     */
    public static final String[] TYPES = { "Field", "Script", "URL", "Literal" };

    private static final String[] TYPE_KEYS = { "ControlSource.FIELD", "ControlSource.SCRIPT", "ControlSource.URL",
            "ControlSource.LITERAL" };

    public CallbackTab(CallbackElement callback) {
        m_Callback = callback;
        ControlSource value = callback.getControlSource();
        setBorder(BorderFactory.createEmptyBorder (5, 5, 5, 5));
        setLayout(new BorderLayout());

        // Add The Type Information
        JPanel typeContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        typeContainer.add(SwingFactory.newLabel("control-source-type"));
        m_Type = I18NComboBox.apply(I18NComboBox.buildNames(TYPES, I18N.ERD, TYPE_KEYS));
        // The listener is given this object and the method name "update", so renaming update
        // requires changing this string too.
        m_Type.addItemListener(new CodeBlock(this, "update"));
        typeContainer.add("types", m_Type);
        add(typeContainer, BorderLayout.NORTH);

        // Add The Type Component Editors
        buildPanels(value);
        // Panels are built before the card panel. Each one is cast to JPanel, so every panel,
        // including the subclass's literal panel, must be a JPanel.
        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);
        for (int i = 0; i < m_Panels.length; i++)
            m_Center.add(TYPES[i], (JPanel) m_Panels[i]);
        add(m_Center, BorderLayout.CENTER);
        // Selects the stored source type. If that selects nothing, index 0 ("Field") is chosen, so
        // a selection always exists once construction ends.
        m_Type.setSelectedId(value.getType());
        if (m_Type.getSelectedIndex() < 0) m_Type.setSelectedIndex(0);
        I18N.ERD_MAP.injectComponents("CallbackTab.", this);
    }

    /**
     * Skips switching when nothing is selected.
     */
    public void update() {
        if (m_Type.getSelectedIndex() >= 0)
            m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        SwingUtil.setEnabled (this, b);
        for (int i = 0; i < m_Panels.length; i++)
            SwingUtil.setEnabled ((JPanel) m_Panels[i], b);
    }

    public String getName() {
        return I18N.ERD.getString("CallbackTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("CallbackTab.message");
    }

    public boolean containsProperty(String propertyName) { return false; }

    public void performFinish() {
        // Relies on a selected index, which the constructor guarantees; the chosen panel builds a
        // fresh ControlSource that replaces the callback's current one.
        IDataPanel panel = m_Panels[m_Type.getSelectedIndex()];
        ControlSource value = panel.getControlSource();
        m_Callback.setControlSource(value);
    }

    /**
     * Works only when createLiteralPanel returned an EditorKitPanel; otherwise the cast throws
     * ClassCastException.
     */
    public CallbackDataPage.EditorKitPanel getLiteralPanel() {
        return (CallbackDataPage.EditorKitPanel) m_Panels[3];
    }

    protected void buildPanels(ControlSource value) {
        // The callback's resource provider is passed only to FieldPanel; the other panels are
        // built from the existing ControlSource alone.
        RawReport report = m_Callback.getResourceProvider();
        m_Panels = new IDataPanel[4];
        m_Panels[0] = new FieldPanel(report, m_Callback, value);
        m_Panels[1] = new ScriptPanel(value);
        m_Panels[2] = new URLPanel(value, new String[] { "Text" });
        m_Panels[3] = createLiteralPanel(value);
    }

    protected abstract IDataPanel createLiteralPanel(ControlSource value);

    private CallbackElement m_Callback;
    private IDataPanel[] m_Panels;
    private CardLayout m_CardLayout;
    private I18NComboBox m_Type;
    private JPanel m_Center;
}
