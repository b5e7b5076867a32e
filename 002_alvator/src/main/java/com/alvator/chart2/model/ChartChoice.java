package com.alvator.chart2.model;

/**
 * The category and type chosen in the registry and the type-specific part that goes with them,
 * kept by a chart definition and by each sub-plot of a composite chart.
 */
public abstract class ChartChoice {
   private String m_Category;
   private String m_Type;
   private ChartType m_ChartType;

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
}
