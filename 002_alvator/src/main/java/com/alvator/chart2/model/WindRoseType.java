/*
 * Holds a wind rose's look and two control-source bindings, one for compass direction and one for
 * force; all three fields start null and change only through their setters.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A wind rose: force by compass direction.
 */
public class WindRoseType extends ChartType {
   private WindRoseUi m_WindRoseUi;
   private ControlSource m_DirectionSource;
   private ControlSource m_ForceSource;

   public WindRoseUi getWindRoseUi() {
      return m_WindRoseUi;
   }

   public void setWindRoseUi(WindRoseUi value) {
      m_WindRoseUi = value;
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
