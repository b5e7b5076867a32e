package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type whose data are keys and one or more value columns (category, XY, pie and polar charts).
 */
public abstract class KeyValueSourceType extends ChartType {
   private ControlSource m_KeySource;
   private ControlSourceList m_ValueSource;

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
}
