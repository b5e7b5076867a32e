/*
 * Builds a chart preview for a wizard tab from the wizard's data source and chart choice each time
 * the tab is entered. It then draws the chart to fill the tab on every paint. render takes a
 * dataset either from the first record only or from the whole source and hands it to the chart
 * renderer. Failures are logged and replace the message with error text. Each paint refreshes the
 * rendering info that tooltip lookups read, so tooltips only work once a chart has been painted.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.RecordExtractor;
import com.alvator.limn.Angle3d;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.ToolTipManager;

import nucleus.Elixir;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;

/**
 * An extension to TabComponent that renders a preview of the chart.
 */
public class PreviewTab extends TabComponent implements IPreviewTab {
    protected static final String MESSAGE = Messages.getString("PreviewTab.MESSAGE"); //$NON-NLS-1$
    protected IWizard m_Wizard;
    protected JFreeChart m_Chart;
    /**
     * Replaced on every paint with the entity layout from the latest draw; null until a chart is
     * first painted.
     */
    protected ChartRenderingInfo m_ChartRenderingInfo;
    protected String m_Message;

    @Override
    public void setWizard(IWizard wiz) {
        m_Wizard      = wiz;

        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        setLayout(new BorderLayout());
        m_Message     = MESSAGE;
    }

    @Override
    public String getName() {
        return Messages.getString("PreviewTab.PREVIEW"); //$NON-NLS-1$
    }
    @Override
    public String getMessage() {
        return m_Message;
    }
    
    /**
     * Does nothing here; a subclass that has a camera overrides both camera methods.
     */
    public void setCameraAngle(Angle3d camera) {
    }
    public Angle3d getCameraAngle() {
        return null;
    }

    @Override
    public void entered() {
        ToolTipManager.sharedInstance().registerComponent(this);
        // The wizard must hold a page named "ChooseChart" of type ChooseChartPage; its current
        // chart picks the renderer.
        ChooseChartPage cP = (ChooseChartPage) m_Wizard.getPage("ChooseChart");
        IChart chart = cP.getChart();
        AbstractChartRenderer renderer = ChartRenderFactory.getRenderer(chart);
        // Reset before rendering so an earlier error text does not persist.
        m_Message = MESSAGE;
        render(chart, renderer);
    }

    protected void render(IChart chart, AbstractChartRenderer renderer) {
        if (renderer != null) {
            try {
                // The wizard itself must implement IChartData to supply the data source path and
                // range.
                IChartData      data       = (IChartData) m_Wizard;
                String          uri        = data.getDataSourcePath();
                DatasetHolder   dataset    = null;
                String          dataRange  = data.getDataSourceRange();

                // A range of "Record" previews only the first record, wrapped in a one-row table;
                // any other range uses the whole source at uri, and a null uri leaves no dataset.
                if ("Record".equals(dataRange)) {
                    DataRecord record = getFirstRecord(uri);
                    if (record != null) {
                        DataTable table = new DataTable("dummy", record.getSchema(), new DataRecord[]{record});
                        dataset = ChartDataFactory.getDatasetHolder(table, chart);
                    }
                }
                else if (uri != null)
                    dataset = ChartDataFactory.getDatasetHolder(uri, chart);
                
                // Cleared first so a missing dataset removes the old preview instead of showing it
                // again.
                m_Chart = null;
                if (dataset != null)
                    m_Chart = renderer.getChart(null,  dataset);
                else
                    m_Log.warn("No dataset available");
            }
            catch (Exception ex) {
                m_Log.warn("Preview error: " + ex, ex); //$NON-NLS-1$
                m_Chart = null;
                // Any exception from reading data or building the chart clears the preview and
                // shows the error text followed by the exception.
                m_Message = Messages.getString("PreviewTab.ERROR1") + ex; //$NON-NLS-1$
            }
        }
        else
            m_Log.warn("No renderer available");
    }

    @Override
    public void exited() {
        super.exited();
        // Pairs with the registration in entered, so tooltips are active only while the tab is
        // shown.
        ToolTipManager.sharedInstance().unregisterComponent(this);
    }


    @Override
    public void performFinish() {
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        if (m_Chart != null) {
            Rectangle b = getBounds();
            Rectangle2D.Float rect = new Rectangle2D.Float(0, 0, b.width, b.height);
            // A new info object on each paint keeps entity positions in step with the current
            // size.
            m_ChartRenderingInfo = new ChartRenderingInfo();
            m_Chart.draw((Graphics2D)graphics, rect, m_ChartRenderingInfo);
        }
    }

    public String getToolTipText(MouseEvent me) {
        ChartEntity entity = getEntity(me.getPoint());
        // Returns null where no chart entity lies under the point, so no tooltip is shown there.
        if (entity != null)
            return entity.getToolTipText();
        return null;
    }

    protected ChartEntity getEntity(Point pt) {
        if (m_ChartRenderingInfo != null) {
            EntityCollection entities = m_ChartRenderingInfo.getEntityCollection();
            return entities.getEntity(pt.x, pt.y);
        }
        return null;
    }
    protected static DataRecord getFirstRecord(String source) {
        DataSourceManager manager = Elixir.get(DataSourceManager.class);
        try {
            // Reads record index 0; a DataException is logged and yields null, which render then
            // treats as no dataset.
            return RecordExtractor.getRecord(manager.getDataSource(manager, source), 0);
        }
        catch (DataException ex) {
            m_Log.error("getFirstRecord: " + ex, ex); //$NON-NLS-1$
            return null;
        }

    }
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(PreviewTab.class);
}
