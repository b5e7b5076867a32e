package com.alvator.chart2.model;

/**
 * The type-specific part of a chart: data bindings and look.
 */
public abstract class ChartType {
   private Title m_Title;
   private Legend m_Legend;

   public Title getTitle() {
      return m_Title;
   }

   public void setTitle(Title value) {
      m_Title = value;
   }

   public Legend getLegend() {
      return m_Legend;
   }

   public void setLegend(Legend value) {
      m_Legend = value;
   }
}
