package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;

/**
 * A chart definition: the category and type chosen in the registry, the type-specific part and
 * the script run when the chart is configured.
 */
public interface IChart {
   String getCategory();

   void setCategory(String category);

   String getType();

   void setType(String type);

   ChartType getChartType();

   void setChartType(ChartType chartType);

   Script getOnConfigure();

   void setOnConfigure(Script script);

   /** Called once the definition has been read, before it is edited or drawn. */
   void loaded();
}
