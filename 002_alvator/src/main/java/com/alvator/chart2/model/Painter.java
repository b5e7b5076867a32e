/*
 * Holds one legend series' paint: a colour name with no default, a pattern that starts as "none",
 * and an enabled flag that starts true.
 */
package com.alvator.chart2.model;

/**
 * Paint of one legend series: colour name and fill pattern.
 */
public class Painter {
   private boolean m_Enabled = true;
   private String m_Color;
   private String m_Pattern = "none";

   public boolean isEnabled() {
      return m_Enabled;
   }

   public void setEnabled(boolean value) {
      m_Enabled = value;
   }

   public String getColor() {
      return m_Color;
   }

   public void setColor(String value) {
      m_Color = value;
   }

   public String getPattern() {
      return m_Pattern;
   }

   public void setPattern(String value) {
      m_Pattern = value;
   }

   /**
    * All fields are strings or a boolean, so this field-by-field copy shares nothing that can be
    * changed in place.
    */
   public Painter deepCopy() {
      Painter p = new Painter();
      p.m_Enabled = m_Enabled;
      p.m_Color = m_Color;
      p.m_Pattern = m_Pattern;
      return p;
   }
}
