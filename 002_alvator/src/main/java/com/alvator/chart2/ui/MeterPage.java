/*
 * Wizard page for meter charts. When the page is shown, it makes sure the chart holds a MeterType,
 * replacing any other type with defaults, then refreshes the title and enabled state. On a first
 * showing it also loads the control source, title and legend into their tabs before calling the
 * inherited init. Each tab's exited() override copies its fields into the chart type. applyChanges
 * flushes the current tab and then writes data, title and legend once more. MeterTab reads and
 * writes the meter settings itself through its page reference.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class MeterPage extends TypeSpecificPage implements IFinishPage {    
    public static final String NAME = "Meter"; //$NON-NLS-1$
    private DataTab m_DataTab;
    private MeterTab m_MeterTab;
    private TitleTab m_TitleTab;
    private LegendTab m_LegendTab;
        
    public MeterPage(){
        super(NAME);
        setTitle(Messages.getString("MeterPage.METER"));
    }
    
    public void setVisible(boolean visible){
        if (visible){
            IChart chart = getChart();
            // This must run before the MeterType cast below, because the chart may still hold
            // another chart type.
            ensureChartType(chart);
            
            String title = getTypeTitle(chart); 
            setTitle(title);
            // The hard-coded index 1 depends on tab order: in buildTabs the meter tab is the
            // second tab added.
            m_Tabs.setTitleAt(1, title);
            updatePanels();
            
            // Guarded by the inherited flag, so the tabs are loaded from the model only while it
            // is false and later showings keep what the user typed.
            if (!m_Initialized){
                MeterType chartType = (MeterType)chart.getChartType();
                
                m_DataTab.setControlSource(chartType.getControlSource());
                m_TitleTab.setTitle(chartType.getTitle());
                m_LegendTab.setLegend(chartType.getLegend());
                
                super.init(chart);
            }
        }
        // Called for both true and false, so hiding the page also reaches the superclass.
        super.setVisible(visible);
    }

    protected void updatePanels() {
        m_DataTab.updatePanels(m_Wizard);
        m_MeterTab.updatePanels(m_Wizard);
        m_TitleTab.updatePanels(m_Wizard);
        m_LegendTab.updatePanels(m_Wizard);
        m_ScriptTab.updatePanels(m_Wizard);
    }

    /**
     * Returns the same fixed title whatever the chart holds.
     */
    protected String getTypeTitle(IChart chart) {
        return Messages.getString("MeterPage.METER"); //$NON-NLS-1$
    }

    /*---------------------------------------------------------*/
    /* Overriding TypeSpecificPage                                */
    /*---------------------------------------------------------*/
    protected void buildTabs() {     
        // The anonymous override writes the tab's control source into the chart's MeterType
        // whenever the user leaves this tab.
        m_DataTab = new DataTab(Messages.getString("MeterPage.DATA"), 7, false){ //$NON-NLS-1$
            public void exited(){
                MeterType type = (MeterType)MeterPage.this.getChart().getChartType();
                type.setControlSource(getControlSource());
            }

        };
        addTab(m_DataTab);
        
        // The meter tab gets the page so its entered and exited methods can reach the current
        // chart themselves.
        m_MeterTab = new MeterTab(this);
        addTab(m_MeterTab);
        
        m_TitleTab = new TitleTab(){
            public void exited(){
                MeterPage.this.getChart().getChartType().setTitle(m_TitleTab.getTitle());
            }
        };
        addTab(m_TitleTab);

        m_LegendTab = new LegendTab(){
            public void exited(){
                MeterPage.this.getChart().getChartType().setLegend(m_LegendTab.getLegend());
            }
        };
        addTab(m_LegendTab);
        
        // Any tabs the superclass adds come after these four.
        super.buildTabs();
    }
    
    protected void applyChanges(IChart chart) {
        // exited() is the hook that copies a tab's fields into the chart. Calling it for the tab
        // on screen saves edits the user made without switching tabs. For MeterTab it is the only
        // path by which meter settings reach the model.
        if (m_Current != null) m_Current.exited();
        super.applyChanges(chart);
        MeterType type = (MeterType)chart.getChartType();
        
        // Writes data, title and legend again, even when exited() has already copied them.
        type.setControlSource(m_DataTab.getControlSource());
        type.setTitle(m_TitleTab.getTitle());
        type.setLegend(m_LegendTab.getLegend());
    }
    
    /**
     * Default source for a new meter chart, with type "Field".
     */
    private ControlSource initData() {              
        ControlSource src = new ControlSource();
        src.setType("Field"); 
        return src;
    }
    
    /**
     * A chart that already holds a MeterType is left untouched. Any other type is replaced by a
     * new MeterType with a default control source and an initialized MeterUi.
     */
    protected void ensureChartType(IChart chart) {
        if (!(chart.getChartType() instanceof MeterType)){ 
            MeterType meter = new MeterType();
            meter.setControlSource(initData());
            MeterUi ui = new MeterUi();
            ui.init();
            
            meter.setMeterUi(ui);
            chart.setChartType(meter);
        }
    }
}
