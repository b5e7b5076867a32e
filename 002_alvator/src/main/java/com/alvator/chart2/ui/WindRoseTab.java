/*
 * Provides the single-colour tab of the wind rose page, which edits the plot background of a
 * chart's WindRoseUi. init takes that WindRoseUi from the chart's WindRoseType and shows its
 * colour, and exited writes the chosen colour back to the same object. updatePanels enables the
 * colour panel only when the wizard is not read-only.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindRoseUi;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class WindRoseTab extends TabComponent {

    /**
     * Layout key of the colour button; "bg-button" and "bg-name" are not added in this class but
     * come from the "bg" prefix passed to build.
     */
    public static final String BG_BUTTON = "bg-button";
    
    public WindRoseTab(String name) {
        m_Name = name;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(m_Layout);

        m_Background = new ColorPanel(Messages.getString("WindRoseTab.PLOT_BACKGROUND"));

        m_Background.build(this, "bg");
        
        m_Layout.stickTop(BG_BUTTON);
        // Places the colour name 10 to the right of the button.
        m_Layout.putRight(BG_BUTTON, "bg-name", 10);
    }

    public String getName() {
        return m_Name;
    }
    
    public String getMessage() {
        return Messages.getString("WindTab.MESSAGE");
    }

    public void init(IChart chart) {
        m_WindRoseUi = ((WindRoseType)chart.getChartType()).getWindRoseUi();
        m_Background.setColor(m_WindRoseUi.getPlotBackground());        
    }

    /**
     * Depends on init having set m_WindRoseUi; if exited is called before init, a
     * NullPointerException follows.
     */
    public void exited() {
        m_WindRoseUi.setPlotBackground(m_Background.getColor());
    }

    public void updatePanels(IWizard wizard) {
        final boolean enabled = !wizard.isReadOnly();
        m_Background.setEnabled(enabled);
    }

    public void performFinish() {
    }

    private ArchLayout m_Layout = new ArchLayout();

    private String m_Name;
    
    private ColorPanel m_Background;

    private WindRoseUi m_WindRoseUi;
}
