package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * The chart title; its text comes from the control source.
 */
public class Title {
   private String m_Anchor = "North";
   private ControlSource m_ControlSource;
   private Font m_Font;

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
