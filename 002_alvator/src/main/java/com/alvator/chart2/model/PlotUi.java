/*
 * Holds the plot background colour name and two gridline flags, which both start false. XYAxesUi,
 * KeyValueAxesUi and WindUi extend it and call super.init() before creating their axes.
 */
package com.alvator.chart2.model;

/**
 * The plot background and gridlines that every chart look has.
 */
public class PlotUi {
   private String m_PlotBackground = "White";
   private boolean m_DomainGridlinesVisible;
   private boolean m_RangeGridlinesVisible;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public boolean isDomainGridlinesVisible() {
      return m_DomainGridlinesVisible;
   }

   public void setDomainGridlinesVisible(boolean value) {
      m_DomainGridlinesVisible = value;
   }

   public boolean isRangeGridlinesVisible() {
      return m_RangeGridlinesVisible;
   }

   public void setRangeGridlinesVisible(boolean value) {
      m_RangeGridlinesVisible = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      // Only the background is reset, so gridline flags set earlier survive a call to init.
      m_PlotBackground = "White";
   }
}
