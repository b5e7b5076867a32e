package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type bound to x, y and z values.
 */
public interface ICategory3dBaseType {
   ControlSource getXSource();

   void setXSource(ControlSource cs);

   ControlSource getYSource();

   void setYSource(ControlSource cs);

   ControlSource getZSource();

   void setZSource(ControlSource cs);
}
