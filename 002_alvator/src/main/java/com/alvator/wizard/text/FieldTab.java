/*
 * Swing tab for choosing and editing where a control source gets its value: a field, an operation,
 * a script, a URL or a literal. A combo box in the north picks one of five data panels, which sit
 * as cards in a CardLayout center, and each panel starts from the holder's current ControlSource.
 * A selection change reaches update through itemStateChanged and switches the visible card.
 * performFinish takes the ControlSource from the panel at the selected index and stores it in the
 * holder, so TYPES, TYPE_KEYS and m_Panels must keep one shared index order.
 */
package com.alvator.wizard.text;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IControlSourceHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.OperationPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FieldTab extends TabComponent implements ItemListener {
    /**
     * Entry i here, TYPE_KEYS[i] and m_Panels[i] describe the same source type.
     */
    private static final String[] TYPES = {
            "Field", "Operation", "Script", "URL", "Literal"
    };

    private static final String[] TYPE_KEYS = {
            "ControlSource.FIELD", "ControlSource.OPERATION",
            "ControlSource.SCRIPT", "ControlSource.URL", "ControlSource.LITERAL"
    };

    public FieldTab(IControlSourceHolder holder) {
        // buildPanels casts the holder to RawModelElement to reach its report, so any other holder
        // type fails there.
        assert holder instanceof RawModelElement;

        m_CSHolder = holder;

        ControlSource cs = m_CSHolder.getControlSource();

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new BorderLayout());

        add(buildNorth(), BorderLayout.NORTH);

        // buildNorth has already created m_Type, and the panels must exist before the loop below
        // adds them as cards.
        buildPanels(cs);

        m_CardLayout = new CardLayout();

        m_Center = new JPanel(m_CardLayout);

        Name[] types = getTypes();

        // Panel i is registered under the name of types[i], so the card names line up with the
        // combo entries.
        for (int i = 0; i < m_Panels.length; i++)
            m_Center.add(types[i].getName(), (JPanel)m_Panels[i]);

        add(m_Center, BorderLayout.CENTER);

        // The listener is attached before the initial selection, so a selection change switches
        // the card straight away.
        m_Type.addItemListener(this);

        m_Type.setSelectedId(cs.getType());

        // If the source's type matches no entry, the combo falls back to index 0, the Field panel.
        if (m_Type.getSelectedIndex() < 0)
            m_Type.setSelectedIndex(0);

        I18N.ERD_MAP.injectComponents("FieldTab.", this);
    }

    protected Name[] getTypes() {
        return I18NComboBox.buildNames(TYPES, I18N.ERD, TYPE_KEYS);
    }

    protected JPanel buildNorth() {
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));

        north.add(SwingFactory.newLabel("field-type"));

        m_Type = I18NComboBox.apply(getTypes());

        north.add(m_Type);

        return north;
    }

    public void update() {
        m_CardLayout.show(m_Center, m_Type.getSelectedId());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // SwingUtil handles this tab's own components, and the loop also sets each data panel
        // directly.
        SwingUtil.setEnabled(this, enabled);

        for (int i = 0; i < m_Panels.length; i++)
            ((JPanel)m_Panels[i]).setEnabled(enabled);
    }

// ==========================================================
// Getting description.
// ----------------------------------------------------------

    public String getName() {
        return I18N.ERD.getString("FieldTab.name");
    }

    public String getMessage() {
        return I18N.ERD.getString("FieldTab.message");
    }

    public boolean containsProperty(String propName) {
        // "Field.ControlSource" is the only property this tab reports as its own.
        return "Field.ControlSource".equals(propName);
    }

    public void performFinish() {
        // The combo index selects the panel directly; for example, index 3 takes the URLPanel's
        // source.
        ControlSource cs = m_Panels[m_Type.getSelectedIndex()].getControlSource();

        m_CSHolder.setControlSource(cs);
    }

// ==========================================================
// Listener methods.
// ----------------------------------------------------------

    public void itemStateChanged(ItemEvent e) {
        update();
    }

// ==========================================================
// Internal methods.
// ----------------------------------------------------------

    protected void buildPanels(ControlSource cs) {
        // The constructor's assertion covers this cast; the report gives the Field and Operation
        // panels the data they choose from.
        RawModelElement holder = (RawModelElement)m_CSHolder;

        RawReport report = holder.getResourceProvider();

        // 0       1         2        3       4
        // "Field", "Operation", "Script", "URL", "Literal"
        m_Panels = new IDataPanel[5];

        m_Panels[0] = new FieldPanel(report, holder, cs);
        m_Panels[1] = new OperationPanel(report, holder, cs);
        m_Panels[2] = new ScriptPanel(cs);
        m_Panels[3] = new URLPanel(cs, new String[]{
                "Text"
        });
        m_Panels[4] = new LiteralPanel(cs);
    }

// ==========================================================
// Members.
// ----------------------------------------------------------

    protected IControlSourceHolder m_CSHolder;
    protected I18NComboBox m_Type;

    protected CardLayout m_CardLayout;

    protected JPanel m_Center;

    protected IDataPanel[] m_Panels;
}
