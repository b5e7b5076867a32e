package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;

/**
 * What every chart definition keeps: the category and type chosen in the registry, the
 * type-specific part and the script run when the chart is configured.
 */
public abstract class AbstractChart extends ChartChoice implements IChart {
   private Script m_OnConfigure;

   public Script getOnConfigure() {
      return m_OnConfigure;
   }

   public void setOnConfigure(Script script) {
      m_OnConfigure = script;
   }
}
