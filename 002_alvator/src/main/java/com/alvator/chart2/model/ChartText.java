package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A text of the chart (title, legend): where it is anchored, its text from the control source and
 * its font.
 */
public abstract class ChartText {
   private String m_Anchor;
   private ControlSource m_ControlSource;
   private Font m_Font;

   protected ChartText(String anchor) {
      m_Anchor = anchor;
   }

   public String getAnchor() {
      return m_Anchor;
   }

   public void setAnchor(String value) {
      m_Anchor = value;
   }

   public ControlSource getControlSource() {
      return m_ControlSource;
   }

   public void setControlSource(ControlSource value) {
      m_ControlSource = value;
   }

   public Font getFont() {
      return m_Font;
   }

   public void setFont(Font value) {
      m_Font = value;
   }
}
