package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.DataSourceDefinition;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A schema kept in the diagram, owned by the node it belongs to. It is saved as the schema
 * element of a data source definition.
 */
public class SchemaNode extends Node {
   private DataSchema m_Schema;

   public SchemaNode() {
   }

   public SchemaNode(DataSchema schema) {
      m_Schema = schema;
   }

   public DataSchema getSchema() {
      return m_Schema;
   }

   /** The schema the node owns, or null. */
   public static DataSchema of(Node owner) {
      for (Node n : owner.getOutRelCol(RelType.Owns).getTargetElements()) {
         if (n instanceof SchemaNode) {
            return ((SchemaNode) n).getSchema();
         }
      }
      return null;
   }

   /** Makes the schema the one the node owns (none when null). */
   public static void put(Node owner, DataSchema schema) {
      for (Node n : owner.getOutRelCol(RelType.Owns).getTargetElements()) {
         if (n instanceof SchemaNode) {
            n.disconnect();
         }
      }
      if (schema != null) {
         owner.connectTo(new SchemaNode(schema), RelType.Owns);
      }
   }

   @Override
   public Map<String, String> getProperties() {
      Map<String, String> map = super.getProperties();
      if (m_Schema != null) {
         Element e = new Element("schemas");
         DataSourceDefinition.saveSchema(m_Schema, e);
         map.put("schema", new XMLOutputter().outputString((Element) e.getChildren().get(0)));
      }
      return map;
   }

   @Override
   public void setProperty(String key, String value) {
      if (key.equals("schema")) {
         try {
            m_Schema = DataSourceDefinition.loadSchema(new SAXBuilder().build(new StringReader(value)).getRootElement());
         } catch (JDOMException | IOException e) {
            throw new IllegalArgumentException("Bad schema: " + e.getMessage(), e);
         }
      } else {
         super.setProperty(key, value);
      }
   }
}
