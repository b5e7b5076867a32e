package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A bubble chart: x, y and bubble size (z), one series per group value.
 */
public class BubbleType extends ChartType implements ICategory3dGroupOnValueType {
   private BubbleUi m_BubbleUi;
   private ControlSource m_GroupOnSource;
   private ControlSource m_XSource;
   private ControlSource m_YSource;
   private ControlSource m_ZSource;

   public BubbleUi getBubbleUi() {
      return m_BubbleUi;
   }

   public void setBubbleUi(BubbleUi value) {
      m_BubbleUi = value;
   }

   public ControlSource getGroupOnSource() {
      return m_GroupOnSource;
   }

   public void setGroupOnSource(ControlSource value) {
      m_GroupOnSource = value;
   }

   public ControlSource getXSource() {
      return m_XSource;
   }

   public void setXSource(ControlSource value) {
      m_XSource = value;
   }

   public ControlSource getYSource() {
      return m_YSource;
   }

   public void setYSource(ControlSource value) {
      m_YSource = value;
   }

   public ControlSource getZSource() {
      return m_ZSource;
   }

   public void setZSource(ControlSource value) {
      m_ZSource = value;
   }

   /** How bubble sizes scale with the axes. */
   public static final String[] SCALES = {"BOTH_AXES", "DOMAIN_AXIS", "RANGE_AXIS"};
}
