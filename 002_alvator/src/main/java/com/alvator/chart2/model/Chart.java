package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;

import java.awt.Color;

/**
 * A single chart. Locale and background colour come from the report element at draw time and are
 * not saved with the definition.
 */
public class Chart implements IChart {
   private String m_Category;
   private String m_Type;
   private ChartType m_ChartType;
   private Script m_OnConfigure;
   private transient String m_Locale;
   private transient Color m_BackgroundColor;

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

   public String getLocale() {
      return m_Locale;
   }

   public void setLocale(String locale) {
      m_Locale = locale;
   }

   public Color getBackgroundColor() {
      return m_BackgroundColor;
   }

   public void setBackgroundColor(Color color) {
      m_BackgroundColor = color;
   }

   public void loaded() {
   }
}
