package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.data2.datasource.composite.CompositeDataSource;

import java.util.List;
import java.util.Map;

/**
 * The diagram of a composite data source: the flow its nodes and data flows draw. It knows the
 * data source it belongs to, which runs it.
 */
public class CompositeDiagram extends Diagram {
   private CompositeDataSource m_DataSource;
   private String m_Name;

   public CompositeDiagram() {
   }

   public CompositeDiagram(CompositeDataSource dataSource, String name) {
      m_DataSource = dataSource;
      m_Name = name;
   }

   public CompositeDataSource getDataSource() {
      return m_DataSource;
   }

   public void setDataSource(CompositeDataSource dataSource) {
      m_DataSource = dataSource;
   }

   public String getName() {
      return m_Name;
   }

   /** The result node of the flow, or null when the diagram has none. */
   public ResultGO getResult() {
      for (GO go : shapes()) {
         if (go instanceof ResultGO) {
            return (ResultGO) go;
         }
      }
      return null;
   }

   /** The name a node is known by: its text, else its kind and place in the diagram. */
   public String getNodeId(GO go) {
      if (go.getText() != null && go.getText().length() > 0) {
         return go.getText();
      }
      List<GO> shapes = shapes();
      return go.getClass().getSimpleName() + shapes.indexOf(go);
   }

   @Override
   public Map<String, String> getProperties() {
      Map<String, String> map = super.getProperties();
      if (m_Name != null) {
         map.put("name", m_Name);
      }
      return map;
   }

   @Override
   public void setProperty(String key, String value) {
      if (key.equals("name")) {
         m_Name = value;
      } else {
         super.setProperty(key, value);
      }
   }
}
