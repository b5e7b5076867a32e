/*
 * Builds a LimnPlot over the holder's category dataset in the style LimnPlot.styleOf gives for the
 * type. It wraps the plot in a JFreeChart and decorates it with the Category3dUi background.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.LimnPlot;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.IChart;
import com.alvator.limn.Angle3d;

import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;

/**
 * 3-D charts of y values over x and z categories ("3D-Column", "3D-Area", "3D-Line",
 * "3D-Surface", "3D-Scatter"), drawn by a LimnPlot from the stored camera angle.
 */
public class ThreeDRenderer extends AbstractChartRenderer {
   public ThreeDRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      Category3dType t = (Category3dType) holder.getChartType();
      String type = holder.getType() != null ? holder.getType() : getType();
      LimnPlot plot = new LimnPlot((CategoryDataset) holder.getDataset(), LimnPlot.styleOf(type));
      Category3dUi ui = t.getCategory3dUi();
      // A camera angle of 0, 0, 0 counts as not set, so the plot keeps its own starting angle.
      if (ui != null && (ui.getCameraX() != 0 || ui.getCameraY() != 0 || ui.getCameraZ() != 0)) {
         plot.setCameraAngle(new Angle3d(ui.getCameraX(), ui.getCameraY(), ui.getCameraZ()));
      }
      // The false argument leaves the chart without a legend.
      JFreeChart jfc = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      return jfc;
   }
}
