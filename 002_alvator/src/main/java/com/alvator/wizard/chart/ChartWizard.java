package com.alvator.wizard.chart;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.IChartHolder;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.ui.AreaPage;
import com.alvator.chart2.ui.BarPage;
import com.alvator.chart2.ui.BubblePage;
import com.alvator.chart2.ui.CandlestickPage;
import com.alvator.chart2.ui.ChooseChartPage;
import com.alvator.chart2.ui.ColumnPage;
import com.alvator.chart2.ui.GanttPage;
import com.alvator.chart2.ui.HeatMapXYPage;
import com.alvator.chart2.ui.HighLowPage;
import com.alvator.chart2.ui.LinePage;
import com.alvator.chart2.ui.MeterPage;
import com.alvator.chart2.ui.MultiPiePage;
import com.alvator.chart2.ui.PiePage;
import com.alvator.chart2.ui.PolarPage;
import com.alvator.chart2.ui.ThreeDAreaPage;
import com.alvator.chart2.ui.ThreeDColumnPage;
import com.alvator.chart2.ui.ThreeDLinePage;
import com.alvator.chart2.ui.ThreeDScatterPage;
import com.alvator.chart2.ui.ThreeDSurfacePage;
import com.alvator.chart2.ui.WaterfallPage;
import com.alvator.chart2.ui.WindPage;
import com.alvator.chart2.ui.WindRosePage;
import com.alvator.chart2.ui.XYPage;
import com.alvator.data2.DataSchema;
import com.alvator.icons.ChartIcons;
import org.jdom.Document;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;

import java.awt.Dimension;

/**
 * Displays datas source tab and combined other tabs
 * to provide chart configuration.
 */
public class ChartWizard extends Wizard implements IChartWizard, IChartHolder, IChartData {
    /*----------------------------------------
     |                      C O N S T R U C T O R S                       |
     ----------------------------------------*/

    /**
     * Creates a new chart wizard.
     */
    public ChartWizard(Chart chart, boolean readOnly) {
        super(I18N.ERD.getString("ChartWizard.title"));
        m_Log.debug("Construction");
        setReadOnly(readOnly);

        m_Chart = chart;
        // The chart must sit in a chunk whose section has a RawReport; otherwise this throws.
        m_Report = m_Chart.getChunk().getSection().getRawReport();

        // Pages are built after the chart and report are set, because the data source page takes
        // both.
        buildPages();
    }

    /*----------------------------------------
     |                      P U B L I C  M E T H O D S                    |
     ----------------------------------------*/

    public boolean isStandardSize(){
        return(false);
    }

    public Dimension getSize(){
        // The size is fixed at 550 wide by 480 high and does not depend on the content.
        return(new Dimension(550, 480));
    }

    /**
     * Returns the data source name to the chart.
     *
     * @return datasource name
     */
    public String getDataSourcePath(){
        // This relies on a page named "DataSource" being a DataSourcePage; otherwise the cast
        // fails.
        String name = ((DataSourcePage)getPage("DataSource")).getDataSourcePath();

        // When the page gives no path, the section's data source is used. If that cannot be
        // resolved either, the page's empty or null value is returned.
        if(StringUtil.isEmpty(name)){
            Section section = m_Chart.getChunk().getSection();
            String dataSourceName = section.getDataSource();
            DataSource dataSource = section.getResourceProvider().getDataSource(dataSourceName);

            if(dataSource != null){
                name = dataSource.getDataSourceName();
            }
        }

        return(name);
    }

    public String getDataSourceRange(){
        return(((DataSourcePage)getPage("DataSource")).getDataSourceRange());
    }

    public DataSchema getSchema(){
        return((DataSourcePage)getPage("DataSource")).getSchema();
    }

    public IChartHolder getChartHolder(){
        return(this);
    }

    public Document getChartDocument(){
        return(m_Chart.getDocument());
    }

    /**
     * Stores the given document in the chart.
     *
     * @param   document    the DOM document
     */
    public void setChartDocument(Document document){
        m_Chart.setDocument(document);
    }

    public RawReport getReport(){
        return(m_Report);
    }

    public boolean performFinish(){
        // The base finish runs first. Then the chooser finishes before the data source page, and
        // the chart type pages are not finished here.
        super.performFinish();

        ((ChooseChartPage)getPage("ChooseChart")).doFinish();
        ((DataSourcePage)getPage("DataSource")).doFinish();
        // The designer's picture of the chart is dropped, so it is drawn anew from the changes.
        m_Chart.setImage(null);
        return(true);
    }

   /**
    * Determines if the finish button can be pressed.
    * @return true if the wizard is able to finish.
    */
    public boolean canFinish(){
        // A read-only wizard never finishes. Otherwise only the chooser page's completion decides.
        if(isReadOnly()){
            return(false);
        } else{
            ChooseChartPage page = (ChooseChartPage)getPage("ChooseChart");

            return(page.isPageComplete());
        }
    }

    /*----------------------------------------
     |                      P R O T E C T E D   M E T H O D S             |
     ----------------------------------------*/
    
    /**
     * Builds the pages required for the chart. This method is only called once.
     */
    protected void buildPages() {
    	m_Log.debug("Start buildPages");
    	// Add the data source page, the chooser page and a page per chart type.
    	addPage (new DataSourcePage(m_Chart, m_Report));
    	addPage (new ChooseChartPage());
        addPage (new AreaPage());
        addPage (new BubblePage());
        addPage (new BarPage());
        addPage (new CandlestickPage());
        addPage (new ColumnPage());
        addPage (new GanttPage());
        addPage (new HeatMapXYPage());
        addPage (new HighLowPage());
        addPage (new LinePage());
        addPage (new MeterPage());
        addPage (new MultiPiePage());
        addPage (new PiePage());
        addPage (new PolarPage());
        addPage (new WaterfallPage());

        addPage (new XYPage());
        addPage (new ThreeDAreaPage());
        addPage (new ThreeDColumnPage());
        addPage (new ThreeDLinePage());
        addPage (new ThreeDScatterPage());
        addPage (new ThreeDSurfacePage());

        addPage (new WindPage());
        addPage (new WindRosePage());

        
        // Wizard and icon are set only after every page exists, so each page is added before it
        // knows its wizard.
        for (IWizardPage page : m_Pages) {
            m_Log.debug("setWizard page: " + page.getName());

            page.setWizard (this);
            page.setIcon (ChartIcons.CHART_IMAGE);
        }
        m_Log.debug("End buildPages");
    }

    /**
     * The page's name is logged before setWizard, so getName must work without a wizard.
     */
    private void addPage(IWizardPage page){
    	m_Log.debug("Adding page: " + page.getName());
    	m_Pages.add(page);
    }

    /*----------------------------------------
     |                      I N S T A N C E   V A R I A B L E S           |
     ----------------------------------------*/

    private final Chart m_Chart;
    private final RawReport m_Report;

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ChartWizard.class);
}
