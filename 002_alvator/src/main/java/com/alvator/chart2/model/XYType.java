package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart of y values against numeric or date x values.
 */
public class XYType extends ChartType implements ICategoryType, IGroupSourceProvider {
   private XYUi m_XYUi;
   private ControlSource m_KeySource;
   private ControlSourceList m_ValueSource;
   private ControlSource m_GroupOnSource;

   public XYUi getXYUi() {
      return m_XYUi;
   }

   public void setXYUi(XYUi value) {
      m_XYUi = value;
   }

   public ControlSource getKeySource() {
      return m_KeySource;
   }

   public void setKeySource(ControlSource value) {
      m_KeySource = value;
   }

   public ControlSourceList getValueSource() {
      return m_ValueSource;
   }

   public void setValueSource(ControlSourceList value) {
      m_ValueSource = value;
   }

   public ControlSource getGroupOnSource() {
      return m_GroupOnSource;
   }

   public void setGroupOnSource(ControlSource value) {
      m_GroupOnSource = value;
   }

   public void setCategoryUi(CategoryUi ui) {
   }
}
