/*
 * Holds value-label settings: a visible flag, a font and a format. A new Value is hidden, with
 * null font and format.
 */
package com.alvator.chart2.model;

/**
 * The value labels drawn at the data items.
 */
public class Value {
   /**
    * False by default, so labels stay off until enabled.
    */
   private boolean m_Visible;
   private Font m_Font;
   private AbstractFormat m_Format;

   public boolean isVisible() {
      return m_Visible;
   }

   public void setVisible(boolean value) {
      m_Visible = value;
   }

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
}
