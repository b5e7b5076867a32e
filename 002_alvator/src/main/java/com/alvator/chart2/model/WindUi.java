package com.alvator.chart2.model;

/**
 * Look of a wind chart.
 */
public class WindUi extends PlotUi {
   private Axis m_ValueAxis;

   public Axis getValueAxis() {
      return m_ValueAxis;
   }

   public void setValueAxis(Axis value) {
      m_ValueAxis = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      super.init();
      m_ValueAxis = new Axis();
   }
}
