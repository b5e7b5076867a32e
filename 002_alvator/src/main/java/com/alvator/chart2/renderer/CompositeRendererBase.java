/*
 * Shared base for composite renderers. It holds the composite definition, tells XY composites from
 * category ones by the "-XYPlot" type suffix, and wraps a combined plot into a JFreeChart with
 * title, legend position and backgrounds.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.Legend;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.TextTitle;

import java.awt.Color;

/**
 * What the composite chart renderers share: the kind of plots and the finishing of the chart.
 */
abstract class CompositeRendererBase {
   protected final CompositeChart m_Composite;

   protected CompositeRendererBase(CompositeChart chart) {
      m_Composite = chart;
   }

   protected boolean isXY() {
      return m_Composite.getType() != null && m_Composite.getType().endsWith("-XYPlot");
   }

   protected JFreeChart finish(Plot plot, DatasetHolders holders) {
      ChartType t = m_Composite.getChartType();
      Legend legend = t == null ? null : t.getLegend();
      // The legend exists only when the chart type defines one.
      JFreeChart jfc = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, legend != null);
      // The title text comes from the holders, never null; empty text leaves no title.
      if (holders.getTitle().length() > 0) {
         TextTitle tt = new TextTitle(holders.getTitle());
         if (t != null && t.getTitle() != null && t.getTitle().getFont() != null) {
            tt.setFont(t.getTitle().getFont().getAWTFont());
            tt.setPaint(AbstractChartRenderer.color(t.getTitle().getFont().getFontColor(), Color.black));
         }
         jfc.setTitle(tt);
      }
      if (jfc.getLegend() != null && legend != null) {
         jfc.getLegend().setPosition(AbstractChartRenderer.edge(legend.getAnchor(), org.jfree.ui.RectangleEdge.BOTTOM));
      }
      // The chart background is always white. The plot background follows the composite UI colour,
      // or white for an unknown name, and stays untouched without that UI.
      jfc.setBackgroundPaint(Color.white);
      if (t instanceof CompositeChartType && ((CompositeChartType) t).getCompositeChartUi() != null) {
         plot.setBackgroundPaint(AbstractChartRenderer.color(((CompositeChartType) t).getCompositeChartUi().getPlotBackground(), Color.white));
      }
      return jfc;
   }
}
