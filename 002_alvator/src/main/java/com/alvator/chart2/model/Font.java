/*
 * Describes a chart text font by name, AWT style bits and point size, plus a colour name kept
 * apart from the AWT font.
 */
package com.alvator.chart2.model;

/**
 * A font of a chart text with its colour name.
 */
public class Font {
   private String m_Name = "SansSerif";
   private int m_Style;
   private int m_Size = 10;
   private String m_FontColor = "Black";

   public Font() {
   }

   /**
    * Copies name, style and size from the AWT font; the colour stays "Black".
    */
   public Font(java.awt.Font font) {
      m_Name = font.getName();
      m_Style = font.getStyle();
      m_Size = font.getSize();
   }

   public String getName() {
      return m_Name;
   }

   public void setName(String value) {
      m_Name = value;
   }

   public int getStyle() {
      return m_Style;
   }

   public void setStyle(int value) {
      m_Style = value;
   }

   public int getSize() {
      return m_Size;
   }

   public void setSize(int value) {
      m_Size = value;
   }

   public String getFontColor() {
      return m_FontColor;
   }

   public void setFontColor(String value) {
      m_FontColor = value;
   }

   /**
    * Builds a new AWT font from the current fields on every call, leaving the colour out.
    */
   public java.awt.Font getAWTFont() {
      return new java.awt.Font(m_Name, m_Style, m_Size);
   }

   /**
    * Copies all four fields into a new Font, so later changes to either one do not reach the
    * other.
    */
   public Font deepCopy() {
      Font f = new Font();
      f.m_Name = m_Name;
      f.m_Style = m_Style;
      f.m_Size = m_Size;
      f.m_FontColor = m_FontColor;
      return f;
   }
}
