package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;

/**
 * What every chart definition keeps: the category and type chosen in the registry, the
 * type-specific part and the script run when the chart is configured.
 */
public abstract class AbstractChart implements IChart {
   private String m_Category;
   private String m_Type;
   private ChartType m_ChartType;
   private Script m_OnConfigure;

   public String getCategory() {
      return m_Category;
   }

   public void setCategory(String category) {
      m_Category = category;
   }

   public String getType() {
      return m_Type;
   }

   public void setType(String type) {
      m_Type = type;
   }

   public ChartType getChartType() {
      return m_ChartType;
   }

   public void setChartType(ChartType chartType) {
      m_ChartType = chartType;
   }

   public Script getOnConfigure() {
      return m_OnConfigure;
   }

   public void setOnConfigure(Script script) {
      m_OnConfigure = script;
   }
}
