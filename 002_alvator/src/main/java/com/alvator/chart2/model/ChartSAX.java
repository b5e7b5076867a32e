package com.alvator.chart2.model;

import org.jdom.input.SAXHandler;

/**
 * SAX content handler that reads a chart definition in the chart markup (see ChartBeans); after
 * the events getObject returns the Chart.
 */
public class ChartSAX extends SAXHandler {
   public ChartSAX() {
      setIgnoringElementContentWhitespace(true);
   }

   public Object getObject() {
      if (getDocument() == null || !getDocument().hasRootElement()) {
         return null;
      }
      return ChartBeans.read(getDocument().getRootElement());
   }
}
