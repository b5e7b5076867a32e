/*
 * Builds one JFreeChart plot from the enabled sub-plots of a composite chart, layering each
 * sub-plot's dataset and renderer over the first one and giving each its own NumberAxis named
 * after the sub-plot. The composite decides once, through isXY, whether every layer is XY or
 * category. XYChartRenderer.create and CategoryRenderer.create are used only to get a ready
 * dataset and renderer for each layer. The merged plot then goes to finish together with the
 * holders.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.SubPlot;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;

/**
 * A composite chart whose sub-plots are drawn over each other in one plot, each against its own
 * value axis, placed where the sub-plot says ("top_or_left", "top_or_right", "bottom_or_left",
 * "bottom_or_right").
 */
public class MultiAxisChartRenderer extends CompositeRendererBase {
   public MultiAxisChartRenderer(CompositeChart chart) {
      super(chart);
   }

   public JFreeChart getChart(Object context, DatasetHolders holders) throws ChartException {
      XYPlot xyPlot = null;
      CategoryPlot catPlot = null;
      int index = 0;
      // Sub-plot i always reads holders.get(i), while index counts only enabled layers: with
      // sub-plots A (disabled), B and C, B becomes layer 0 from holder 1 and C becomes layer 1
      // from holder 2.
      for (int i = 0; i < m_Composite.getSubPlotCount() && i < holders.size(); ++i) {
         SubPlot sp = m_Composite.getSubPlot(i);
         if (!sp.isEnabled()) {
            continue;
         }
         DatasetHolder holder = holders.get(i);
         NumberAxis axis = new NumberAxis(sp.getName());
         AxisLocation location = location(sp.getAxisLocation());
         if (isXY()) {
            XYPlot p = XYChartRenderer.create(sp.getType(), (XYDataset) holder.getDataset(), true).getXYPlot();
            // The first enabled sub-plot's plot is kept whole as the base, so its own axes and
            // settings carry over. Later layers add only a dataset and a renderer, and
            // mapDatasetToRangeAxis ties layer n to axis n.
            if (xyPlot == null) {
               xyPlot = p;
               xyPlot.setRangeAxis(0, axis);
            } else {
               xyPlot.setDataset(index, p.getDataset());
               xyPlot.setRenderer(index, p.getRenderer());
               xyPlot.setRangeAxis(index, axis);
               xyPlot.mapDatasetToRangeAxis(index, index);
            }
            xyPlot.setRangeAxisLocation(index, location);
         } else {
            CategoryPlot p = CategoryRenderer.create(sp.getType(), (CategoryDataset) holder.getDataset(), true).getCategoryPlot();
            if (catPlot == null) {
               catPlot = p;
               catPlot.setRangeAxis(0, axis);
            } else {
               catPlot.setDataset(index, p.getDataset());
               catPlot.setRenderer(index, p.getRenderer());
               catPlot.setRangeAxis(index, axis);
               catPlot.mapDatasetToRangeAxis(index, index);
            }
            catPlot.setRangeAxisLocation(index, location);
         }
         ++index;
      }
      // Reached when no sub-plot in range was enabled, which includes an empty composite or empty
      // holders.
      if (xyPlot == null && catPlot == null) {
         throw new ChartException("The composite chart has no enabled sub-plot");
      }
      return finish(xyPlot != null ? xyPlot : catPlot, holders);
   }

   /**
    * Unknown names and null fall back to TOP_OR_LEFT.
    */
   static AxisLocation location(String name) {
      if ("top_or_right".equals(name)) return AxisLocation.TOP_OR_RIGHT;
      if ("bottom_or_left".equals(name)) return AxisLocation.BOTTOM_OR_LEFT;
      if ("bottom_or_right".equals(name)) return AxisLocation.BOTTOM_OR_RIGHT;
      return AxisLocation.TOP_OR_LEFT;
   }
}
