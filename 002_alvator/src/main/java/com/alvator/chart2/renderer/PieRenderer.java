/*
 * Makes a pie chart with the library's chart factory, choosing the kind from the holder's type or,
 * when the holder has none, the renderer's own type. It then decorates the chart and applies the
 * PieType's UI settings and legend painters to its PiePlot. Multi-pie types take a category
 * dataset split by row, one pie per row. All other types take a pie dataset.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Painter;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.TableOrder;

import java.awt.Color;

/**
 * Pie charts: "Pie", "Pie-Ring", "Pie-3D", and one pie per series for "Pie-Multi" (3-D for
 * "Pie-Multi-3D").
 */
public class PieRenderer extends AbstractChartRenderer {
   public PieRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      PieType t = (PieType) holder.getChartType();
      String type = holder.getType() != null ? holder.getType() : getType();
      boolean legend = showLegend(t);
      JFreeChart jfc;
      if (type.startsWith("Pie-Multi")) {
         CategoryDataset ds = (CategoryDataset) holder.getDataset();
         jfc = type.endsWith("-3D") ? ChartFactory.createMultiplePieChart3D(null, ds, TableOrder.BY_ROW, legend, true, false)
            : ChartFactory.createMultiplePieChart(null, ds, TableOrder.BY_ROW, legend, true, false);
      } else {
         PieDataset ds = (PieDataset) holder.getDataset();
         if (type.equals("Pie-Ring")) {
            jfc = ChartFactory.createRingChart(null, ds, legend, true, false);
         } else if (type.equals("Pie-3D")) {
            jfc = ChartFactory.createPieChart3D(null, ds, legend, true, false);
         } else {
            jfc = ChartFactory.createPieChart(null, ds, legend, true, false);
         }
      }
      PieUi ui = t.getPieUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      Plot p = jfc.getPlot();
      // For a multi-pie chart the settings go to the template pie chart that MultiplePiePlot draws
      // every pie from, so they apply to all pies.
      PiePlot pie = p instanceof MultiplePiePlot ? (PiePlot) ((MultiplePiePlot) p).getPieChart().getPlot() : (PiePlot) p;
      if (ui != null) {
         if (ui.getLabelFormat() != null && ui.getLabelFormat().length() > 0) {
            pie.setLabelGenerator(new StandardPieSectionLabelGenerator(ui.getLabelFormat()));
         }
         if (ui.getFont() != null) {
            pie.setLabelFont(ui.getFont().getAWTFont());
            pie.setLabelPaint(color(ui.getFont().getFontColor(), Color.black));
         }
         pie.setLabelBackgroundPaint(color(ui.getValueBackground(), Color.white));
         // This runs after the label generator may have been set. Labels are removed only when
         // values are hidden and the label format is null; an empty format keeps the default
         // labels.
         if (ui.getValue() != null && !ui.getValue().isVisible() && ui.getLabelFormat() == null) {
            pie.setLabelGenerator(null);
         }
         PieDataset pds = pie.getDataset();
         // Only the plain "Pie" type explodes a sector, and only when the index lies inside the
         // dataset.
         if (type.equals("Pie") && pds != null && ui.getExplodeSector() >= 0 && ui.getExplodeSector() < pds.getItemCount()) {
            double pc = ui.getExplodePercentage();
            // Values above 1 are read as whole percents: 25 gives 0.25, while 0.3 stays 0.3.
            pie.setExplodePercent(pds.getKey(ui.getExplodeSector()), pc > 1 ? pc / 100 : pc);
         }
      }
      if (t.getLegend() != null && t.getLegend().isCustomPaint() && pie.getDataset() != null) {
         // Painter i colours the section with the dataset's i-th key, up to the shorter of the two
         // lists. Disabled painters leave that section's default paint.
         for (int i = 0; i < t.getLegend().getPainterCount() && i < pie.getDataset().getItemCount(); ++i) {
            Painter pt = t.getLegend().getPainter(i);
            if (pt.isEnabled()) {
               pie.setSectionPaint(pie.getDataset().getKey(i), paint(pt));
            }
         }
      }
      return jfc;
   }
}
