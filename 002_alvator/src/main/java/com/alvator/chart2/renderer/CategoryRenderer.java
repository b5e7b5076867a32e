/*
 * Builds category charts from a CategoryDataset. create reads the type name and picks a JFreeChart
 * factory method. getChart then decorates the chart through the base class, applies gridlines,
 * axes and value labels from the CategoryUi, and adds enabled interval markers. create is static,
 * so the combo renderer reuses it for sub-plots that are never decorated.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.IntervalMarker;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.model.Value;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.CategoryStepRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StackedAreaRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Column, bar, line, area and waterfall charts. The type name picks the form: "Bar…" is
 * horizontal, "…-Stacked" stacks the series, "…-Stacked-100" stacks them to 100%, "…-3D" draws in
 * 3-D, "Line-Shapes" marks the points and "Line-Step" draws steps.
 */
public class CategoryRenderer extends AbstractChartRenderer {
   public CategoryRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      CategoryType t = (CategoryType) holder.getChartType();
      // The holder's type name wins over the definition's. If both are missing, getType gives "",
      // which falls through to a plain vertical bar chart.
      String type = holder.getType() != null ? holder.getType() : getType();
      JFreeChart jfc = create(type, (CategoryDataset) holder.getDataset(), showLegend(t));
      CategoryPlot plot = jfc.getCategoryPlot();
      CategoryUi ui = t.getCategoryUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      // The painters go to the plot's current renderer, so the step renderer swapped in for
      // "Line-Step" gets them too.
      applyPainters((AbstractCategoryItemRenderer) plot.getRenderer(), t);
      if (ui != null) {
         plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
         plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());
         applyAxis(plot.getDomainAxis(), ui.getKeyAxis());
         applyAxis(plot.getRangeAxis(), ui.getValueAxis());
         applyValues((AbstractCategoryItemRenderer) plot.getRenderer(), ui.getValue(), ui.getPositivePosition(), ui.getNegativePosition(), type);
      }
      // Markers are added whether or not a UI exists. Each enabled one is drawn on the background
      // layer against the range axis.
      for (int i = 0; i < t.getIntervalMarkerCount(); ++i) {
         IntervalMarker m = t.getIntervalMarker(i);
         if (m.isEnabled()) {
            plot.addRangeMarker(marker(m), org.jfree.ui.Layer.BACKGROUND);
         }
      }
      return jfc;
   }

   static JFreeChart create(String type, CategoryDataset ds, boolean legend) {
      // The flags come from parts of the name. "Bar-Stacked-100" is horizontal, stacked and
      // percent, giving a stacked bar chart drawn as percentages. "-3D" counts only at the end, so
      // "Column-3D-Stacked" is stacked but flat.
      PlotOrientation o = type.startsWith("Bar") ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
      boolean stacked = type.contains("-Stacked");
      boolean percent = type.endsWith("-Stacked-100");
      boolean threeD = type.endsWith("-3D");
      JFreeChart jfc;
      // Only the exact names "Line-Shapes" and "Line-Step" change a line chart; the latter
      // replaces the renderer with a step renderer.
      if (type.startsWith("Line")) {
         jfc = threeD ? ChartFactory.createLineChart3D(null, null, null, ds, o, legend, true, false)
            : ChartFactory.createLineChart(null, null, null, ds, o, legend, true, false);
         CategoryItemRenderer r = jfc.getCategoryPlot().getRenderer();
         if (type.equals("Line-Shapes") && r instanceof LineAndShapeRenderer) {
            ((LineAndShapeRenderer) r).setBaseShapesVisible(true);
         } else if (type.equals("Line-Step")) {
            jfc.getCategoryPlot().setRenderer(new CategoryStepRenderer(true));
         }
      } else if (type.startsWith("Area")) {
         // Area charts ignore "-3D". "-Stacked-100" always contains "-Stacked", so the percent
         // branch only follows the stacked factory.
         jfc = stacked ? ChartFactory.createStackedAreaChart(null, null, null, ds, o, legend, true, false)
            : ChartFactory.createAreaChart(null, null, null, ds, o, legend, true, false);
         if (percent) {
            ((StackedAreaRenderer) jfc.getCategoryPlot().getRenderer()).setRenderAsPercentages(true);
         }
      } else if (type.startsWith("Waterfall")) {
         jfc = ChartFactory.createWaterfallChart(null, null, null, ds, o, legend, true, false);
      } else if (stacked) {
         jfc = threeD ? ChartFactory.createStackedBarChart3D(null, null, null, ds, o, legend, true, false)
            : ChartFactory.createStackedBarChart(null, null, null, ds, o, legend, true, false);
         if (percent) {
            ((StackedBarRenderer) jfc.getCategoryPlot().getRenderer()).setRenderAsPercentages(true);
         }
      } else {
         // Every other name, "Column…" and "" included, gives a bar chart, horizontal only for the
         // "Bar" prefix.
         jfc = threeD ? ChartFactory.createBarChart3D(null, null, null, ds, o, legend, true, false)
            : ChartFactory.createBarChart(null, null, null, ds, o, legend, true, false);
      }
      return jfc;
   }

   static void applyValues(AbstractCategoryItemRenderer r, Value value, Position positive, Position negative, String type) {
      if (value == null || !value.isVisible()) {
         return;
      }
      // A model Format sets the label number format. Any other kind, or none, uses the
      // default-locale NumberFormat.
      NumberFormat nf = value.getFormat() instanceof Format ? ((Format) value.getFormat()).toNumberFormat() : NumberFormat.getInstance();
      r.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator(StandardCategoryItemLabelGenerator.DEFAULT_LABEL_FORMAT_STRING, nf));
      r.setBaseItemLabelsVisible(true);
      if (value.getFont() != null) {
         r.setBaseItemLabelFont(value.getFont().getAWTFont());
         r.setBaseItemLabelPaint(color(value.getFont().getFontColor(), Color.black));
      }
      // Saved positions win; a null one takes the type's default. For "Column", positive labels
      // get "Outside12" anchored "BottomCenter".
      r.setBasePositiveItemLabelPosition(build(positive != null ? positive : getPositivePosition(type)));
      r.setBaseNegativeItemLabelPosition(build(negative != null ? negative : getNegativePosition(type)));
   }

   static org.jfree.chart.plot.IntervalMarker marker(IntervalMarker m) {
      org.jfree.chart.plot.IntervalMarker jm = new org.jfree.chart.plot.IntervalMarker(m.getStart(), m.getEnd(),
         color(m.getPaint(), Color.yellow));
      // Alpha above 1 is read as a percent: 40 becomes 0.4, while 0.4 and 1 stay as they are.
      jm.setAlpha(m.getAlpha() > 1 ? m.getAlpha() / 100f : m.getAlpha());
      // A label needs both a Label and its text; the label anchor is set either way.
      if (m.getLabel() != null && m.getLabel().getText() != null) {
         jm.setLabel(m.getLabel().getText());
         if (m.getLabel().getFont() != null) {
            jm.setLabelFont(m.getLabel().getFont().getAWTFont());
            jm.setLabelPaint(color(m.getLabel().getFont().getFontColor(), Color.black));
         }
      }
      jm.setLabelAnchor(anchor(m.getLabelAnchor()));
      return jm;
   }

   /**
    * Eight compass names map to matching rectangle anchors; null or any other name centres the
    * label.
    */
   private static org.jfree.ui.RectangleAnchor anchor(String name) {
      if ("North".equals(name)) return org.jfree.ui.RectangleAnchor.TOP;
      if ("South".equals(name)) return org.jfree.ui.RectangleAnchor.BOTTOM;
      if ("West".equals(name)) return org.jfree.ui.RectangleAnchor.LEFT;
      if ("East".equals(name)) return org.jfree.ui.RectangleAnchor.RIGHT;
      if ("Northeast".equals(name)) return org.jfree.ui.RectangleAnchor.TOP_RIGHT;
      if ("Northwest".equals(name)) return org.jfree.ui.RectangleAnchor.TOP_LEFT;
      if ("Southeast".equals(name)) return org.jfree.ui.RectangleAnchor.BOTTOM_RIGHT;
      if ("Southwest".equals(name)) return org.jfree.ui.RectangleAnchor.BOTTOM_LEFT;
      return org.jfree.ui.RectangleAnchor.CENTER;
   }

   /** The JFreeChart label position of a saved Position; angles are in degrees. */
   public static ItemLabelPosition build(Position p) {
      // A null Position gives JFreeChart's default. The saved angle goes through Math.toRadians,
      // so 90 becomes about 1.571, and unknown item anchor names become CENTER.
      if (p == null) {
         return new ItemLabelPosition();
      }
      return new ItemLabelPosition(ItemAnchorUtil.lookup(p.getPosition()), TextAnchorUtil.lookup(p.getAnchor()),
         TextAnchorUtil.lookup(p.getPivot()), Math.toRadians(p.getAngle()));
   }

   /** Where labels of positive values sit by default: above the bar (right of it for "Bar…"). */
   public static Position getPositivePosition(String chartType) {
      // Returns a new Position each call, so callers may edit it. A null type counts as not
      // "Bar…".
      Position p = new Position();
      boolean bar = chartType != null && chartType.startsWith("Bar");
      p.setPosition(bar ? "Outside3" : "Outside12");
      p.setAnchor(bar ? "CenterLeft" : "BottomCenter");
      p.setPivot("Center");
      return p;
   }

   /** Where labels of negative values sit by default: below the bar (left of it for "Bar…"). */
   public static Position getNegativePosition(String chartType) {
      // Mirrors getPositivePosition: clock position 9 replaces 3, 6 replaces 12, and the text
      // anchors flip to match.
      Position p = new Position();
      boolean bar = chartType != null && chartType.startsWith("Bar");
      p.setPosition(bar ? "Outside9" : "Outside6");
      p.setAnchor(bar ? "CenterRight" : "TopCenter");
      p.setPivot("Center");
      return p;
   }
}
