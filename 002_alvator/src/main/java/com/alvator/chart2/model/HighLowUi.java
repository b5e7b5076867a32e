/*
 * Holds a stock chart's plot background and its key and value axes, with its own background field
 * rather than one inherited from PlotUi.
 */
package com.alvator.chart2.model;

/**
 * Look of a stock chart.
 */
public class HighLowUi {
   private String m_PlotBackground = "White";
   private Axis m_KeyAxis;
   private Axis m_ValueAxis;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public Axis getKeyAxis() {
      return m_KeyAxis;
   }

   public void setKeyAxis(Axis value) {
      m_KeyAxis = value;
   }

   public Axis getValueAxis() {
      return m_ValueAxis;
   }

   public void setValueAxis(Axis value) {
      m_ValueAxis = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      m_PlotBackground = "White";
      // Fresh Axis objects replace any axes set earlier, so calling init on an edited object
      // discards them; before init both axes are null.
      m_KeyAxis = new Axis();
      m_ValueAxis = new Axis();
   }
}
