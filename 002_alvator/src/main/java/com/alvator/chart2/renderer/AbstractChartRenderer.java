/*
 * Turns a chart definition plus a prepared dataset holder into a JFreeChart. Each subclass builds
 * the plot for its chart types in getChart, then calls decorate for title, legend and backgrounds,
 * applyPainters for custom series colours and applyAxis for each axis. Colour names, anchor names
 * and fonts from the model are translated by color, edge and applyFont, and each falls back to a
 * fixed default when a value is missing or unknown.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Painter;
import com.alvator.chart2.model.Tick;
import com.alvator.chart2.model.Title;
import com.alvator.ui.StandardColor;
import com.alvator.ui.StandardPaint;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleEdge;

import java.awt.Color;
import java.awt.Paint;

/**
 * Draws a chart definition with its data as a JFreeChart. Subclasses build the chart for their
 * chart types; this class applies what all charts share: title, legend, backgrounds, series paints
 * and axes.
 */
public abstract class AbstractChartRenderer {
   protected final IChart m_Chart;

   protected AbstractChartRenderer(IChart chart) {
      m_Chart = chart;
   }

   /** The chart for the data; the context is not used by the standard renderers. */
   public abstract JFreeChart getChart(Object context, DatasetHolder holder) throws ChartException;

   /**
    * Empty instead of null, so callers can call startsWith or equals on the result without a null
    * check.
    */
   protected String getType() {
      return m_Chart.getType() == null ? "" : m_Chart.getType();
   }

   /**
    * decorate applies the same rule when it removes the legend: a chart type without a Legend
    * shows none.
    */
   protected static boolean showLegend(ChartType t) {
      return t != null && t.getLegend() != null;
   }

   /** The colour of a colour name, or the fallback. */
   public static Color color(String name, Color fallback) {
      // A null name skips the lookup. The lookup gets null as its own fallback, so any null result
      // ends in the given fallback. For example, color(null, Color.white) is white.
      Color c = name == null ? null : StandardColor.lookup(name, (Color) null);
      return c == null ? fallback : c;
   }

   /** Title, legend, chart and plot backgrounds and legend paints. */
   protected void decorate(JFreeChart jfc, DatasetHolder holder, String plotBackground) {
      ChartType t = holder.getChartType();
      Title title = t == null ? null : t.getTitle();
      String text = holder.getTitle();
      if (text != null && text.length() > 0) {
         TextTitle tt = new TextTitle(text);
         if (title != null) {
            applyFont(tt, title.getFont());
            tt.setPosition(edge(title.getAnchor(), RectangleEdge.TOP));
         }
         jfc.setTitle(tt);
      } else {
         // A null or empty holder title clears the chart title instead of leaving an empty one.
         jfc.setTitle((TextTitle) null);
      }
      // The legend exists only when the subclass built the chart with its legend flag on;
      // otherwise no legend settings apply.
      LegendTitle lt = jfc.getLegend();
      if (lt != null) {
         Legend legend = t == null ? null : t.getLegend();
         if (legend == null) {
            jfc.removeLegend();
         } else {
            lt.setPosition(edge(legend.getAnchor(), RectangleEdge.BOTTOM));
            if (legend.getFont() != null) {
               lt.setItemFont(legend.getFont().getAWTFont());
               lt.setItemPaint(color(legend.getFont().getFontColor(), Color.black));
            }
            // A non-empty legend text becomes an extra subtitle on the same edge as the legend.
            String lText = holder.getLegend();
            if (lText != null && lText.length() > 0) {
               TextTitle header = new TextTitle(lText);
               header.setPosition(lt.getPosition());
               jfc.addSubtitle(header);
            }
         }
      }
      // Only a full Chart definition carries a background colour; other IChart kinds and a null
      // colour give white.
      if (m_Chart instanceof Chart && ((Chart) m_Chart).getBackgroundColor() != null) {
         jfc.setBackgroundPaint(((Chart) m_Chart).getBackgroundColor());
      } else {
         jfc.setBackgroundPaint(Color.white);
      }
      Plot plot = jfc.getPlot();
      plot.setBackgroundPaint(color(plotBackground, Color.white));
   }

   /** The custom series paints of the legend, when it has them. */
   protected void applyPainters(AbstractRenderer r, ChartType t) {
      Legend legend = t == null ? null : t.getLegend();
      // Without a legend that asks for custom paints, the series keep the renderer's own colours.
      if (legend == null || !legend.isCustomPaint()) {
         return;
      }
      // Painter i colours series i. A disabled painter leaves its series on the default paint.
      for (int i = 0; i < legend.getPainterCount(); ++i) {
         Painter p = legend.getPainter(i);
         if (p.isEnabled()) {
            r.setSeriesPaint(i, paint(p));
         }
      }
   }

   public static Paint paint(Painter p) {
      // A missing or unknown colour name draws gray. A null pattern or "none" in any case gives
      // the plain colour; any other pattern name is looked up with that colour passed along.
      Color c = color(p.getColor(), Color.gray);
      if (p.getPattern() == null || "none".equalsIgnoreCase(p.getPattern())) {
         return c;
      }
      return StandardPaint.lookup(p.getPattern(), c);
   }

   protected static void applyFont(TextTitle tt, Font font) {
      if (font != null) {
         tt.setFont(font.getAWTFont());
         tt.setPaint(color(font.getFontColor(), Color.black));
      }
   }

   /**
    * Only the exact names "North", "South", "East" and "West" map to edges; null or any other text
    * returns the fallback.
    */
   protected static RectangleEdge edge(String anchor, RectangleEdge fallback) {
      if ("North".equals(anchor)) return RectangleEdge.TOP;
      if ("South".equals(anchor)) return RectangleEdge.BOTTOM;
      if ("East".equals(anchor)) return RectangleEdge.RIGHT;
      if ("West".equals(anchor)) return RectangleEdge.LEFT;
      return fallback;
   }

   /** Label, fonts, tick marks and number format of an axis. */
   protected static void applyAxis(org.jfree.chart.axis.Axis axis, Axis model) {
      // Either side null means there is nothing to apply, so callers can pass an absent UI axis
      // directly.
      if (axis == null || model == null) {
         return;
      }
      if (model.getLabel() != null) {
         if (model.getLabel().getText() != null) {
            axis.setLabel(model.getLabel().getText());
         }
         Font f = model.getLabel().getFont();
         if (f != null) {
            axis.setLabelFont(f.getAWTFont());
            axis.setLabelPaint(color(f.getFontColor(), Color.black));
         }
      }
      Tick tick = model.getTick();
      if (tick != null) {
         axis.setTickMarksVisible(tick.isTickMarkVisible());
         if (tick.getFont() != null) {
            axis.setTickLabelFont(tick.getFont().getAWTFont());
            axis.setTickLabelPaint(color(tick.getFont().getFontColor(), Color.black));
         }
         // On a category axis, a positive angle rotates labels up and a negative one rotates them
         // down by its absolute value: -45 gives createDownRotationLabelPositions(45). Zero leaves
         // the layout alone.
         if (axis instanceof CategoryAxis && tick.getLabelAngle() != 0) {
            ((CategoryAxis) axis).setCategoryLabelPositions(tick.getLabelAngle() > 0
               ? CategoryLabelPositions.createUpRotationLabelPositions(tick.getLabelAngle())
               : CategoryLabelPositions.createDownRotationLabelPositions(-tick.getLabelAngle()));
         }
         // On value axes the angle's size is not used: any non-zero angle only turns the tick
         // labels vertical.
         if (axis instanceof ValueAxis && tick.getLabelAngle() != 0) {
            ((ValueAxis) axis).setVerticalTickLabels(true);
         }
         AbstractFormat fmt = tick.getFormat();
         // The override applies only to a number axis with a Format; other AbstractFormat kinds
         // change nothing.
         if (axis instanceof NumberAxis && fmt instanceof Format) {
            ((NumberAxis) axis).setNumberFormatOverride(((Format) fmt).toNumberFormat());
         }
      }
   }
}
