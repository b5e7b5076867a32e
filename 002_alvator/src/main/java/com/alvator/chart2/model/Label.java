/*
 * Pairs a label's text with its font; both stay null until set, since no defaults are given.
 */
package com.alvator.chart2.model;

/**
 * The label of an axis or marker.
 */
public class Label {
   private String m_Text;
   private Font m_Font;

   public String getText() {
      return m_Text;
   }

   public void setText(String value) {
      m_Text = value;
   }

   public Font getFont() {
      return m_Font;
   }

   public void setFont(Font value) {
      m_Font = value;
   }
}
