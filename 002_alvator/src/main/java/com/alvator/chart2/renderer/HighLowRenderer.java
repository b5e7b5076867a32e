/*
 * Builds a stock chart from an OHLC dataset: the exact name "Stocks-Candlestick" draws
 * candlesticks, anything else draws high-low bars. The base class then decorates it, and the UI,
 * if present, styles both axes; no custom paints are applied.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.OHLCDataset;

/**
 * Stock charts over dates: high-low-open-close bars, or candlesticks for "Stocks-Candlestick".
 */
public class HighLowRenderer extends AbstractChartRenderer {
   public HighLowRenderer(IChart chart) {
      super(chart);
   }

   @Override
   public JFreeChart getChart(Object context, DatasetHolder holder) {
      HighLowType t = (HighLowType) holder.getChartType();
      // The holder's type name wins; otherwise the definition's is used, "" when unset.
      String type = holder.getType() != null ? holder.getType() : getType();
      OHLCDataset ds = (OHLCDataset) holder.getDataset();
      JFreeChart jfc = type.equals("Stocks-Candlestick")
         ? ChartFactory.createCandlestickChart(null, null, null, ds, showLegend(t))
         : ChartFactory.createHighLowChart(null, null, null, ds, showLegend(t));
      HighLowUi ui = t.getHighLowUi();
      decorate(jfc, holder, ui == null ? null : ui.getPlotBackground());
      if (ui != null) {
         XYPlot plot = jfc.getXYPlot();
         applyAxis(plot.getDomainAxis(), ui.getKeyAxis());
         applyAxis(plot.getRangeAxis(), ui.getValueAxis());
      }
      return jfc;
   }
}
