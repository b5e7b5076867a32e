/*
 * Runs the category wizard page with XY settings. It swaps the category-specific tabs for a single
 * XYTab, and keeps that tab in step with the inherited load, apply and enable steps.
 * ensureChartType supplies an XYType whose key source is an empty ControlSource and whose value
 * sources are an empty ControlSourceList.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.report2.raw.model.ControlSource;

/**
 * Wizard page for configuring an XY chart.
 */
public class XYPage extends CategoryPage implements IChartProvider {

    public XYPage() {
        super(NAME);

        setTitle(Messages.getString("XYPage.TITLE"));
    }

    /**
     * Overrides the inherited hook so that the XYTab is the only tab added for this part of the
     * page.
     */
    protected void buildCategoryTabs() {
        m_XYTab = new XYTab();
        addTab(m_XYTab);
    }
    
    protected void updatePanels() {
        super.updatePanels();
        m_XYTab.updatePanels(m_Wizard);
    }

    protected void init(IChart chart) {
        // The inherited tabs load first, then the XY tab binds itself to the chart's XYUi.
        super.init(chart);
        m_XYTab.init(chart);

    }

    protected void applyChanges(IChart chart) {
        // The XY tab is flushed into the XYUi before the inherited apply step runs.
        m_XYTab.exited();
        super.applyChanges(chart);   
    }

    /**
     * An existing XYType is kept; any other type is replaced by a fresh XYType with an initialised
     * XYUi.
     */
    protected void ensureChartType(IChart chart) {
        if (!(chart.getChartType() instanceof XYType)) {
            XYType xyType = new XYType();
            xyType.setKeySource(new ControlSource());
            xyType.setValueSource(new ControlSourceList());
            XYUi xyUi = new XYUi();
            xyUi.init();
            xyType.setXYUi(xyUi);
            chart.setChartType(xyType);
        }
    }

    /**
     * Always returns false for XY charts.
     */
    public boolean hasIntervalMarker() {
        return false;
    }

    public static final String NAME = "XY";

    private XYTab m_XYTab;
}
