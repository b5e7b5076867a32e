/*
 * Wizard page that turns a chart into a high-low chart and edits it through the data, high-low,
 * title and legend tabs plus the base page's script tab. Showing the page replaces any other chart
 * type with a fresh HighLowType, refreshes every tab from the wizard, and loads the chart into the
 * tabs unless the page is already initialized. applyChanges pushes edits back: the open tab
 * flushes first, then the data and high-low tabs write their own state, and title and legend are
 * copied onto the type.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class HighLowPage extends TypeSpecificPage 
  implements IFinishPage, IChartProvider
{
  public static final String NAME = "HighLow"; //$NON-NLS-1$
  
  /**
   * Lets subclasses register under another page name, without setting the default title.
   */
  protected HighLowPage(String name)
  {
    super(name);
  }
  
  public HighLowPage()
  {
    super(NAME);
    setTitle(Messages.getString("HighLowPage.TITLE")); //$NON-NLS-1$
  }
  
  public String getChartTypeName()
  {
    return Messages.getString("HighLowPage.HIGHLOW"); //$NON-NLS-1$
  }
  
  /** @see javax.swing.JComponent#setVisible(boolean) */
  public void setVisible(boolean visible)
  {
    if (visible)
    {
      IChart chart = getChart();
      // Must run before updatePanels and init, because the tabs cast the chart type to
      // HighLowType.
      ensureChartType(chart);
      updatePanels();
      if (!m_Initialized) init(chart);
    }
    
    super.setVisible(visible);
  }
  
  /** @see com.alvator.chart2.ui.TypeSpecificPage#buildTabs() */
  protected void buildTabs()
  {
    m_DataTab = new HighLowDataTab(this);
    addTab(m_DataTab);
    
    m_HighLowTab = new HighLowTab(getChartTypeName());
    addTab(m_HighLowTab);
    
    // Title and legend tabs are anonymous subclasses so that leaving them writes straight to the
    // chart type read through getChart at that moment.
    m_TitleTab = new TitleTab()
    {
      public void exited()
      {
        getChart().getChartType().setTitle(m_TitleTab.getTitle());
      }
    };
    addTab(m_TitleTab);
    
    m_LegendTab = new LegendTab()
    {
      public void exited()
      {
        getChart().getChartType().setLegend(m_LegendTab.getLegend());
      }
    };
    addTab(m_LegendTab);
    
    super.buildTabs();
  }
  
  protected void updatePanels()
  {
    m_DataTab.updatePanels(m_Wizard);
    m_HighLowTab.updatePanels(m_Wizard);
    
    m_TitleTab.updatePanels(m_Wizard);
    m_LegendTab.updatePanels(m_Wizard);
    m_ScriptTab.updatePanels(m_Wizard);
  }
  
  /** @see com.alvator.chart2.ui.TypeSpecificPage#init(com.alvator.chart2.model.IChart) */
  protected void init(IChart chart)
  {
    HighLowType ri = (HighLowType)chart.getChartType();
    
    m_DataTab.init(chart);
    m_HighLowTab.init(chart);
    
    m_TitleTab.setTitle(ri.getTitle());
    m_LegendTab.setLegend(ri.getLegend());
    
    super.init(chart);
  }
  
  /** @see com.alvator.chart2.ui.TypeSpecificPage#applyChanges(com.alvator.chart2.model.IChart) */
  protected void applyChanges(IChart chart)
  {
    // Flushes the tab currently open so its last edits reach the chart before the rest is applied.
    if (m_Current != null) m_Current.exited();
    super.applyChanges(chart);

    HighLowType ri = (HighLowType)chart.getChartType();
    
    // The data tab writes to the chart from getChart, not to the chart argument, while title and
    // legend go to the argument's type.
    m_DataTab.exited();
    m_HighLowTab.exited();
    
    ri.setTitle(m_TitleTab.getTitle());
    ri.setLegend(m_LegendTab.getLegend());
  }
  
  /** @see com.alvator.chart2.ui.TypeSpecificPage#ensureChartType(com.alvator.chart2.model.IChart) */
  protected void ensureChartType(IChart chart)
  {
    // An existing HighLowType keeps its settings; only a missing or different type is replaced,
    // with six empty sources and an initialized HighLowUi so the tabs have objects to read.
    if (!(chart.getChartType() instanceof HighLowType))
    {
      HighLowType ri = new HighLowType();
      ri.setDateSource(new ControlSource());
      ri.setHighSource(new ControlSource());
      ri.setLowSource(new ControlSource());
      ri.setOpenSource(new ControlSource());
      ri.setCloseSource(new ControlSource());
      ri.setVolumeSource(new ControlSource());

      HighLowUi ui = new HighLowUi();
      ui.init();
      ri.setHighLowUi(ui);

      chart.setChartType(ri);
    }
  }
  
  protected HighLowDataTab m_DataTab;
  protected HighLowTab m_HighLowTab;
  protected TitleTab m_TitleTab;
  protected LegendTab m_LegendTab;
}
