package com.alvator.chart2.model;

import java.awt.Color;

/**
 * A single chart. Locale and background colour come from the report element at draw time and are
 * not saved with the definition.
 */
public class Chart extends AbstractChart {
   private transient String m_Locale;
   private transient Color m_BackgroundColor;

   public String getLocale() {
      return m_Locale;
   }

   public void setLocale(String locale) {
      m_Locale = locale;
   }

   public Color getBackgroundColor() {
      return m_BackgroundColor;
   }

   public void setBackgroundColor(Color color) {
      m_BackgroundColor = color;
   }

   public void loaded() {
   }
}
