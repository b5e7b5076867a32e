package com.alvator.chart2.model;

/**
 * A value and the paint it gets on a heat map with a lookup paint scale.
 */
public class HeatMapLookupItem {
   private String m_Name;
   private double m_Value;
   private String m_Paint;

   public String getName() {
      return m_Name;
   }

   public void setName(String value) {
      m_Name = value;
   }

   public double getValue() {
      return m_Value;
   }

   public void setValue(double value) {
      m_Value = value;
   }

   public String getPaint() {
      return m_Paint;
   }

   public void setPaint(String value) {
      m_Paint = value;
   }

   public HeatMapLookupItem deepCopy() {
      HeatMapLookupItem i = new HeatMapLookupItem();
      i.m_Name = m_Name;
      i.m_Value = m_Value;
      i.m_Paint = m_Paint;
      return i;
   }
}
