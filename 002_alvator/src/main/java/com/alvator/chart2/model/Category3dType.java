/*
 * Binds x, y and z sources for a 3-D category chart and holds its look plus two order flags for
 * the x and z categories, both false by default.
 */
package com.alvator.chart2.model;

/**
 * A 3-D chart of y values over x and z categories.
 */
public class Category3dType extends XYZSourceType implements ICategory3dType {
   /**
    * Null until set; nothing in this class creates the look.
    */
   private Category3dUi m_Category3dUi;
   private boolean m_RetainXOrder;
   private boolean m_RetainZOrder;

   public Category3dUi getCategory3dUi() {
      return m_Category3dUi;
   }

   public void setCategory3dUi(Category3dUi value) {
      m_Category3dUi = value;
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
