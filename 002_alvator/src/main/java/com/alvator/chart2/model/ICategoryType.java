package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type with one key binding and a list of value bindings.
 */
public interface ICategoryType {
   ControlSource getKeySource();

   void setKeySource(ControlSource cs);

   ControlSourceList getValueSource();

   void setValueSource(ControlSourceList list);

   Title getTitle();

   void setTitle(Title title);

   Legend getLegend();

   void setLegend(Legend legend);

   void setCategoryUi(CategoryUi ui);
}
