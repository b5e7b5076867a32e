/*
 * Builds a single-value chart from a ValueDataset. The exact name "Meter-Thermometer" gives a
 * ThermometerPlot; otherwise a MeterPlot gets units, colours and one band for each model interval.
 * A missing MeterUi is replaced by a new one, so later ui calls need no null checks.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.Range;
import org.jfree.data.general.ValueDataset;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * A dial showing one value with coloured intervals, or a thermometer for "Meter-Thermometer".
 */
public class MeterRenderer extends AbstractChartRenderer {
   public MeterRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      MeterType t = (MeterType) holder.getChartType();
      String type = holder.getType() != null ? holder.getType() : getType();
      MeterUi ui = t.getMeterUi() != null ? t.getMeterUi() : new MeterUi();
      ValueDataset ds = (ValueDataset) holder.getDataset();
      double min = ui.getRangeMin();
      // A maximum not above the minimum becomes min + 100, so min 0 and max 0 give a range of 0 to
      // 100.
      double max = ui.getRangeMax() > min ? ui.getRangeMax() : min + 100;
      Plot plot;
      if (type.equals("Meter-Thermometer")) {
         ThermometerPlot tp = new ThermometerPlot(ds);
         tp.setRange(min, max);
         tp.setUnits(ThermometerPlot.UNITS_NONE);
         tp.setMercuryPaint(color(ui.getValueColor(), Color.red));
         plot = tp;
      } else {
         MeterPlot mp = new MeterPlot(ds);
         mp.setRange(new Range(min, max));
         mp.setUnits(ui.getUnit() == null ? "" : ui.getUnit());
         mp.setNeedlePaint(color(ui.getNeedleColor(), Color.black));
         mp.setValuePaint(color(ui.getValueColor(), Color.black));
         mp.setDialBackgroundPaint(color(ui.getPlotBackground(), Color.white));
         for (int i = 0; i < ui.getIntervalCount(); ++i) {
            MeterInterval mi = ui.getInterval(i);
            // Each upper bound is raised to at least its lower bound, so min 50 and max 20 give 50
            // to 50. A null name becomes "" and a null line colour becomes black.
            mp.addInterval(new org.jfree.chart.plot.MeterInterval(mi.getName() == null ? "" : mi.getName(),
               new Range(mi.getMin(), Math.max(mi.getMin(), mi.getMax())), mi.getLineColor() == null ? Color.black : mi.getLineColor(),
               new BasicStroke(mi.getLineWidth()), mi.getFillColor()));
         }
         plot = mp;
      }
      JFreeChart jfc = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, showLegend(t));
      // The same UI colour sets both the dial background and, through decorate, the plot
      // background.
      decorate(jfc, holder, ui.getPlotBackground());
      return jfc;
   }
}
