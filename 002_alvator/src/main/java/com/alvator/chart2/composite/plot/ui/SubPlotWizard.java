package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.model.SubPlot;
import com.alvator.data2.DataSchema;
import com.alvator.icons.ChartIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.wizard.chart.IReportInfoProvider;

import java.util.Iterator;

/**
 * The SubPlotWizard handles all of the options for 
 * receiving the composite chart elements.
 *
 */
public class SubPlotWizard extends Wizard implements IChartWizard, IChartData
{
   public static final ElxLoggerJ m_Log =
      ElxLoggerJ.getLogger(SubPlotWizard.class);
   
   private IReportInfoProvider m_Report;
   private SubPlot m_SubPlot;
   private String m_CompositeChartType;

   /**
    * Creates a chart wizard using the chart type and report
    * @param info the report
    * @param subplot the sub plot to edit
    * @param type the type of chart
    * @param readonly makes the wizard read only.
    */
   public SubPlotWizard(IReportInfoProvider info, SubPlot subplot, 
                        String type, boolean readonly)
   {
      super(I18N.ERD.getString("ChartWizard.title"));
      m_Log.debug("Construction");
      setReadOnly(readonly);
      m_SubPlot = subplot;
      m_Report = info;
      m_CompositeChartType = type;
      // Runs after the fields are set, since DataSourcePage is given the sub plot and report.
      buildPages();
   }
   
   /**
    * Creates the installed pages to show.
    */
   protected void buildPages()
   {
      addPage(new DataSourcePage(m_SubPlot, m_Report));
      addPage(new ChooseSubPlotPage());
      addPage(new DataPage());
      
      // setWizard runs only after all pages are added; each page builds its controls there.
      Iterator itr = m_Pages.iterator();
      while(itr.hasNext())
      {
         IWizardPage page = (IWizardPage) itr.next();
         m_Log.debug("setWizard page: " + page.getName());
         page.setWizard(this);
         page.setIcon(ChartIcons.CHART_IMAGE);
      }
   }
   
   private void addPage(IWizardPage page)
   {
      m_Log.debug("Adding page: " + page.getName());
      m_Pages.add(page);
   }

   /**
    * @return the chart holder, null in this case.
    */
   public IChartHolder getChartHolder()
   {
      // A sub plot has no holder of its own.
      return null;
   }

   /**
    * @return the data source path for subsequent addition to the chart.
    */
   public String getDataSourcePath()
   {
      // "DataSource" must match DataSourcePage.NAME or the cast gets a null page.
      return ((DataSourcePage)getPage("DataSource")).getDataSourcePath();
   }
   
   /**
    * @return the range of the data source.
    */
   public String getDataSourceRange()
   {
      return ((DataSourcePage)getPage("DataSource")).getDataSourceRange();
   }
   
   /**
    * @return the schema of the selected data source.
    */
   public DataSchema getSchema()
   {
      return ((DataSourcePage)getPage("DataSource")).getSchema();
   }
   
   public SubPlot getSubPlot()
   {
      return m_SubPlot;
   }
   
   public String getCompositeChartType()
   {
      return m_CompositeChartType;
   }
   
   /**
    * @return true if the page is complete
    */
   public boolean canFinish()
   {
      // if read only then not complete.
      if(isReadOnly ())
      {
         return false;
      }
      // The data source page always reports complete, so only the sub chart choice gates
      // finishing.
      return getPage("ChooseSubChartPage").isPageComplete ();
   }
   
   /**
    * Finishes each of the pages.
    * @return always true.
    */
   public boolean performFinish()
   {
      // Data source is written first, then the sub chart type, then the data; a data source page
      // never shown writes nothing.
      super.performFinish();
      ((DataSourcePage)getPage("DataSource")).doFinish();
      ((ChooseSubPlotPage)getPage("ChooseSubChartPage")).doFinish();
      ((DataPage)getPage("Data")).doFinish();
      return true;
   }
}
