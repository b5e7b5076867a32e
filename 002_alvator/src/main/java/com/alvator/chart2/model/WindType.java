/*
 * Holds a wind chart's look and four control-source bindings: key, date, direction and force.
 * Unlike WindRoseType it adds key and date bindings; every field starts null and each getter
 * returns exactly what its setter stored.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A wind chart: direction and force arrows over dates.
 */
public class WindType extends ChartType {
   private WindUi m_WindUi;
   /**
    * A separate binding from the date source; this class sets no relation between the two.
    */
   private ControlSource m_KeySource;
   private ControlSource m_DateSource;
   private ControlSource m_DirectionSource;
   private ControlSource m_ForceSource;

   public WindUi getWindUi() {
      return m_WindUi;
   }

   public void setWindUi(WindUi value) {
      m_WindUi = value;
   }

   public ControlSource getKeySource() {
      return m_KeySource;
   }

   public void setKeySource(ControlSource value) {
      m_KeySource = value;
   }

   public ControlSource getDateSource() {
      return m_DateSource;
   }

   public void setDateSource(ControlSource value) {
      m_DateSource = value;
   }

   public ControlSource getDirectionSource() {
      return m_DirectionSource;
   }

   public void setDirectionSource(ControlSource value) {
      m_DirectionSource = value;
   }

   public ControlSource getForceSource() {
      return m_ForceSource;
   }

   public void setForceSource(ControlSource value) {
      m_ForceSource = value;
   }
}
