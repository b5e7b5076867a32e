/*
 * Holds a pie chart's look: background, an exploded sector and how far it is pulled out, label
 * font and format, value labels and their background.
 */
package com.alvator.chart2.model;

/**
 * Look of a pie chart.
 */
public class PieUi {
   private String m_PlotBackground = "White";
   private int m_ExplodeSector = -1;
   private float m_ExplodePercentage;
   /**
    * No default font; stays null until set.
    */
   private Font m_Font;
   private String m_LabelFormat = "{0}";
   /**
    * Null until init or setValue runs, so a fresh PieUi has no Value object.
    */
   private Value m_Value;
   private String m_ValueBackground = "White";

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public int getExplodeSector() {
      return m_ExplodeSector;
   }

   public void setExplodeSector(int value) {
      m_ExplodeSector = value;
   }

   public float getExplodePercentage() {
      return m_ExplodePercentage;
   }

   public void setExplodePercentage(float value) {
      m_ExplodePercentage = value;
   }

   public Font getFont() {
      return m_Font;
   }

   public void setFont(Font value) {
      m_Font = value;
   }

   public String getLabelFormat() {
      return m_LabelFormat;
   }

   public void setLabelFormat(String value) {
      m_LabelFormat = value;
   }

   public Value getValue() {
      return m_Value;
   }

   public void setValue(Value value) {
      m_Value = value;
   }

   public String getValueBackground() {
      return m_ValueBackground;
   }

   public void setValueBackground(String value) {
      m_ValueBackground = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      m_PlotBackground = "White";
      // Replaces any Value set earlier with a new one, which starts hidden with null font and
      // format.
      m_Value = new Value();
   }
}
