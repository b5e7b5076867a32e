/*
 * Builds one JFreeChart from a composite definition. It picks a combined XY or category plot
 * sharing the domain or range axis and creates a sub-plot for each enabled SubPlot from its
 * holder, using the XY or category create helper. It then applies gap and orientation and hands
 * the plot to finish for title, legend and background.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.SubPlot;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;

/**
 * A composite chart whose sub-plots are stacked and share one axis: the domain axis ("Domain") or
 * the range axis ("Range"). "…-XYPlot" types combine XY plots, the others category plots.
 */
public class ComboChartRenderer extends CompositeRendererBase {
   public ComboChartRenderer(CompositeChart chart) {
      super(chart);
   }

   public JFreeChart getChart(Object context, DatasetHolders holders) throws ChartException {
      boolean xy = isXY();
      // Only the exact text "Range" shares the range axis; null or anything else shares the domain
      // axis.
      boolean range = "Range".equals(m_Composite.getDomainRangeType());
      boolean inverted = m_Composite.getChartType() instanceof CompositeChartType && ((CompositeChartType) m_Composite.getChartType()).isInverted();
      Plot combined;
      if (xy) {
         combined = range ? new CombinedRangeXYPlot(new NumberAxis()) : new CombinedDomainXYPlot(new NumberAxis());
      } else {
         combined = range ? new CombinedRangeCategoryPlot(new NumberAxis()) : new CombinedDomainCategoryPlot(new CategoryAxis());
      }
      int h = 0;
      // Holders are matched by position, and a disabled SubPlot still uses up its holder. The loop
      // stops when either list runs out: three SubPlots and two holders draw at most two.
      for (int i = 0; i < m_Composite.getSubPlotCount() && h < holders.size(); ++i) {
         SubPlot sp = m_Composite.getSubPlot(i);
         if (!sp.isEnabled()) {
            ++h;
            continue;
         }
         DatasetHolder holder = holders.get(h++);
         // A missing weight counts as 1. Weights 2 and 1 give the sub-plots two thirds and one
         // third of the room.
         int weight = sp.getWeight() == null ? 1 : sp.getWeight().intValue();
         if (xy) {
            // Each sub-plot is built as a full chart with its legend on, but only its plot is
            // kept.
            XYPlot p = XYChartRenderer.create(sp.getType(), (XYDataset) holder.getDataset(), true).getXYPlot();
            if (range) ((CombinedRangeXYPlot) combined).add(p, weight);
            else ((CombinedDomainXYPlot) combined).add(p, weight);
         } else {
            CategoryPlot p = CategoryRenderer.create(sp.getType(), (CategoryDataset) holder.getDataset(), true).getCategoryPlot();
            if (range) ((CombinedRangeCategoryPlot) combined).add(p, weight);
            else ((CombinedDomainCategoryPlot) combined).add(p, weight);
         }
      }
      Double gap = m_Composite.getSubPlotGap();
      if (gap != null) {
         if (combined instanceof CombinedDomainXYPlot) ((CombinedDomainXYPlot) combined).setGap(gap);
         if (combined instanceof CombinedRangeXYPlot) ((CombinedRangeXYPlot) combined).setGap(gap);
         if (combined instanceof CombinedDomainCategoryPlot) ((CombinedDomainCategoryPlot) combined).setGap(gap);
         if (combined instanceof CombinedRangeCategoryPlot) ((CombinedRangeCategoryPlot) combined).setGap(gap);
      }
      // Inversion only turns the combined plot horizontal.
      if (inverted) {
         if (combined instanceof XYPlot) ((XYPlot) combined).setOrientation(PlotOrientation.HORIZONTAL);
         if (combined instanceof CategoryPlot) ((CategoryPlot) combined).setOrientation(PlotOrientation.HORIZONTAL);
      }
      return finish(combined, holders);
   }
}
