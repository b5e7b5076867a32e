/*
 * Holds an axis's tick settings: label font, format, angle and rotation, and whether tick marks
 * show. A new Tick shows tick marks but has a null font, format and rotation and a zero angle.
 */
package com.alvator.chart2.model;

/**
 * Tick marks and tick labels of an axis.
 */
public class Tick {
   private Font m_Font;
   private AbstractFormat m_Format;
   /**
    * A double, unlike the int angle in Position, so fractional angles can be stored.
    */
   private double m_LabelAngle;
   private String m_LabelRotation;
   private boolean m_TickMarkVisible = true;

   public Font getFont() {
      return m_Font;
   }

   public void setFont(Font value) {
      m_Font = value;
   }

   public AbstractFormat getFormat() {
      return m_Format;
   }

   public void setFormat(AbstractFormat value) {
      m_Format = value;
   }

   public double getLabelAngle() {
      return m_LabelAngle;
   }

   public void setLabelAngle(double value) {
      m_LabelAngle = value;
   }

   public String getLabelRotation() {
      return m_LabelRotation;
   }

   public void setLabelRotation(String value) {
      m_LabelRotation = value;
   }

   public boolean isTickMarkVisible() {
      return m_TickMarkVisible;
   }

   public void setTickMarkVisible(boolean value) {
      m_TickMarkVisible = value;
   }
}
