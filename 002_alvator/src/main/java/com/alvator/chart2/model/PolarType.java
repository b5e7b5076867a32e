package com.alvator.chart2.model;

/**
 * A polar chart of values by angle.
 */
public class PolarType extends KeyValueSourceType implements ICategoryType {
   private PolarUi m_PolarUi;

   public PolarUi getPolarUi() {
      return m_PolarUi;
   }

   public void setPolarUi(PolarUi value) {
      m_PolarUi = value;
   }

   public void setCategoryUi(CategoryUi ui) {
   }
}
