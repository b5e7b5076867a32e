/*
 * Builds a Gantt chart from an interval category dataset, then applies the shared decoration and
 * custom series paints. When a Gantt UI exists it also sets gridlines and both axes. It reads no
 * type name and adds no value labels or markers.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.GanttTaskUi;
import com.alvator.chart2.model.IChart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.data.category.IntervalCategoryDataset;

/**
 * Gantt charts: a bar per task from its start to its end date, one series per group.
 */
public class GanttRenderer extends AbstractChartRenderer {
   public GanttRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      GanttTaskType t = (GanttTaskType) holder.getChartType();
      // The dataset must be an IntervalCategoryDataset; any other kind fails this cast.
      JFreeChart jfc = ChartFactory.createGanttChart(null, null, null, (IntervalCategoryDataset) holder.getDataset(), showLegend(t), true, false);
      GanttTaskUi ui = t.getGanttTaskUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      CategoryPlot plot = jfc.getCategoryPlot();
      applyPainters((AbstractCategoryItemRenderer) plot.getRenderer(), t);
      if (ui != null) {
         plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
         plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
         // The key axis styles the task axis and the value axis styles the date axis.
         applyAxis(plot.getDomainAxis(), ui.getKeyAxis());
         applyAxis(plot.getRangeAxis(), ui.getValueAxis());
      }
      return jfc;
   }
}
