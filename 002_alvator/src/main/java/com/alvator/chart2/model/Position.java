/*
 * Holds four label-placement settings, three named strings plus an angle; a new position sits at
 * "Outside12", anchored and pivoted at "Center", with an angle of zero.
 */
package com.alvator.chart2.model;

/**
 * Where item labels sit: item anchor, text anchor, rotation pivot and angle in degrees.
 */
public class Position {
   private String m_Position = "Outside12";
   private String m_Anchor = "Center";
   private String m_Pivot = "Center";
   /**
    * Whole degrees only; as an int, fractions of a degree can't be stored.
    */
   private int m_Angle;

   public String getPosition() {
      return m_Position;
   }

   public void setPosition(String value) {
      m_Position = value;
   }

   public String getAnchor() {
      return m_Anchor;
   }

   public void setAnchor(String value) {
      m_Anchor = value;
   }

   public String getPivot() {
      return m_Pivot;
   }

   public void setPivot(String value) {
      m_Pivot = value;
   }

   public int getAngle() {
      return m_Angle;
   }

   public void setAngle(int value) {
      m_Angle = value;
   }
}
