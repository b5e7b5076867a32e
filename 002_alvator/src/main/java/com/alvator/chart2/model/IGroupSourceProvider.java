package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A chart type whose series can be made by grouping on a field.
 */
public interface IGroupSourceProvider {
   ControlSource getGroupOnSource();

   void setGroupOnSource(ControlSource cs);
}
