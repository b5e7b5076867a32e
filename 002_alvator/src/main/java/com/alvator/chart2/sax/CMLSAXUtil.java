package com.alvator.chart2.sax;

import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartBeans;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.repository.RMLFileObject;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads chart definitions: from a chart file of the repository, or from the document a report's
 * chart element holds.
 */
public final class CMLSAXUtil {
   private CMLSAXUtil() {
   }

   public static Chart read(RMLFileObject file) throws IOException, JDOMException {
      try (InputStream in = file.getInputStream()) {
         return read(in);
      }
   }

   public static Chart read(InputStream in) throws IOException, JDOMException {
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      return (Chart) load(builder.build(in));
   }

   /** The chart definition of a report chart element, or null when it holds none. */
   public static Chart readFromRML(com.alvator.report2.raw.model.Chart chart) throws IOException, JDOMException {
      return (Chart) load(chart.getDocument());
   }

   public static CompositeChart readCompositeChartFromRML(com.alvator.report2.raw.model.CompositeChart chart)
      throws IOException, JDOMException {
      CompositeChart c = (CompositeChart) load(chart.getDocument());
      if (c != null) {
         c.loaded();
      }
      return c;
   }

   private static Object load(Document doc) {
      if (doc == null || !doc.hasRootElement()) {
         return null;
      }
      return ChartBeans.read(doc.getRootElement());
   }
}
