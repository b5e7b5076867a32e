/*
 * Adds title, legend and a Category3dUi look to the x, y and z bindings of ICategory3dBaseType.
 */
package com.alvator.chart2.model;

/**
 * A 3-D category chart type.
 */
public interface ICategory3dType extends ICategory3dBaseType {
   Title getTitle();

   void setTitle(Title title);

   Legend getLegend();

   void setLegend(Legend legend);

   Category3dUi getCategory3dUi();

   void setCategory3dUi(Category3dUi ui);
}
