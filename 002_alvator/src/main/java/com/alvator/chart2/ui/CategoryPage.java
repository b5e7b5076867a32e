/*
 * Abstract wizard page for category charts: it keeps the chart on a CategoryType, loads key,
 * values, title, legend and an optional interval marker into tabs, and writes them back.
 * setVisible installs the type if needed, refreshes each tab's read-only state and runs init while
 * the inherited flag allows it. buildTabs adds the key and values tabs, then the subclass tabs
 * from buildCategoryTabs, then title, legend, legend paint and, when hasIntervalMarker is true,
 * the interval-marker tab. Each tab writes back on exit, and applyChanges flushes the current tab
 * before copying key, values, title and legend again.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.IGroupSourceProvider;
import com.alvator.chart2.model.IntervalMarker;
import com.alvator.chart2.model.Legend;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public abstract class CategoryPage extends TypeSpecificPage implements IFinishPage {
    public CategoryPage(String name) {
        super(name);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            final IChart chart = getChart();
            // Installs the CategoryType before init casts it to ICategoryType.
            ensureChartType(chart);
            updatePanels();
            if (!m_Initialized) {
                // Runs only while the inherited m_Initialized flag is false.
                init(chart);
            }
        }
        super.setVisible(visible);
    }

    @Override
    protected void buildTabs() {
        // exited stores this tab's source as the key source and, when the type also provides a
        // group-on source that is already set, replaces it with the same key source; a null
        // group-on source stays null.
        m_DataTab = new DataTab(Messages.getString("CategoryPage.KEY"),
                5, false) {

            @Override
            public void exited() {
                ICategoryType chartType = (ICategoryType) getChart().getChartType();

                chartType.setKeySource(getControlSource());
                if (chartType instanceof IGroupSourceProvider) {
                    IGroupSourceProvider provider = (IGroupSourceProvider) chartType;

                    if (provider.getGroupOnSource() != null) {
                        provider.setGroupOnSource(getControlSource());
                    }
                }
            }
        };
        addTab(m_DataTab);

        // The values tab receives the wizard and the mask returned by getValuesTypes.
        m_ValuesTab = new DataListTab(m_Wizard, Messages.getString("CategoryPage.VALUES"),
                getValuesTypes());
        addTab(m_ValuesTab);

        // Subclass tabs go between the values tab and the title tab.
        buildCategoryTabs();

        m_TitleTab = new TitleTab() {

            @Override
            public void exited() {
                ChartType chartType = getChart().getChartType();

                chartType.setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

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

        m_LegendPaintTab = new LegendPaintTab() {

            @Override
            public void exited() {
                ChartType chartType = getChart().getChartType();

                m_LegendPaintTab.updateLegend(chartType.getLegend());
            }
        };
        addTab(m_LegendPaintTab);

        // The tab exists only when hasIntervalMarker is true, and updatePanels and init repeat the
        // same check, so the method must give one answer for the page's whole life or those calls
        // reach a null m_IntervalMarkerTab.
        if (hasIntervalMarker()) {
            m_IntervalMarkerTab = new IntervalMarkerTab() {

                @Override
                public void exited() {
                    // For chart types other than CategoryType, leaving this tab changes nothing.
                    if (getChart().getChartType() instanceof CategoryType) {
                        CategoryType type = (CategoryType) getChart().getChartType();

                        // The marker list is cleared and given the tab's single marker: a type
                        // holding three markers ends with one.
                        type.removeAllIntervalMarkers();
                        type.addIntervalMarker(m_IntervalMarkerTab.getIntervalMarker());
                    }
                }
            };
            addTab(m_IntervalMarkerTab);
        }

        super.buildTabs();
    }

    /**
     * Mask handed to DataListTab; subclasses override this to pass a different one.
     */
    protected int getValuesTypes() {
        return 135;
    }

    /**
     * Hook for subclass tabs, called from buildTabs.
     */
    protected abstract void buildCategoryTabs();

    /**
     * m_ScriptTab is inherited from the superclass.
     */
    protected void updatePanels() {
        m_DataTab.updatePanels(m_Wizard);
        m_ValuesTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_LegendPaintTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
        if (hasIntervalMarker()) {
            m_IntervalMarkerTab.updatePanels(m_Wizard);
        }
    }

    @Override
    protected void init(IChart chart) {
        ICategoryType chartType = (ICategoryType) chart.getChartType();

        m_DataTab.setControlSource(chartType.getKeySource());
        m_ValuesTab.setControlSourceList(chartType.getValueSource());
        m_TitleTab.setTitle(chartType.getTitle());
        Legend legend = chartType.getLegend();
        m_LegendTab.setLegend(legend);
        m_LegendPaintTab.setLegend(legend);
        // Only the first marker is edited; with none, a new IntervalMarker is edited and reaches
        // the chart when the tab is exited.
        if (chartType instanceof CategoryType && hasIntervalMarker()) {
            CategoryType categoryType = (CategoryType) chartType;
            IntervalMarker intervalMarker = null;

            if (categoryType.getIntervalMarkerCount() > 0) {
                intervalMarker = categoryType.getIntervalMarker(0);
            } else {
                intervalMarker = new IntervalMarker();
            }

            m_IntervalMarkerTab.setIntervalMarker(intervalMarker);
        }
        super.init(chart);
    }

    /**
     * Must be called after buildTabs, which creates m_DataTab.
     */
    protected void setDataTabShowNumeric(boolean flag) {
        m_DataTab.setShowNumeric(flag);
    }

    @Override
    protected void applyChanges(IChart chart) {
        if (m_Current != null) {
            m_Current.exited();
        }
        super.applyChanges(chart);

        // The cast needs an ICategoryType, which ensureChartType installs.
        ICategoryType chartType = (ICategoryType) chart.getChartType();

        chartType.setKeySource(m_DataTab.getControlSource());
        chartType.setValueSource(m_ValuesTab.getControlSourceList());
        chartType.setTitle(m_TitleTab.getTitle());
        chartType.setLegend(m_LegendTab.getLegend());
        // Reads the legend back from the chart type so the paint tab matches what was stored.
        m_LegendPaintTab.updateLegend(chartType.getLegend());
    }

    @Override
    protected void ensureChartType(IChart chart) {
        // An existing CategoryType is kept as is; anything else is replaced by a new one with an
        // empty key source, an empty value list and an initialised CategoryUi.
        if (!(chart.getChartType() instanceof CategoryType)) {
            CategoryType chartType = new CategoryType();

            chartType.setKeySource(new ControlSource());
            chartType.setValueSource(new ControlSourceList());

            CategoryUi ui = new CategoryUi();
            ui.init();
            chartType.setCategoryUi(ui);
            chart.setChartType(chartType);
        }
    }

    /**
     * Defaults to true; a subclass returning false gets no interval-marker tab.
     */
    public boolean hasIntervalMarker() {
        return true;
    }

    private DataTab m_DataTab;
    private DataListTab m_ValuesTab;

    /**
     * Protected so subclasses can use the shared title and legend tabs.
     */
    protected TitleTab m_TitleTab;
    protected LegendTab m_LegendTab;
    protected LegendPaintTab m_LegendPaintTab;

    protected IntervalMarkerTab m_IntervalMarkerTab;
}
