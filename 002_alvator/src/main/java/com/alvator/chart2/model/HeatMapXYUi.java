package com.alvator.chart2.model;

/**
 * Look of a heat map.
 */
public class HeatMapXYUi {
   private String m_PlotBackground = "White";
   private boolean m_ScaleLegendVisible = true;
   private String m_ScaleLegendLabel = "";
   private String m_ScaleLegendPosition = "Right";
   private Axis m_XAxis;
   private Axis m_YAxis;
   private boolean m_DomainGridlinesVisible;
   private boolean m_RangeGridlinesVisible;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public boolean isScaleLegendVisible() {
      return m_ScaleLegendVisible;
   }

   public void setScaleLegendVisible(boolean value) {
      m_ScaleLegendVisible = value;
   }

   public String getScaleLegendLabel() {
      return m_ScaleLegendLabel;
   }

   public void setScaleLegendLabel(String value) {
      m_ScaleLegendLabel = value;
   }

   public String getScaleLegendPosition() {
      return m_ScaleLegendPosition;
   }

   public void setScaleLegendPosition(String value) {
      m_ScaleLegendPosition = value;
   }

   public Axis getXAxis() {
      return m_XAxis;
   }

   public void setXAxis(Axis value) {
      m_XAxis = value;
   }

   public Axis getYAxis() {
      return m_YAxis;
   }

   public void setYAxis(Axis value) {
      m_YAxis = value;
   }

   public boolean isDomainGridlinesVisible() {
      return m_DomainGridlinesVisible;
   }

   public void setDomainGridlinesVisible(boolean value) {
      m_DomainGridlinesVisible = value;
   }

   public boolean isRangeGridlinesVisible() {
      return m_RangeGridlinesVisible;
   }

   public void setRangeGridlinesVisible(boolean value) {
      m_RangeGridlinesVisible = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      m_PlotBackground = "White";
      m_XAxis = new Axis();
      m_YAxis = new Axis();
   }
}
