package com.alvator.chart2.renderer;

import com.alvator.chart2.model.ChartType;

import org.jfree.data.general.Dataset;

/**
 * The data of one chart (or sub-plot) ready for drawing: the JFreeChart dataset built from the
 * data source and the title and legend texts.
 */
public class DatasetHolder {
   private final String m_Type;
   private final ChartType m_ChartType;
   private final Dataset m_Dataset;
   private String m_Title = "";
   private String m_Legend = "";
   private boolean m_DateDomain;

   public DatasetHolder(String type, ChartType chartType, Dataset dataset) {
      m_Type = type;
      m_ChartType = chartType;
      m_Dataset = dataset;
   }

   /** The chart type name from the registry, e.g. "Column-Stacked". */
   public String getType() {
      return m_Type;
   }

   public ChartType getChartType() {
      return m_ChartType;
   }

   public Dataset getDataset() {
      return m_Dataset;
   }

   public String getTitle() {
      return m_Title;
   }

   public void setTitle(String title) {
      m_Title = title == null ? "" : title;
   }

   /** True when the x (domain) values are dates. */
   public boolean isDateDomain() {
      return m_DateDomain;
   }

   public void setDateDomain(boolean dateDomain) {
      m_DateDomain = dateDomain;
   }

   public String getLegend() {
      return m_Legend;
   }

   public void setLegend(String legend) {
      m_Legend = legend == null ? "" : legend;
   }
}
