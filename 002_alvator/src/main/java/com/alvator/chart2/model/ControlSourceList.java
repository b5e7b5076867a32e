/*
 * Keeps an ordered list of control sources, one series each, with indexed insert, replace and
 * lookup plus removal by equality.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The value bindings of a chart, one series each.
 */
public class ControlSourceList {
   private List<ControlSource> m_ControlSourceList = new ArrayList<ControlSource>();

   public List<ControlSource> getControlSourceList() {
      return m_ControlSourceList;
   }

   public void setControlSourceList(List<ControlSource> list) {
      m_ControlSourceList = list;
   }

   public void addControlSource(ControlSource cs) {
      m_ControlSourceList.add(cs);
   }

   /**
    * Shifts later bindings up one place; index may equal the count to append, and a larger index
    * throws.
    */
   public void add(int index, ControlSource cs) {
      m_ControlSourceList.add(index, cs);
   }

   public void set(int index, ControlSource cs) {
      m_ControlSourceList.set(index, cs);
   }

   /**
    * The Object parameter makes this List.remove(Object), so it drops the first equal entry, never
    * one by position, and does nothing when none matches.
    */
   public void removeControlSource(Object cs) {
      m_ControlSourceList.remove(cs);
   }

   public ControlSource getControlSource(int index) {
      return m_ControlSourceList.get(index);
   }

   public int getControlSourceCount() {
      return m_ControlSourceList.size();
   }
}
