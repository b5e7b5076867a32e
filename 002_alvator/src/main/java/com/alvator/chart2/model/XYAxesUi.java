package com.alvator.chart2.model;

/**
 * Look of a chart with an X and a Y axis.
 */
public class XYAxesUi extends PlotUi {
   private Axis m_XAxis;
   private Axis m_YAxis;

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
