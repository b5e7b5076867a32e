package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import java.util.ArrayList;
import java.util.List;

/**
 * The chart legend and the series paints chosen for it.
 */
public class Legend {
   private String m_Anchor = "South";
   private ControlSource m_ControlSource;
   private Font m_Font;
   private boolean m_CustomPaint;
   private List<Painter> m_PainterList = new ArrayList<Painter>();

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

   public boolean isCustomPaint() {
      return m_CustomPaint;
   }

   public void setCustomPaint(boolean value) {
      m_CustomPaint = value;
   }

   public List<Painter> getPainterList() {
      return m_PainterList;
   }

   public void setPainterList(List<Painter> value) {
      m_PainterList = value;
   }

   public void addPainter(Painter value) {
      m_PainterList.add(value);
   }

   public Painter getPainter(int index) {
      return m_PainterList.get(index);
   }

   public int getPainterCount() {
      return m_PainterList.size();
   }

   public Legend deepCopy() {
      Legend l = new Legend();
      l.m_Anchor = m_Anchor;
      l.m_ControlSource = m_ControlSource;
      l.m_Font = m_Font == null ? null : m_Font.deepCopy();
      l.m_CustomPaint = m_CustomPaint;
      for (Painter p : m_PainterList) {
         l.m_PainterList.add(p.deepCopy());
      }
      return l;
   }
}
