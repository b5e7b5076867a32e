/*
 * Binds a meter to one control source for its value and keeps its look in a MeterUi; both start
 * null.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A meter showing one value.
 */
public class MeterType extends ChartType {
   private MeterUi m_MeterUi;
   private ControlSource m_ControlSource;

   public MeterUi getMeterUi() {
      return m_MeterUi;
   }

   public void setMeterUi(MeterUi value) {
      m_MeterUi = value;
   }

   public ControlSource getControlSource() {
      return m_ControlSource;
   }

   public void setControlSource(ControlSource value) {
      m_ControlSource = value;
   }
}
