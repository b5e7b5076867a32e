/*
 * Wizard page that edits a bubble chart: it makes sure the chart holds a BubbleType, fills its
 * tabs from that type and writes their edits back. When shown, setVisible installs a new
 * BubbleType if the chart lacks one, applies the wizard's read-only state to every tab and runs
 * init while the inherited flag allows it. Each tab copies its own value into the chart type when
 * exited. applyChanges first flushes the current tab, then copies every data, title and legend
 * value again. The legend tab and the legend paint tab start from one Legend object, and leaving
 * the legend tab pushes the stored legend into the paint tab.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ICategory3dGroupOnValueType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class BubblePage extends TypeSpecificPage implements IFinishPage {
    /**
     * Page key passed to the superclass constructor; BubbleTab declares the same string as its
     * NAME.
     */
    public static String NAME = "Bubble";

    public BubblePage() {
        super(NAME);
        setTitle(Messages.getString("BubblePage.TITLE"));
    }

    @Override
    protected void init(IChart chart) {
        // The cast holds because setVisible runs ensureChartType before init; any other chart type
        // would throw ClassCastException here.
        BubbleType chartType = (BubbleType) chart.getChartType();

        m_XTab.setControlSource(chartType.getXSource());
        m_YTab.setControlSource(chartType.getYSource());
        m_ZTab.setControlSource(chartType.getZSource());
        m_GroupOnTab.setControlSource(chartType.getGroupOnSource());
        m_TitleTab.setTitle(chartType.getTitle());
        // Both legend tabs receive this same Legend instance, which LegendTab.exited later sets
        // back on the chart type.
        Legend legend = chartType.getLegend();
        m_LegendTab.setLegend(legend);
        m_LegendPaintTab.setLegend(legend);
        // BubbleTab reads the BubbleUi from the chart itself instead of taking values from this
        // method.
        m_BubbleTab.init(chart);
        super.init(chart);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            final IChart chart = getChart();
            // Must come before init, whose BubbleType cast needs the type installed here.
            ensureChartType(chart);
            // Runs on every showing so the tabs follow the wizard's current read-only state.
            updatePanels();
            // init runs only while the inherited m_Initialized flag is false.
            if (!m_Initialized) {
                init(chart);
            }
        }
        super.setVisible(visible);
    }

    @Override
    protected void buildTabs() {
        // The X, Y and value tabs share one pattern: exited casts the chart type to
        // ICategory3dGroupOnValueType and writes the tab's control source into the matching slot.
        m_XTab = new DataTab(Messages.getString("3DCategoryPage.X"), 7, false) {

            @Override
            public void exited() {
                ICategory3dGroupOnValueType chartType =
                        (ICategory3dGroupOnValueType) getChart().getChartType();

                chartType.setXSource(getControlSource());
            }
        };
        m_XTab.setShowNumeric(true);
        addTab(m_XTab);

        m_YTab = new DataTab(Messages.getString("3DCategoryPage.Y"), 7, false) {

            @Override
            public void exited() {
                ICategory3dGroupOnValueType chartType =
                        (ICategory3dGroupOnValueType) getChart().getChartType();

                chartType.setYSource(getControlSource());
            }
        };
        m_YTab.setShowNumeric(true);
        addTab(m_YTab);

        m_ZTab = new DataTab(Messages.getString("BubblePage.VALUE"), 7, false) {

            @Override
            public void exited() {
                ICategory3dGroupOnValueType chartType =
                        (ICategory3dGroupOnValueType) getChart().getChartType();

                chartType.setZSource(getControlSource());
            }
        };
        m_ZTab.setShowNumeric(true);
        addTab(m_ZTab);

        // The group-on tab is built with DataTab.FIELD_MASK instead of 7 and, unlike the other
        // three data tabs, without setShowNumeric.
        m_GroupOnTab = new DataTab(Messages.getString("BubblePage.GROUPON"),
                DataTab.FIELD_MASK, false) {

            @Override
            public void exited() {
                ICategory3dGroupOnValueType chartType =
                        (ICategory3dGroupOnValueType) getChart().getChartType();

                chartType.setGroupOnSource(getControlSource());
            }
        };
        addTab(m_GroupOnTab);
        // Tabs are added in this order: X, Y, value, group-on, bubble, title, legend, legend
        // paint. BubbleTab keeps its own exited, which writes into the chart's BubbleUi.
        m_BubbleTab = new BubbleTab();
        addTab(m_BubbleTab);

        m_TitleTab = new TitleTab() {

            @Override
            public void exited() {
                ChartType chartType = getChart().getChartType();

                chartType.setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        // Leaving the legend tab stores its Legend on the chart type and passes the same object to
        // the paint tab.
        m_LegendTab = new LegendTab() {

            @Override
            public void exited() {
                ChartType chartType = getChart().getChartType();
                Legend legend = m_LegendTab.getLegend();

                chartType.setLegend(legend);
                m_LegendPaintTab.updateLegend(legend);
            }
        };
        addTab(m_LegendTab);

        // The paint tab writes nothing itself on exit; it reloads from the legend the chart type
        // currently holds.
        m_LegendPaintTab = new LegendPaintTab() {

            @Override
            public void exited() {
                ChartType chartType = getChart().getChartType();

                m_LegendPaintTab.updateLegend(chartType.getLegend());
            }
        };
        addTab(m_LegendPaintTab);

        super.buildTabs();
    }

    /**
     * Hands the wizard to every tab; BubbleTab, for one, locks its controls when the wizard is
     * read-only.
     */
    protected void updatePanels() {
        m_XTab.updatePanels(m_Wizard);
        m_YTab.updatePanels(m_Wizard);
        m_ZTab.updatePanels(m_Wizard);
        m_GroupOnTab.updatePanels(m_Wizard);
        m_BubbleTab.updatePanels(m_Wizard);
        m_LegendPaintTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
    }

    @Override
    protected void ensureChartType(IChart chart) {
        if (!(chart.getChartType() instanceof BubbleType)) {
            BubbleType chartType = new BubbleType();

            chartType.setXSource(new ControlSource());
            chartType.setYSource(new ControlSource());
            chartType.setZSource(new ControlSource());
            chartType.setGroupOnSource(new ControlSource());

            BubbleUi ui = new BubbleUi();
            ui.init();
            chartType.setBubbleUi(ui);
            chart.setChartType(chartType);
        }
    }

    @Override
    protected void applyChanges(IChart chart) {
        // Flushes the tab held in m_Current so its last edits reach the chart type before the
        // copies below; skipped when m_Current is null.
        if (m_Current != null) {
            m_Current.exited();
        }
        super.applyChanges(chart);
        // Same cast as in init; it relies on ensureChartType having installed a BubbleType.
        BubbleType chartType = (BubbleType) chart.getChartType();

        chartType.setXSource(m_XTab.getControlSource());
        chartType.setYSource(m_YTab.getControlSource());
        chartType.setZSource(m_ZTab.getControlSource());
        chartType.setGroupOnSource(m_GroupOnTab.getControlSource());
        chartType.setTitle(m_TitleTab.getTitle());
        Legend legend = m_LegendTab.getLegend();
        chartType.setLegend(legend);
        // The paint tab is refreshed with the very Legend just stored, as LegendTab.exited also
        // does.
        m_LegendPaintTab.updateLegend(legend);
    }

    /**
     * All tab fields stay null until buildTabs runs; init, updatePanels and applyChanges
     * dereference them without checks.
     */
    private DataTab m_XTab;
    private DataTab m_YTab;
    private DataTab m_ZTab;
    private DataTab m_GroupOnTab;
    private BubbleTab m_BubbleTab;
    private TitleTab m_TitleTab;
    private LegendTab m_LegendTab;
    private LegendPaintTab m_LegendPaintTab;
}
