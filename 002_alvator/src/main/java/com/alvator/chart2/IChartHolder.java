package com.alvator.chart2;

import org.jdom.Document;

/**
 * Keeps the chart definition being edited as a chart markup document.
 */
public interface IChartHolder {
   Document getChartDocument();

   void setChartDocument(Document document);
}
