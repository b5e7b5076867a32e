/*
 * Makes a wind plot from the holder's WindDataset through the library's chart factory and
 * decorates it with the WindUi background. It then applies the UI's gridline visibility and
 * value-axis settings to the XY plot.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.WindUi;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.WindDataset;

/**
 * Wind charts: an arrow per reading over time, pointing with the direction and as long as the
 * force.
 */
public class WindRenderer extends AbstractChartRenderer {
   public WindRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      WindType t = (WindType) holder.getChartType();
      JFreeChart jfc = ChartFactory.createWindPlot(null, null, null, (WindDataset) holder.getDataset(), showLegend(t), true, false);
      WindUi ui = t.getWindUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      // Without a WindUi the chart keeps the factory's gridlines and axes.
      if (ui != null) {
         XYPlot plot = jfc.getXYPlot();
         plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
         plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
         applyAxis(plot.getRangeAxis(), ui.getValueAxis());
      }
      return jfc;
   }
}
