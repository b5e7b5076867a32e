/*
 * Provides a Swing tab that edits a WindType's WindUi: the plot background colour, one axis, and
 * whether domain and range gridlines are shown. The constructor has the colour and axis panels add
 * their parts under the "bg" and "x" prefixes, then lays them out with ArchLayout. Below them it
 * puts a label and two gridline checkboxes in one row. init binds the tab to the chart's WindUi
 * and fills every control from it. exited writes all four values back to that same WindUi, so init
 * has to run before exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.WindUi;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

class WindTab extends TabComponent {

    /**
     * Layout names of components that the panels add under their prefixes; "x-label" is the axis
     * panel's label.
     */
    public static final String BG_BUTTON = "bg-button";

    public static final String X_LABEL = "x-label";
    
    public static final String GRIDLINES_LABEL = "gridlines-label";

    public static final String DOMAIN_GRIDLINES = "domain-gridlines";

    public static final String RANGE_GRIDLINES = "range-gridlines";
    

    public WindTab(String name) {
        m_Name = name;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(m_Layout);

        m_Background = new ColorPanel(Messages.getString("WindTab.PLOT_BACKGROUND"));
        m_XAxisPanel = new AxisPanel(Messages.getString("WindTab.X_AXIS"));

        m_Background.build(this, "bg");
        m_XAxisPanel.build(this, "x");
        
        m_Layout.stickTop(BG_BUTTON);
        // Both name components sit 10 to the right of the button column, given here as one
        // comma-separated list.
        m_Layout.putRight(BG_BUTTON, "x-name,bg-name", 10);

        // The axis row starts 5 below the background button.
        m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);

        m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
        m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));

        add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
        add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
        add(RANGE_GRIDLINES, m_RangeGridlinesVisible);

        // Gridline row: the label is pinned to the left edge, the domain checkbox sits 2 below the
        // axis label, and the range checkbox sits 2 to its right. The label and the range checkbox
        // are centred vertically on the domain checkbox so that all three line up.
        m_Layout.stickLeft(GRIDLINES_LABEL);
        m_Layout.alignBelow(DOMAIN_GRIDLINES, X_LABEL, 2);
        m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 2);
        m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
        m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
    }

    public String getName() {
        return m_Name;
    }
    
    public String getMessage() {
        return Messages.getString("WindTab.MESSAGE");
    }

    /**
     * The panel labelled as the X axis is bound to the WindUi's value axis, and exited stores it
     * back there.
     */
    public void init(IChart chart) {
        m_WindUi = ((WindType)chart.getChartType()).getWindUi();                
        m_Background.setColor(m_WindUi.getPlotBackground());        
        m_XAxisPanel.setAxis(m_WindUi.getValueAxis());
        m_DomainGridlinesVisible.setSelected(m_WindUi.isDomainGridlinesVisible());
        m_RangeGridlinesVisible.setSelected(m_WindUi.isRangeGridlinesVisible());
    }

    /**
     * Writes to the WindUi cached by init; if exited is called before init, a NullPointerException
     * follows.
     */
    public void exited() {
        m_WindUi.setPlotBackground(m_Background.getColor());
        m_WindUi.setValueAxis(m_XAxisPanel.getAxis());
        m_WindUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
        m_WindUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
    }

    public void updatePanels(IWizard wizard) {
        // The color and axis panels and the gridline checkboxes follow the read-only flag.
        final boolean enabled = !wizard.isReadOnly();
        m_Background.setEnabled(enabled);
        m_XAxisPanel.setEnabled(enabled);
        m_DomainGridlinesVisible.setEnabled(enabled);
        m_RangeGridlinesVisible.setEnabled(enabled);
    }

    public void performFinish() {
    }

    private ArchLayout m_Layout = new ArchLayout();

    private String m_Name;
    
    private ColorPanel m_Background;

    private AxisPanel m_XAxisPanel;

    protected JCheckBox m_DomainGridlinesVisible;

    protected JCheckBox m_RangeGridlinesVisible;

    private WindUi m_WindUi;
}
