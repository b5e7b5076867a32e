package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;

import java.awt.Color;

/**
 * A node that reads the data source named by its "DataSource" user property, passing it the
 * values of its parameter nodes. Its output drops the columns listed under "DataSource_Discard".
 */
public class DataSourceGO extends InOutGO {
   public DataSourceGO() {
      super(new Color(0xCC, 0xE5, 0xFF));
      addOut("out", "", 0.5);
   }

   /** The data source the node reads, or null when none is named or it cannot be found. */
   public IDataSource getDataSource() {
      String name = getUserProperty("DataSource");
      if (name == null) {
         return null;
      }
      try {
         DataSourceManager dsm = nucleus.Elixir.get(DataSourceManager.class);
         return dsm.getDataSource(dsm, name);
      } catch (RuntimeException e) {
         return null;
      }
   }

   /** The schema of the data source itself, before any column is discarded. */
   public DataSchema getOriginalSchema() {
      IDataSource ds = getDataSource();
      return ds == null ? null : ds.getSchema();
   }

   @Override
   public DataSchema getSchema() {
      DataSchema schema = getOriginalSchema();
      return schema == null ? null : GOUtil.discard(schema, this, "DataSource_Discard");
   }

   /** Adds the parameters of the data source that no parameter node of this one sets. */
   @Override
   public void buildParameters(ArgumentMap map) {
      IDataSource ds = getDataSource();
      if (ds == null || ds.getParameters() == null) {
         return;
      }
      for (Parameter p : ds.getParameters()) {
         if (!hasParameter(p.getName()) && !map.contains(p.getName())) {
            map.addParameter(p);
         }
      }
   }

   private boolean hasParameter(String name) {
      for (int i = 0; i < getParameterCount(); ++i) {
         if (name.equals(getParameter(i).getName())) {
            return true;
         }
      }
      return false;
   }

   public void addParameter(String name, String value) {
      connectTo(new ParameterNode(name, value), RelType.Owns);
   }

   public int getParameterCount() {
      return getOutRelCol(RelType.Owns).size();
   }

   public ParameterNode getParameter(int index) {
      return (ParameterNode) getOutRelCol(RelType.Owns).getTargetElements().get(index);
   }

   public void removeAllParameters() {
      removeOutRelationships(RelType.Owns);
   }
}
