package com.alvator.wizard.rtf;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A widget for choosing between various control source panels.
 */
public class RTFDataTab extends TabComponent 
{
    
/**
 * These constants are used in the (type) combo box.
 */

    public static final String[] TYPES = { "Field", "Script", "URL", "Literal" };
    
    /**
     * Parallel to TYPES: the entry at each index is the resource key for the type at the same
     * index, so the two arrays must keep the same length and order.
     */
    private static final String[] TYPE_KEYS = { 
        "ControlSource.FIELD", "ControlSource.SCRIPT", "ControlSource.URL", "ControlSource.LITERAL" };

    private RTF m_RTF;
    private I18NComboBox m_Type;
    private CardLayout m_CardLayout;
    private JPanel m_Center;
    private IDataPanel[] m_Panels;

/**
 * Construct a data tab.
 * 
 * @param rtf the RTF object to set data on
 */

    public RTFDataTab(RTF rtf)
    {
        m_RTF = rtf;
        ControlSource cs = m_RTF.getControlSource();
        
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(SwingFactory.newLabel("ControlSource.label"));
        m_Type = I18NComboBox.apply(I18NComboBox.buildNames(TYPES, I18N.ERD, TYPE_KEYS));
        // CodeBlock looks up the method by the string "update", so renaming update() breaks this
        // listener without any compile error.
        m_Type.addItemListener(new CodeBlock(this, "update"));
        top.add(m_Type);
        add(top, BorderLayout.NORTH);
        
        buildPanels(cs);

        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);
        for (int i = 0; i < m_Panels.length; i++) {
            // Each card is named by its TYPES entry, and update() shows cards by that same name,
            // so card index, combo index and panel index all line up.
            m_Center.add(TYPES[i], (JPanel) m_Panels[i]);
        }
        add(m_Center, BorderLayout.CENTER);

        // A stored type that matches no id leaves the selection at -1. The fallback below then
        // picks the first type, so performFinish always has a valid index.
        m_Type.setSelectedId(cs.getType());
        if (m_Type.getSelectedIndex() < 0) {
            m_Type.setSelectedIndex(0);
        }
        I18N.ERD_MAP.injectComponents("RTFDataTab.", this);
    }

    public void update() {
        // Guards against -1, since TYPES[-1] would throw when nothing is selected.
        if (m_Type.getSelectedIndex() >= 0) {
            m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
        }
    }

    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        SwingUtil.setEnabled(this, isEnabled);
        for (int i = 0; i < m_Panels.length; i++) {
            SwingUtil.setEnabled((JPanel) m_Panels[i], isEnabled);
        }
    }

    public String getName() {
        return I18N.ERD.getString("RTFDataTab.name");
    }
    
    public String getMessage() {
        return I18N.ERD.getString("RTFDataTab.message");
    }
    
    /**
     * Determine whether this tab contains some property.
     *
     * @param property the property
     * @return whether this tab contains a widget that controls the specified property
     */

    public boolean containsProperty(String property) {
        return false;
    }

    /**
     * Called when the wizard is finished, to perform any last-minute updates.
     */

    public void performFinish() 
    {
        // The index is at least 0 here because the constructor forced a selection. The panel at
        // that index builds the control source that replaces the RTF's current one.
        ControlSource cs = m_Panels[m_Type.getSelectedIndex()].getControlSource();
        m_RTF.setControlSource(cs);
    }

    protected void buildPanels(ControlSource cs) 
    {
        // datas must be honored in order listed here.
        RawReport report = m_RTF.getResourceProvider();
       
        // Panels must follow TYPES order, because index i serves as both the combo index and the
        // card index.
        m_Panels = new IDataPanel[TYPES.length];
        m_Panels[0] = new FieldPanel(report, m_RTF, cs);
        m_Panels[1] = new RTFScriptPanel(cs);
        m_Panels[2] = new URLPanel(cs, new String[] {"Text"});
        m_Panels[3] = new RTFLiteralPanel(cs);
   }
}
