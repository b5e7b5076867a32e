package com.alvator.chart2.model;

/**
 * Look of a heat map.
 */
public class HeatMapXYUi extends PlotUi {
   private boolean m_ScaleLegendVisible = true;
   private String m_ScaleLegendLabel = "";
   private String m_ScaleLegendPosition = "Right";
   private Axis m_XAxis;
   private Axis m_YAxis;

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

   /** Gives a new object its defaults. */
   public void init() {
      super.init();
      m_XAxis = new Axis();
      m_YAxis = new Axis();
   }
}
