/*
 * Makes a polar chart from an XY dataset for both polar and wind-rose types. For polar types it
 * also applies the PolarUi axis settings. In both cases it then decorates the chart with the UI's
 * plot background.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.WindRoseType;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.data.xy.XYDataset;

/**
 * Polar charts (values by angle in degrees) and wind roses (force by compass direction).
 */
public class PolarRenderer extends AbstractChartRenderer {
   public PolarRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      JFreeChart jfc = ChartFactory.createPolarChart(null, (XYDataset) holder.getDataset(), showLegend(holder.getChartType()), true, false);
      PolarPlot plot = (PolarPlot) jfc.getPlot();
      String background = null;
      if (holder.getChartType() instanceof PolarType) {
         PolarType t = (PolarType) holder.getChartType();
         if (t.getPolarUi() != null) {
            background = t.getPolarUi().getPlotBackground();
            applyAxis(plot.getAxis(), t.getPolarUi().getAxis());
         }
      } else {
         WindRoseType t = (WindRoseType) holder.getChartType();
         background = t.getWindRoseUi() == null ? null : t.getWindRoseUi().getPlotBackground();
      }
      decorate(jfc, holder, background);
      return jfc;
   }
}
