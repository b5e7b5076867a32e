package com.alvator.chart2.model;

/**
 * The data source of a sub-plot and the part of it used.
 */
public class DataScope {
   private String m_DataSourceName = "";
   private String m_Range = "All";

   public String getDataSourceName() {
      return m_DataSourceName;
   }

   public void setDataSourceName(String value) {
      m_DataSourceName = value;
   }

   public String getRange() {
      return m_Range;
   }

   public void setRange(String value) {
      m_Range = value;
   }
}
