/*
 * Holds a pie chart's look and two flags, inverted and retain key order, on top of the key and
 * value bindings from KeyValueSourceType.
 */
package com.alvator.chart2.model;

/**
 * A pie chart, or several pies for multi-pie types.
 */
public class PieType extends KeyValueSourceType implements ICategoryType {
   private PieUi m_PieUi;
   private boolean m_Inverted;
   private boolean m_RetainKeyOrder;

   public PieUi getPieUi() {
      return m_PieUi;
   }

   public void setPieUi(PieUi value) {
      m_PieUi = value;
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

   /**
    * Empty: a pie keeps its look in PieUi, so a CategoryUi passed here is ignored.
    */
   public void setCategoryUi(CategoryUi ui) {
   }
}
