/*
 * Makes a bubble chart when the chart type is a BubbleType, and a heat map for any other type,
 * both from the holder's XYZDataset. Bubble charts come from the library's factory and get their
 * renderer rebuilt with the chosen scaling. Heat maps are put together from an XYBlockRenderer and
 * the PaintScale built by paintScale. The same scale object drives the optional scale legend, so
 * the block colours and the legend agree.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.HeatMapLookupItem;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HeatMapXYUi;
import com.alvator.chart2.model.IChart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.GrayPaintScale;
import org.jfree.chart.renderer.LookupPaintScale;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.data.xy.XYZDataset;

import java.awt.Color;

/**
 * Charts of x, y and z values: bubble charts (z is the bubble size) and heat maps (z is the
 * colour, from a grey or a lookup paint scale).
 */
public class XYZRenderer extends AbstractChartRenderer {
   public XYZRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      XYZDataset ds = (XYZDataset) holder.getDataset();
      if (holder.getChartType() instanceof BubbleType) {
         BubbleType t = (BubbleType) holder.getChartType();
         JFreeChart jfc = ChartFactory.createBubbleChart(null, null, null, ds, PlotOrientation.VERTICAL, showLegend(t), true, false);
         XYPlot plot = jfc.getXYPlot();
         BubbleUi ui = t.getBubbleUi();
         decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
         if (ui != null) {
            // Scaling is SCALE_ON_BOTH_AXES unless the UI names DOMAIN_AXIS or RANGE_AXIS. The
            // renderer is replaced only when a BubbleUi exists, and applyPainters runs afterwards
            // so the painters reach the final renderer.
            int scale = XYBubbleRenderer.SCALE_ON_BOTH_AXES;
            if ("DOMAIN_AXIS".equals(ui.getAxisScale())) scale = XYBubbleRenderer.SCALE_ON_DOMAIN_AXIS;
            if ("RANGE_AXIS".equals(ui.getAxisScale())) scale = XYBubbleRenderer.SCALE_ON_RANGE_AXIS;
            plot.setRenderer(new XYBubbleRenderer(scale));
            plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
            plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
            applyAxis(plot.getDomainAxis(), ui.getXAxis());
            applyAxis(plot.getRangeAxis(), ui.getYAxis());
         }
         applyPainters((XYBubbleRenderer) plot.getRenderer(), t);
         return jfc;
      }
      HeatMapXYType t = (HeatMapXYType) holder.getChartType();
      XYBlockRenderer r = new XYBlockRenderer();
      PaintScale scale = paintScale(t);
      r.setPaintScale(scale);
      XYPlot plot = new XYPlot(ds, new NumberAxis(), new NumberAxis(), r);
      JFreeChart jfc = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
      HeatMapXYUi ui = t.getHeatMapXYUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      if (ui != null) {
         plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
         plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
         applyAxis(plot.getDomainAxis(), ui.getXAxis());
         applyAxis(plot.getRangeAxis(), ui.getYAxis());
         if (ui.isScaleLegendVisible()) {
            NumberAxis axis = new NumberAxis(ui.getScaleLegendLabel());
            PaintScaleLegend legend = new PaintScaleLegend(scale, axis);
            // The UI's position word becomes a compass name (top is North, bottom South, left
            // West, anything else including null East) before it is handed to edge along with
            // RIGHT.
            legend.setPosition(edge(position(ui.getScaleLegendPosition()), org.jfree.ui.RectangleEdge.RIGHT));
            jfc.addSubtitle(legend);
         }
      }
      return jfc;
   }

   private static String position(String p) {
      if ("top".equalsIgnoreCase(p)) return "North";
      if ("bottom".equalsIgnoreCase(p)) return "South";
      if ("left".equalsIgnoreCase(p)) return "West";
      return "East";
   }

   static PaintScale paintScale(HeatMapXYType t) {
      double lower = t.getLowerBound();
      // The upper bound is pushed above the lower one when it is not already higher: a lower bound
      // of 5 with an upper bound of 5 or 3 gives 6.
      double upper = t.getUpperBound() > lower ? t.getUpperBound() : lower + 1;
      // A lookup scale colours a z value with the paint of the largest lookup value not above it,
      // and uses the default paint outside the bounds or below every item. Any other scale name
      // gives a grey scale running from black at the lower bound to white at the upper bound.
      if ("lookup-paintscale".equals(t.getPaintScale())) {
         LookupPaintScale s = new LookupPaintScale(lower, upper, color(t.getDefaultPaint(), Color.white));
         for (HeatMapLookupItem i : t.getHeatMapLookupItemList()) {
            s.add(i.getValue(), color(i.getPaint(), Color.gray));
         }
         return s;
      }
      return new GrayPaintScale(lower, upper);
   }
}
