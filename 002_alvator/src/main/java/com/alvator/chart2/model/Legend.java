/*
 * Extends ChartText with the paints of the legend's series, anchored at "South" by default through
 * the superclass constructor.
 */
package com.alvator.chart2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart legend and the series paints chosen for it.
 */
public class Legend extends ChartText {
   private boolean m_CustomPaint;
   private List<Painter> m_PainterList = new ArrayList<Painter>();

   public Legend() {
      super("South");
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

   /**
    * Replaces the list itself, so later addPainter calls go into the passed list.
    */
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

   /**
    * Painters and the font are copied one by one, so editing the copy's paints leaves this legend
    * unchanged; a null font stays null instead of failing.
    */
   public Legend deepCopy() {
      Legend l = new Legend();
      l.setAnchor(getAnchor());
      l.setControlSource(getControlSource());
      l.setFont(getFont() == null ? null : getFont().deepCopy());
      l.m_CustomPaint = m_CustomPaint;
      for (Painter p : m_PainterList) {
         l.m_PainterList.add(p.deepCopy());
      }
      return l;
   }
}
