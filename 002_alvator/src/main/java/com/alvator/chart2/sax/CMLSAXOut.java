package com.alvator.chart2.sax;

import com.alvator.chart2.model.ChartBeans;
import com.alvator.chart2.model.IChart;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.SAXOutputter;
import org.xml.sax.ContentHandler;

/**
 * Writes a chart definition in the chart markup (see ChartBeans) as SAX events to a content
 * handler: as a whole document, or as a fragment inside a document the handler is already
 * receiving.
 */
public class CMLSAXOut {
   public CMLSAXOut(ContentHandler handler, IChart chart, boolean fragment) {
      SAXOutputter out = new SAXOutputter(handler);
      try {
         if (fragment) {
            out.outputFragment(ChartBeans.write(chart));
         } else {
            out.output(new Document(ChartBeans.write(chart)));
         }
      } catch (JDOMException ex) {
         throw new IllegalStateException("Cannot write chart: " + ex.getMessage(), ex);
      }
   }
}
