/*
 * Picks a renderer for the definition's chart type by instanceof checks in a fixed order, so the
 * first matching check wins. Each renderer is a new object holding the definition.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.XYType;

/**
 * Picks the renderer for a chart definition by its chart type.
 */
public final class ChartRenderFactory {
   private ChartRenderFactory() {
   }

   /** The renderer, or null for a definition without a (known) chart type. */
   public static AbstractChartRenderer getRenderer(IChart chart) {
      // A null definition, a null chart type or an unmatched type all return null, so callers must
      // test the result before calling getChart.
      ChartType t = chart == null ? null : chart.getChartType();
      if (t instanceof CategoryType) return new CategoryRenderer(chart);
      if (t instanceof PieType) return new PieRenderer(chart);
      if (t instanceof XYType) return new XYChartRenderer(chart);
      // Polar and wind-rose types share one renderer, as do bubble and heat-map types.
      if (t instanceof PolarType || t instanceof WindRoseType) return new PolarRenderer(chart);
      if (t instanceof BubbleType || t instanceof HeatMapXYType) return new XYZRenderer(chart);
      if (t instanceof HighLowType) return new HighLowRenderer(chart);
      if (t instanceof GanttTaskType) return new GanttRenderer(chart);
      if (t instanceof MeterType) return new MeterRenderer(chart);
      if (t instanceof WindType) return new WindRenderer(chart);
      if (t instanceof Category3dType) return new ThreeDRenderer(chart);
      return null;
   }
}
