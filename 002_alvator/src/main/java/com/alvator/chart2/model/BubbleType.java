package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A bubble chart: x, y and bubble size (z), one series per group value.
 */
public class BubbleType extends XYZSourceType implements ICategory3dGroupOnValueType {
   private BubbleUi m_BubbleUi;
   private ControlSource m_GroupOnSource;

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

   /** How bubble sizes scale with the axes. */
   public static final String[] SCALES = {"BOTH_AXES", "DOMAIN_AXIS", "RANGE_AXIS"};
}
