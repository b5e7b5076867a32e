/*
 * Makes an XY chart whose kind is picked by the suffix of the holder's type, or of the renderer's
 * type when the holder has none. It then applies the XYUi settings: background, series painters,
 * gridlines, both axes and optional item labels. The static create is also used by
 * MultiAxisChartRenderer to get one layer's dataset and renderer.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * XY charts of y values against numbers or dates: "XY-Line", "XY-Shapes" (points marked),
 * "XY-Scatter", "XY-Step", "XY-Area" and "XY-Spline".
 */
public class XYChartRenderer extends AbstractChartRenderer {
   public XYChartRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      XYType t = (XYType) holder.getChartType();
      String type = holder.getType() != null ? holder.getType() : getType();
      JFreeChart jfc = create(type, (XYDataset) holder.getDataset(), showLegend(t));
      XYPlot plot = jfc.getXYPlot();
      // The domain axis is swapped for a DateAxis before decorate and applyAxis run, so their
      // settings land on the date axis.
      if (holder.isDateDomain()) {
         plot.setDomainAxis(new DateAxis());
      }
      XYUi ui = t.getXYUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      applyPainters((AbstractXYItemRenderer) plot.getRenderer(), t);
      if (ui != null) {
         plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
         plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
         applyAxis(plot.getDomainAxis(), ui.getXAxis());
         applyAxis(plot.getRangeAxis(), ui.getYAxis());
         // Item labels use the standard XY generator and are set up only when the UI marks values
         // visible.
         if (ui.getValue() != null && ui.getValue().isVisible()) {
            AbstractXYItemRenderer r = (AbstractXYItemRenderer) plot.getRenderer();
            r.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
            r.setBaseItemLabelsVisible(true);
            if (ui.getValue().getFont() != null) {
               r.setBaseItemLabelFont(ui.getValue().getFont().getAWTFont());
            }
            // Positions set in the UI win. Without them, CategoryRenderer supplies its default
            // positive and negative positions for this type.
            ItemLabelPosition pos = CategoryRenderer.build(ui.getPositivePosition() != null ? ui.getPositivePosition() : CategoryRenderer.getPositivePosition(type));
            r.setBasePositiveItemLabelPosition(pos);
            r.setBaseNegativeItemLabelPosition(CategoryRenderer.build(ui.getNegativePosition() != null ? ui.getNegativePosition() : CategoryRenderer.getNegativePosition(type)));
         }
      }
      return jfc;
   }

   static JFreeChart create(String type, XYDataset ds, boolean legend) {
      PlotOrientation o = PlotOrientation.VERTICAL;
      // Suffixes are tested in this order, and any type not matched, such as "XY-Line", gets a
      // plain line chart. "XY-Spline" swaps in a spline renderer and "XY-Shapes" turns on point
      // shapes in the line renderer.
      if (type.endsWith("-Scatter")) {
         return ChartFactory.createScatterPlot(null, null, null, ds, o, legend, true, false);
      }
      if (type.endsWith("-Step")) {
         return ChartFactory.createXYStepChart(null, null, null, ds, o, legend, true, false);
      }
      if (type.endsWith("-Area")) {
         return ChartFactory.createXYAreaChart(null, null, null, ds, o, legend, true, false);
      }
      JFreeChart jfc = ChartFactory.createXYLineChart(null, null, null, ds, o, legend, true, false);
      if (type.endsWith("-Spline")) {
         jfc.getXYPlot().setRenderer(new XYSplineRenderer());
      } else if (type.endsWith("-Shapes")) {
         ((XYLineAndShapeRenderer) jfc.getXYPlot().getRenderer()).setBaseShapesVisible(true);
      }
      return jfc;
   }
}
