package com.alvator.chart2.model;

/**
 * Look of a chart with a key (category) axis and a value axis.
 */
public class KeyValueAxesUi extends PlotUi {
   private Axis m_KeyAxis;
   private Axis m_ValueAxis;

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
      super.init();
      m_KeyAxis = new Axis();
      m_ValueAxis = new Axis();
   }
}
