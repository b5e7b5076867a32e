/*
 * Adds a look object and a group-on binding to the key and value bindings of KeyValueSourceType.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart of y values against numeric or date x values.
 */
public class XYType extends KeyValueSourceType implements ICategoryType, IGroupSourceProvider {
   private XYUi m_XYUi;
   private ControlSource m_GroupOnSource;

   public XYUi getXYUi() {
      return m_XYUi;
   }

   public void setXYUi(XYUi value) {
      m_XYUi = value;
   }

   public ControlSource getGroupOnSource() {
      return m_GroupOnSource;
   }

   public void setGroupOnSource(ControlSource value) {
      m_GroupOnSource = value;
   }

   /**
    * Empty: an XY chart keeps its look in XYUi, so the CategoryUi argument is dropped.
    */
   public void setCategoryUi(CategoryUi ui) {
   }
}
