/*
 * Paints chart elements in the report designer, showing a placeholder message until a chart image
 * of the right pixel size is cached on the element. Images are built off the painting path:
 * loadAsync starts one ChartLoader per chart and records the wanted size in a shared Dimension in
 * m_Loaders, guarded by the class lock. The loader reads the chart definition, resolves its data
 * source, renders a JFreeChart into a BufferedImage and stores it on the chart; finished then
 * drops the loader entry and repaints the chunk. A paint that arrives while a load is running only
 * updates the size the loader will use.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.renderer.AbstractChartRenderer;
import com.alvator.chart2.renderer.ChartRenderFactory;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.RecordExtractor;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import org.jdom.JDOMException;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingWorker;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nucleus.Elixir;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

public class ChartRenderer
extends UiElementRenderer {

   @Override
   public void drawContent(RenderContext rc, RawElement elem, GRectangle uirect) {

      Chart e = (Chart)elem;
      Rectangle g2dbounds = uirect.getChildRect();
      // scale back so we can compare with the preview image 
      int w = g2dbounds.width / 20;
      int h = g2dbounds.height / 20;
      Graphics2D g2d = rc.getGraphics();
      // preview off, so don't bother loading the image
      if (!e.isPreview()) {
         // Text and icon are laid out in pixel units at 20x, and the 0.05 scale below restores the
         // transform for the caller.
         g2d.scale(20.0, 20.0);
         g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
         g2d.setColor(Color.black);
         int x = g2dbounds.x / 20;
         int y = g2dbounds.y / 20;
         ElixirFrame window = Elixir.get(ElixirFrame.class);
         FontMetrics fontMetrics = g2d.getFontMetrics();
         ERDIcons.CHART.paintIcon(window.getFrame(), g2d, x + 5, y + 5);
         x += ERDIcons.CHART.getIconWidth() + 5;
         g2d.drawString(I18N.ERD.getString("ChartRenderer.PREVIEW_DISABLED"), x + 5, y + fontMetrics.getHeight() + 5);
         g2d.scale(0.05, 0.05);
         return;
      }
      Image image = e.getImage();
      // The cached image is reused only when its pixel size equals the bounds divided by 20;
      // bounds of 4000x2000 need a 200x100 image, and any other size triggers a reload.
      if (image != null && image.getWidth(null) == w && image.getHeight(null) == h) {
         g2d.drawImage(image, g2dbounds.x, g2dbounds.y, g2dbounds.width, g2dbounds.height, null);
      }
      else {
         g2d.scale(20.0, 20.0);
         g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
         g2d.setColor(Color.black);
         FontMetrics fontMetrics = g2d.getFontMetrics();
         g2d.drawString(I18N.ERD.getString("ChartRenderer.PREPARING_CHART"), (g2dbounds.x / 20) + 5, (g2dbounds.y / 20) + fontMetrics.getHeight() + 5);
         g2d.scale(0.05, 0.05);
         // Once the loader stores an image, the chunk repaints and this method takes the branch
         // above.
         loadAsync(e, rc.getReport(), rc.getChunk(), w, h);
      }
   }

   /**
    * Runs under the class lock. If a loader is already in flight for this chart, its Dimension is
    * updated in place rather than starting a second loader, so it renders at the most recently
    * requested size.
    */
   private synchronized static void loadAsync(Chart chart, RawReport report, Chunk chunk, int width, int height) {
      Dimension dim = m_Loaders.get(chart);
      if (dim != null) {
         dim.width = width;
         dim.height = height;
      }
      else {
         dim = new Dimension(width, height);
         m_Loaders.put(chart, dim);
         new ChartLoader(chart, report, chunk, dim).start();
      }
   }

   /**
    * Called when a loader finishes, so the next mismatched size starts a fresh loader.
    */
   synchronized static void removeLoader(Chart chart) {
      m_Loaders.remove(chart);
   }

   /**
    * Does the slow work for ChartLoader. On any failure it logs and returns without changing the
    * chart's image.
    */
   static void loadImage(RawReport report, Section section, Chart chart, Dimension dim) {
         // Create the chart def.  If using a URL, read it from the report.
         // Otherwise read it from the RML.
         com.alvator.chart2.model.Chart cdef = null;
         String url = chart.getChartURL();
         try {
          // A URL of one character or less counts as absent. A "repository:" prefix is stripped
          // before the file is fetched from the report.
          if (url != null && url.length() > 1) {
             if (url.startsWith("repository:")) {
                url = url.substring("repository:".length());
             }
             cdef = CMLSAXUtil.read(report.getFile(url));
          }
          else {
             cdef = CMLSAXUtil.readFromRML(chart);
          }
         }
         catch (IOException e) {
          m_Log.error("Unable to load chart information", e);
          return;
         }
         catch (JDOMException e) {
          m_Log.error("Unable to load chart information", e);
          return;
         }

         try {
           assert cdef != null;
           assert cdef.getChartType() != null;
          cdef.setLocale(chart.getLocale());
             cdef.setBackgroundColor(StandardColor.lookup(chart.getBackgroundColor(), (Color) null));
          AbstractChartRenderer renderer = ChartRenderFactory.getRenderer(cdef);

             // A named data source is resolved to the report's actual source name. An unknown name
             // is treated as empty and falls back to the section's default below.
             String dataSource = chart.getDataSource();
             if (StringUtil.notEmpty(dataSource)) {
             DataSource ds = report.getDataSource(dataSource);
             if (ds != null) {
                   dataSource = ds.getDataSourceName();
             }
             else {
                   dataSource = null;
                }
             }
             if (StringUtil.isEmpty(dataSource)) {
                dataSource = getDefaultDS(report, section);
             }
          DatasetHolder holder = null;
             // With the "Record" range, only the first record is charted, wrapped in a one-row
             // table; if there is no first record, no image is produced.
             if ("Record".equals(chart.getDataRange())) {
                DataRecord record = getFirstRecord(dataSource);
                if (record != null) {
                   holder = ChartDataFactory.getDatasetHolder(new DataTable("dummy", record.getSchema(), new DataRecord[] { record }), cdef);
                }
             }
             else {
                holder = ChartDataFactory.getDatasetHolder(dataSource, cdef);
             }
             if (holder != null) {
                JFreeChart jfchart = renderer.getChart(null, holder);
                int width, height;
                // Reads the size under the same lock loadAsync writes it under, picking up any
                // resize requested while the data loaded.
                synchronized (ChartRenderer.class) {
                   width = dim.width;
                   height = dim.height;
                }
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = image.createGraphics();
                try {
                   if (jfchart != null) {
                      jfchart.draw(g2d, new Rectangle(0, 0, width, height), new ChartRenderingInfo());
                   }
                   else {
                      g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
                      g2d.setColor(Color.black);
                      g2d.drawString(I18N.ERD.getString("ChartRenderer.ERROR_CHART"), 10, 50);
                   }
                }
                finally {
                   g2d.dispose();
                }
                chart.setImage(image);
             }
      }
         catch (Exception e) {
          m_Log.error("Unable to load chart", e);
         }
      }

   protected static String getDefaultDS(RawReport report, Section section) {
      // Empty when the section names no data source that the report defines, as for maps.
      return DesignerMapView.getDefaultDS(report, section);
   }

   @Override
   protected boolean hasCurvedClip() {
      return true;
   }

   /**
    * Fetches row 0 of the named source. A DataException is logged and yields null, which leaves a
    * record-range chart without an image.
    */
   protected static DataRecord getFirstRecord(String dataSource) {
      DataSourceManager mgr = Elixir.get(DataSourceManager.class);
      try {
         return RecordExtractor.getRecord(mgr.getDataSource(mgr, dataSource), 0);
      }
      catch (DataException e) {
         m_Log.error("getFirstRecord: " + e, e);
         return null;
      }
   }

   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ChartRenderer.class);

   /**
    * Holds the charts that have a loader running, each mapped to the size that loader should
    * render; accessed only under the ChartRenderer class lock.
    */
   private static Map<Chart, Dimension> m_Loaders = new HashMap<Chart, Dimension>();

   /**
    * construct builds the image and finished then clears the chart's m_Loaders entry.
    */
   private static class ChartLoader extends SwingWorker {

      public ChartLoader(Chart chart, RawReport report, Chunk chunk, Dimension dim) {
         m_Chart = chart;
         m_Report = report;
         m_Chunk = chunk;
         m_Dimension = dim;
      }

      @Override
      public Object construct() {
         loadImage(m_Report, m_Chunk.getSection(), m_Chart, m_Dimension);
         return null;
      }

      @Override
      public void finished() {
         super.finished();
         removeLoader(m_Chart);
         // Repaint only when there is an image to show, so a failed load does not repaint with no
         // result.
         if (m_Chart.getImage() != null) {
            m_Chunk.repaint();
         }
      }

      private Chart m_Chart;
      private RawReport m_Report;
      private Chunk m_Chunk;
      private Dimension m_Dimension;
 }

}
