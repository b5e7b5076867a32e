package com.alvator.wizard.chart;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.composite.ui.ChartConfigPage;
import com.alvator.chart2.composite.ui.ChooseCompositeChartPage;
import com.alvator.chart2.composite.ui.SubPlotPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.icons.ChartIcons;
import org.jdom.Document;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.awt.Dimension;

import nucleus.Elixir;

/**
 * Contains the data source holder
 * and other pages to configure the composite chart.
 */
public class CompositeChartWizard extends Wizard implements IChartHolder, IChartWizard, IChartData {
  /*----------------------------------------
   |                      C O N S T R U C T O R S                       |
   ----------------------------------------*/
  
  public CompositeChartWizard(CompositeChart chart, boolean readOnly){
    super(I18N.ERD.getString("CompositeChartWizard.title"));
    setReadOnly(readOnly);

    m_Chart = chart;
    // The chart must sit in a chunk whose section has a RawReport. The assert below only runs when
    // assertions are enabled.
    m_Report = new ReportInfo(m_Chart);

    buildPages();
  }

  /*----------------------------------------
   |                      P U B L I C  M E T H O D S                    |
   ----------------------------------------*/
 
  public boolean isStandardSize(){
    return(false);
  }

  public Dimension getSize(){
    return(new Dimension(550, 480));
  }

  public IChartHolder getChartHolder(){
    return(this);
  }

  public CompositeChart getRawChart(){
    return(m_Chart);
  }

  public Document getChartDocument(){
    return(m_Chart.getDocument());
  }

  /**
   * Stores the given document in the chart.
   *
   * @param	document	the DOM document
   */
  public void setChartDocument(Document document){
    m_Chart.setDocument(document);
  }

  public IReportInfoProvider getReportProvider(){
    return(m_Report);
  }

  /**
   * Called when the user hits the finish button.
   */
  public boolean performFinish(){
    // Call finish page
    for (int i = m_Pages.size() - 1; i >= 0; --i) {
      // Pages finish from last to first, so config, sub-plot and then the chooser, all before the
      // base finish runs.
      IWizardPage page = m_Pages.get(i);

      if (page instanceof IFinishPage)
        ((IFinishPage) page).doFinish();
    }

    // Unlike ChartWizard, the base finish runs after the pages have finished.
    super.performFinish();
    // The designer's picture of the chart is dropped, so it is drawn anew from the changes.
    m_Chart.setImage(null);

    return(true);
  }

  public String getDataSourcePath(){
    
    // The section's data source name is resolved through the raw report. An unknown name gives
    // null.
    String dataSourceName = m_Report.getSection().getDataSource();
    DataSource dataSource = m_Report.getRawReport().getDataSource(dataSourceName);

    if(dataSource != null){
      return(dataSource.getDataSourceName());
    }

    return(null);
  }

  public String getDataSourceRange(){
    // A composite chart has no data source range, so this is always null.
    return(null);
  }

  public DataSchema getSchema(){
    DataSourceManager dsManager = Elixir.get(DataSourceManager.class);

    String dataSourceName = m_Report.getSection().getDataSource();
    DataSource dataSource = m_Report.getRawReport().getDataSource(dataSourceName);

    if(dataSource != null){
      try{
        // Any failure, including an unresolved data source, is printed and null is returned.
        return(dsManager.getDataSource(dsManager, dataSource.getDataSourceName()).getSchema());
      } catch(Throwable e){
        e.printStackTrace();
      }
    }

    return(null);
  }

  /*----------------------------------------
   |                      I N N E R   C L A S S E S                     |
   ----------------------------------------*/
  
  /**
   * Implements the report information provider for the
   * composite chart wizard. The element must be a chart element.
   */
  public class ReportInfo implements IReportInfoProvider{
    public ReportInfo(CompositeChart chart){
      m_Chunk = chart.getChunk();
      m_Section = m_Chunk.getSection();
      m_RawReport = m_Section.getRawReport();
      // With assertions disabled, a null report passes and only fails later, when it is used.
      assert (m_RawReport != null);
    }

    public Chunk getChunk(){
      return(m_Chunk);
    }

    public RawReport getRawReport(){
      return(m_RawReport);
    }

    public Section getSection(){
      return(m_Section);
    }

    private Chunk m_Chunk;
    private Section m_Section;
    private RawReport m_RawReport;
  }

  /*----------------------------------------
   |                      P R O T E C T E D   M E T H O D S             |
   ----------------------------------------*/
  
  /**
   * Builds the pages required for the chart. This method is only called once.
   */
  private void buildPages(){
    //Display the Choose Chart page
    addPage(new ChooseCompositeChartPage());
    // Insertion order is chooser, sub-plot, config; performFinish walks this order in reverse.
    addPage(new SubPlotPage(ChartConfigPage.NAME));
    addPage(new ChartConfigPage());

    for(IWizardPage page:m_Pages){
      m_Log.debug("setWizard page: " + page.getName());

      page.setWizard(this);
      page.setIcon(ChartIcons.CHART_IMAGE);
    }
  }

  private void addPage(IWizardPage page){
    m_Log.debug("Adding page: " + page.getName());
    m_Pages.add(page);
  }

  /**
   * Determines if the finish button can be pressed.
   * @return	true if the wizard is able to finish.
   */
  public boolean canFinish(){
    if(isReadOnly()){
      return(false);
    } else{
      // Only the chooser page's completion decides whether the wizard can finish.
      IWizardPage page = getPage("ChooseCompositeChart");

      return(page.isPageComplete());
    }
  }

  /*----------------------------------------
   |                      I N S T A N C E   V A R I A B L E S           |
   ----------------------------------------*/
  
  private IReportInfoProvider m_Report;
  private final CompositeChart m_Chart;

  /**
   * This class logs under the ChartWizard logger name.
   */
  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ChartWizard.class);
}
