/*
 * Describes one named range of a meter dial, from min to max, with fill and outline colours and an
 * outline width.
 */
package com.alvator.chart2.model;

/**
 * A coloured range of a meter dial.
 */
public class MeterInterval {
   private String m_Name;
   private double m_Min;
   private double m_Max;
   /**
    * No default, so the fill is null until set, while the outline starts black and one unit wide.
    */
   private java.awt.Color m_FillColor;
   private java.awt.Color m_LineColor = java.awt.Color.black;
   private int m_LineWidth = 1;

   public String getName() {
      return m_Name;
   }

   public void setName(String value) {
      m_Name = value;
   }

   public double getMin() {
      return m_Min;
   }

   public void setMin(double value) {
      m_Min = value;
   }

   public double getMax() {
      return m_Max;
   }

   public void setMax(double value) {
      m_Max = value;
   }

   public java.awt.Color getFillColor() {
      return m_FillColor;
   }

   public void setFillColor(java.awt.Color value) {
      m_FillColor = value;
   }

   public java.awt.Color getLineColor() {
      return m_LineColor;
   }

   public void setLineColor(java.awt.Color value) {
      m_LineColor = value;
   }

   public int getLineWidth() {
      return m_LineWidth;
   }

   public void setLineWidth(int value) {
      m_LineWidth = value;
   }

   /**
    * Copies each field; the two Color objects are shared, and since java.awt.Color has no setters,
    * changing a colour means setting a new one, which leaves the other interval unchanged.
    */
   public MeterInterval shallowCopy() {
      MeterInterval m = new MeterInterval();
      m.m_Name = m_Name;
      m.m_Min = m_Min;
      m.m_Max = m_Max;
      m.m_FillColor = m_FillColor;
      m.m_LineColor = m_LineColor;
      m.m_LineWidth = m_LineWidth;
      return m;
   }
}
