package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A 3-D chart of y values over x and z categories.
 */
public class Category3dType extends ChartType implements ICategory3dType {
   private Category3dUi m_Category3dUi;
   private ControlSource m_XSource;
   private ControlSource m_YSource;
   private ControlSource m_ZSource;
   private boolean m_RetainXOrder;
   private boolean m_RetainZOrder;

   public Category3dUi getCategory3dUi() {
      return m_Category3dUi;
   }

   public void setCategory3dUi(Category3dUi value) {
      m_Category3dUi = value;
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

   public boolean isRetainXOrder() {
      return m_RetainXOrder;
   }

   public void setRetainXOrder(boolean value) {
      m_RetainXOrder = value;
   }

   public boolean isRetainZOrder() {
      return m_RetainZOrder;
   }

   public void setRetainZOrder(boolean value) {
      m_RetainZOrder = value;
   }
}
