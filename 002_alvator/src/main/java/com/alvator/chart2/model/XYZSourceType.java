package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type whose data are x, y and z values (3D category, bubble and heat-map charts).
 */
public abstract class XYZSourceType extends ChartType implements ICategory3dBaseType {
   private ControlSource m_XSource;
   private ControlSource m_YSource;
   private ControlSource m_ZSource;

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
}
