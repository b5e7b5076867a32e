package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A pie chart, or several pies for multi-pie types.
 */
public class PieType extends ChartType implements ICategoryType {
   private PieUi m_PieUi;
   private ControlSource m_KeySource;
   private ControlSourceList m_ValueSource;
   private boolean m_Inverted;
   private boolean m_RetainKeyOrder;

   public PieUi getPieUi() {
      return m_PieUi;
   }

   public void setPieUi(PieUi value) {
      m_PieUi = value;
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

   public boolean isInverted() {
      return m_Inverted;
   }

   public void setInverted(boolean value) {
      m_Inverted = value;
   }

   public boolean isRetainKeyOrder() {
      return m_RetainKeyOrder;
   }

   public void setRetainKeyOrder(boolean value) {
      m_RetainKeyOrder = value;
   }

   public void setCategoryUi(CategoryUi ui) {
   }
}
