/*
 * Adds bubble size scaling, a diameter ratio and value-label settings to the XY axes look; the
 * value settings stay null until init runs on the new object.
 */
package com.alvator.chart2.model;

/**
 * Look of a bubble chart.
 */
public class BubbleUi extends XYAxesUi {
   /**
    * Defaults to the first entry of BubbleType.SCALES.
    */
   private String m_AxisScale = "BOTH_AXES";
   private double m_DiameterRatio = 1.0;
   private Value m_Value;

   public String getAxisScale() {
      return m_AxisScale;
   }

   public void setAxisScale(String value) {
      m_AxisScale = value;
   }

   public double getDiameterRatio() {
      return m_DiameterRatio;
   }

   public void setDiameterRatio(double value) {
      m_DiameterRatio = value;
   }

   public Value getValue() {
      return m_Value;
   }

   public void setValue(Value value) {
      m_Value = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      super.init();
      m_Value = new Value();
   }
}
