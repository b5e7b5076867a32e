/*
 * Adds scale-legend settings to the X and Y axes and plot settings inherited from XYAxesUi; the
 * scale legend is shown by default, at "Right", with an empty label.
 */
package com.alvator.chart2.model;

/**
 * Look of a heat map.
 */
public class HeatMapXYUi extends XYAxesUi {
   private boolean m_ScaleLegendVisible = true;
   /**
    * Empty rather than null, so reading the label of a new object gives a string.
    */
   private String m_ScaleLegendLabel = "";
   private String m_ScaleLegendPosition = "Right";

   public boolean isScaleLegendVisible() {
      return m_ScaleLegendVisible;
   }

   public void setScaleLegendVisible(boolean value) {
      m_ScaleLegendVisible = value;
   }

   public String getScaleLegendLabel() {
      return m_ScaleLegendLabel;
   }

   public void setScaleLegendLabel(String value) {
      m_ScaleLegendLabel = value;
   }

   public String getScaleLegendPosition() {
      return m_ScaleLegendPosition;
   }

   public void setScaleLegendPosition(String value) {
      m_ScaleLegendPosition = value;
   }
}
