package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A polar chart of values by angle.
 */
public class PolarType extends ChartType implements ICategoryType {
   private PolarUi m_PolarUi;
   private ControlSource m_KeySource;
   private ControlSourceList m_ValueSource;

   public PolarUi getPolarUi() {
      return m_PolarUi;
   }

   public void setPolarUi(PolarUi value) {
      m_PolarUi = value;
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

   public void setCategoryUi(CategoryUi ui) {
   }
}
