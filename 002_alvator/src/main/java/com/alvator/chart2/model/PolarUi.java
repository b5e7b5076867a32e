package com.alvator.chart2.model;

/**
 * Look of a polar chart.
 */
public class PolarUi {
   private String m_PlotBackground = "White";
   private Axis m_Axis;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public Axis getAxis() {
      return m_Axis;
   }

   public void setAxis(Axis value) {
      m_Axis = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      m_PlotBackground = "White";
      m_Axis = new Axis();
   }
}
