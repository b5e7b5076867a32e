package com.alvator.chart2.model;

/**
 * Look of a wind rose.
 */
public class WindRoseUi {
   private String m_PlotBackground = "White";

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      m_PlotBackground = "White";
   }
}
