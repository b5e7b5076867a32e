/*
 * Wizard page for multi-pie charts. It builds on CategoryPage and adds one PieTab. ensureChartType
 * installs a new PieType when the chart is not a pie. An existing pie keeps its settings, but its
 * explode percentage is reset to zero. init and applyChanges only delegate to the superclass.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.report2.raw.model.ControlSource;

public class MultiPiePage extends CategoryPage implements IChartProvider {
    public static final String NAME = "MultiPie"; //$NON-NLS-1$
    
    private PieTab m_PieTab;
    
    /*---------------------------------------------------------
     * Constructor
     * -------------------------------------------------------*/
    public MultiPiePage(){
        super(NAME);
        setTitle(Messages.getString("MultiPiePage.TITLE")); //$NON-NLS-1$
    }
    
    /*---------------------------------------------------------
     * Overriding CategoryPage                                */
    /*---------------------------------------------------------*/
    protected void buildCategoryTabs() {
        // The tab receives this page as its chart provider.
        m_PieTab = new PieTab(this);
        addTab(m_PieTab);
    }
    
    protected void updatePanels() {    
        super.updatePanels();
        // The pie tab is refreshed after the inherited category panels.
        m_PieTab.updatePanels(m_Wizard);
    }
    
    protected void init(IChart chart){
        super.init(chart);
    }
    
    protected void applyChanges(IChart chart) {
        super.applyChanges(chart);
    }
    
    /**
     * A new PieType starts with an empty key source, an empty value-source list and an initialized
     * PieUi. When the type is already a pie, only the explode percentage is set to 0.0.
     */
    protected void ensureChartType(IChart chart) {
        if (!(chart.getChartType() instanceof PieType)){ 
            PieType pie = new PieType();
            pie.setKeySource(new ControlSource());
            pie.setValueSource(new ControlSourceList());
            
            PieUi ui = new PieUi();
            ui.init();
            pie.setPieUi(ui);
            
            chart.setChartType(pie);
        } else
            ((PieType)chart.getChartType()).getPieUi().setExplodePercentage(0.0f);
    }
    
    /**
     * Returns false.
     */
    public boolean hasIntervalMarker() {
        // This page offers no interval marker.
        return false;
    }
}
