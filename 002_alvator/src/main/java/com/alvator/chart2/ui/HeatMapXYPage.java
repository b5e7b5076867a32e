/*
 * Wizard page for the XY heat map chart, with tabs for the X, Y and value data sources, the colour
 * configuration, the title and the axes. When the page is shown, it first makes sure the chart
 * holds a HeatMapXYType, then refreshes each tab's enabled state from the wizard, and fills the
 * tabs from the chart only while m_Initialized is false. Each tab writes its own values back in
 * exited, and applyChanges flushes the current tab before copying the sources and title onto the
 * chart type.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HeatMapXYUi;
import com.alvator.chart2.model.ICategory3dBaseType;
import com.alvator.chart2.model.IChart;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class HeatMapXYPage extends TypeSpecificPage implements IFinishPage {
    /**
     * Passed to the superclass constructor as the page name.
     */
    public static String NAME = "HeatMapXY";
    private TitleTab m_TitleTab;
    private HeatMapXYAxisTab m_HeatMapXYTab;
    private HeatMapXYConfigTab m_HeatMapXYConfigTab;
    private DataTab m_XTab;
    private DataTab m_YTab;
    private DataTab m_ZTab;

    public HeatMapXYPage() {
        super(NAME);
        setTitle(Messages.getString("HeatMapPageXY.TITLE"));
    }
    
    protected void init(IChart chart) {
        // The cast relies on ensureChartType having run first, as setVisible does.
        HeatMapXYType type = (HeatMapXYType) chart.getChartType();
        m_XTab.setControlSource(type.getXSource());
        m_YTab.setControlSource(type.getYSource());
        m_ZTab.setControlSource(type.getZSource());
        
        m_TitleTab.setTitle(type.getTitle());
        
        m_HeatMapXYTab.init(chart);
        m_HeatMapXYConfigTab.init(chart);
        
        super.init(chart);
    }
    
    public void setVisible(boolean b) {
        if (b) {
            IChart chart = getChart();
            // Must come before init, which casts the chart type to HeatMapXYType.
            ensureChartType(chart);
            updatePanels();
            if (!m_Initialized) {
                init(chart);
            }
        }
        
        super.setVisible(b);
    }
    
    protected void buildTabs() {
        // Each data tab stores its control source on the chart type as soon as the user leaves it.
        m_XTab = new DataTab(Messages.getString("3DCategoryPage.X"), 7, false) {
            public void exited() {
                ICategory3dBaseType chartType = (ICategory3dBaseType) HeatMapXYPage.this.getChart().getChartType();
                chartType.setXSource(getControlSource());
            }
        };
        m_XTab.setShowNumeric(true);
        addTab(m_XTab);
        
        m_YTab = new DataTab(Messages.getString("3DCategoryPage.Y"), 7, false) {
            public void exited() {
                ICategory3dBaseType chartType = (ICategory3dBaseType) HeatMapXYPage.this.getChart().getChartType();
                chartType.setYSource(getControlSource());
            }
        };
        m_YTab.setShowNumeric(true);
        addTab(m_YTab);

        m_ZTab = new DataTab(Messages.getString("BubblePage.VALUE"), 7, false) {
            public void exited() {
                ICategory3dBaseType chartType = (ICategory3dBaseType) HeatMapXYPage.this.getChart().getChartType();
                chartType.setZSource(getControlSource());
            }
        };
        m_ZTab.setShowNumeric(true);
        addTab(m_ZTab);
        
        m_HeatMapXYConfigTab = new HeatMapXYConfigTab();
        addTab(m_HeatMapXYConfigTab);
        
        m_TitleTab = new TitleTab() {
            public void exited() {
                HeatMapXYPage.this.getChart().getChartType().setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        m_HeatMapXYTab = new HeatMapXYAxisTab();
        addTab(m_HeatMapXYTab);
        
        super.buildTabs();
    }

    protected void updatePanels() {
        m_XTab.updatePanels(m_Wizard);
        m_YTab.updatePanels(m_Wizard);
        m_ZTab.updatePanels(m_Wizard);
        
        m_TitleTab.updatePanels(m_Wizard);
        m_HeatMapXYTab.updatePanels(m_Wizard);
        m_HeatMapXYConfigTab.updatePanels(m_Wizard);
    }

    protected void ensureChartType(IChart chart) {
        // A chart of any other type is replaced by a fresh heat map type with empty X, Y and Z
        // sources and an initialised UI object; an existing heat map type is kept as it is.
        if (!(chart.getChartType() instanceof HeatMapXYType)) {
            HeatMapXYType type = new HeatMapXYType();
            type.setXSource(new ControlSource());
            type.setYSource(new ControlSource());
            type.setZSource(new ControlSource());
            HeatMapXYUi ui = new HeatMapXYUi();
            ui.init();
            type.setHeatMapXYUi(ui);

            chart.setChartType(type);
        }
    }

    protected void applyChanges(IChart chart) {
        // The visible tab is flushed first, so edits still in its fields, such as a pending table
        // cell in the config tab, reach the chart type.
        if (m_Current != null) {
            m_Current.exited();
        }
        
        super.applyChanges(chart);
        
        // The sources and title are copied again from the tabs, so they are saved even for tabs
        // the user never left.
        HeatMapXYType type = (HeatMapXYType) chart.getChartType();
        type.setXSource(m_XTab.getControlSource());
        type.setYSource(m_YTab.getControlSource());
        type.setZSource(m_ZTab.getControlSource());
        
        type.setTitle(m_TitleTab.getTitle());
    } 
}
