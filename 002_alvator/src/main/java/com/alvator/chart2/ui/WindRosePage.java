/*
 * Configures a wind rose chart as a wizard page. The page first makes sure the chart holds a
 * WindRoseType, then creates tabs for the direction source, the force source, the plot background,
 * the title and the legend. On the first visible pass it loads those values from the chart type
 * into the tabs. Changes reach the chart type in two ways: each tab's exited() callback writes its
 * own value as the user leaves the tab, and applyChanges writes every value again in one pass.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.I18N;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindRoseUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

/**
 * Wizard page for configuring a WindRose chart.
 */
public class WindRosePage extends TypeSpecificPage implements IFinishPage, IChartProvider {

    /**
     * Lets a subclass register under its own page name; unlike the no-argument constructor it sets
     * no title.
     */
    protected WindRosePage(String name) {
        super(name);
    }    

    public WindRosePage() {
        super(NAME);

        setTitle(Messages.getString("WindRose.TITLE"));
    }    

    public String getChartTypeName() {
        return Messages.getString("WindRose.WINDROSE");
    }    

    @Override
    public void setVisible(boolean visible) {

        // ensureChartType must run before init, because init and the tab callbacks cast the chart
        // type to WindRoseType and would throw ClassCastException on any other type.
        if (visible) {
            IChart chart = getChart();
            ensureChartType(chart);
            updatePanels();
            
            // Tabs are loaded from the chart only while m_Initialized is false, so later visits
            // keep whatever the user has typed.
            if (!m_Initialized) {
                init(chart);
            }
        }

        super.setVisible(visible);
    }

    protected void buildTabs() {
        // Each data tab is an anonymous subclass whose exited() pushes its control source straight
        // into the chart's WindRoseType when the user leaves the tab.
        m_DirectionTab = new DataTab(I18N.CHART_UI.getString("WindRosePage.DIRECTION"),
                                     DataTab.ALL_MASK, false) {
            public void exited() {
                ((WindRoseType)WindRosePage.this.getChart().getChartType()).setDirectionSource(getControlSource());
            }
        };

        m_ForceTab = new DataTab(I18N.CHART_UI.getString("WindRosePage.FORCE"),
                                 DataTab.ALL_MASK, false) {
            public void exited() {
                ((WindRoseType)WindRosePage.this.getChart().getChartType()).setForceSource(getControlSource());
            }
        };
        
        addTab(m_DirectionTab);
        addTab(m_ForceTab);

        m_WindTab = new WindRoseTab(getChartTypeName());
        addTab(m_WindTab);

        m_TitleTab = new TitleTab() {
                public void exited() {
                    IChart chart = WindRosePage.this.getChart();
                    chart.getChartType().setTitle(WindRosePage.this.m_TitleTab.getTitle());
                }
            };
        addTab(m_TitleTab);

        m_LegendTab = new LegendTab() {
                public void exited() {
                    IChart chart = WindRosePage.this.getChart();
                    chart.getChartType().setLegend(WindRosePage.this.m_LegendTab.getLegend());
                }
            };
        addTab(m_LegendTab);

        // The superclass hook runs last, so any tabs it adds come after these five.
        super.buildTabs();
    }
    
    protected void updatePanels() {
        // Every tab, including the inherited m_ScriptTab, takes its enabled state from m_Wizard,
        // so buildTabs must have created them first.
        m_DirectionTab.updatePanels(m_Wizard);
        m_ForceTab.updatePanels(m_Wizard);
        m_WindTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
    }

    /**
     * Copies the model into the tabs; m_WindTab.init also binds that tab to the chart's
     * WindRoseUi, which its exited() later writes to.
     */
    protected void init(IChart chart) {
        WindRoseType windRoseType = (WindRoseType)chart.getChartType();

        m_DirectionTab.setControlSource(windRoseType.getDirectionSource());
        m_ForceTab.setControlSource(windRoseType.getForceSource());
        
        m_WindTab.init(chart);

        m_TitleTab.setTitle(windRoseType.getTitle());
        m_LegendTab.setLegend(windRoseType.getLegend());

        super.init(chart);
    }

    protected void applyChanges(IChart chart) {
        // The tab currently shown is flushed first so that its pending edits are not lost;
        // m_Current may be null when no tab has been entered.
        if (m_Current != null) {
            m_Current.exited();
        }
        super.applyChanges(chart);

        WindRoseType windRoseType = (WindRoseType)chart.getChartType();
        windRoseType.setDirectionSource(m_DirectionTab.getControlSource());
        windRoseType.setForceSource(m_ForceTab.getControlSource());
        
        // Writes the background colour into the WindRoseUi captured by m_WindTab.init, so init
        // must have run before this.
        m_WindTab.exited();

        windRoseType.setTitle(m_TitleTab.getTitle());
        windRoseType.setLegend(m_LegendTab.getLegend());
    }
    
    /**
     * An existing WindRoseType is kept untouched so that earlier settings survive; any other type
     * is replaced by a new one with empty direction and force sources and an initialised
     * WindRoseUi.
     */
    protected void ensureChartType(IChart chart) {
        if (!(chart.getChartType() instanceof WindRoseType)) {
            WindRoseType windRoseType = new WindRoseType();
            windRoseType.setDirectionSource(new ControlSource());
            windRoseType.setForceSource(new ControlSource());
            WindRoseUi windRoseUi = new WindRoseUi();
            windRoseUi.init();
            windRoseType.setWindRoseUi(windRoseUi);
            ((Chart)chart).setChartType(windRoseType);
        }
    }

    /**
     * Page name passed to the superclass by the public constructor.
     */
    public static final String NAME = "WindRose";

    /**
     * Direction and force tabs; each edits one ControlSource of the WindRoseType.
     */
    protected DataTab m_DirectionTab, m_ForceTab;

    protected WindRoseTab m_WindTab;

    
    protected TitleTab m_TitleTab;

    protected LegendTab m_LegendTab;

}
