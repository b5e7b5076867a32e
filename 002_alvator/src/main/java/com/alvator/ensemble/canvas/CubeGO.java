/*
 * A cube node with one input whose dimensions and measures are separate nodes linked to it by Owns
 * relationships, and whose titles and display flags are user properties under Cube_ keys. The
 * dimension and measure accessors rebuild a filtered list of owned nodes on every call. An index
 * therefore counts only nodes of that type, in the order the relationships return them. The cached
 * schema is an ordinary field, so clone hands it over itself.
 */
package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.cube.IMeasure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A node that builds an OLAP cube from the records that flow into it: its dimensions
 * (DimensionNode) and measures (MeasureNode) are owned nodes, its titles and flags user
 * properties.
 */
public class CubeGO extends InOutGO {
   /**
    * Set only through setCachedSchema; nothing in this class computes it.
    */
   private DataSchema m_CachedSchema;

   public CubeGO() {
      super(new Color(0xE5, 0xCC, 0xFF));
      addIn("in", "", 0.5);
   }

   /**
    * Filters the targets of the Owns relationships by runtime type, so dimensions and measures
    * share one relationship list without mixing.
    */
   private <T> List<T> owned(Class<T> cls) {
      List<T> list = new ArrayList<T>();
      for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
         if (cls.isInstance(n)) {
            list.add(cls.cast(n));
         }
      }
      return list;
   }

   /**
    * Disconnects only relationships whose target is of the given type, so clearing dimensions
    * leaves measures owned, and the reverse.
    */
   private void removeOwned(Class<?> cls) {
      for (Relationship r : getOutRelCol(RelType.Owns).getRelationships()) {
         if (cls.isInstance(r.getTarget())) {
            r.disconnect();
         }
      }
   }

   public void addDimension(String name, SortNode[] path) {
      connectTo(new DimensionNode(name, path), RelType.Owns);
   }

   public DimensionNode getDimension(int index) {
      // Builds the filtered list on each call, and an index outside it throws
      // IndexOutOfBoundsException from List.get.
      return owned(DimensionNode.class).get(index);
   }

   public int getDimensionCount() {
      return owned(DimensionNode.class).size();
   }

   public void removeAllDimensions() {
      removeOwned(DimensionNode.class);
   }

   public void addMeasure(String name, String function, String pattern) {
      connectTo(new MeasureNode(name, function, pattern), RelType.Owns);
   }

   public IMeasure getMeasure(int index) {
      // Returned through the IMeasure type, so callers see only that interface of the owned node.
      return owned(MeasureNode.class).get(index);
   }

   public int getMeasureCount() {
      return owned(MeasureNode.class).size();
   }

   public void removeAllMeasures() {
      removeOwned(MeasureNode.class);
   }

   /** The schema of the records the cube is built from. */
   public DataSchema getDataSchema() {
      return getInputSchema();
   }

   /** The schema of the cached cube records, or null when the cube keeps no cache. */
   public DataSchema getCachedSchema() {
      return m_CachedSchema;
   }

   public void setCachedSchema(DataSchema schema) {
      m_CachedSchema = schema;
   }

   private boolean flag(String key) {
      return isUserProperty(key);
   }

   public String getRowTitle() {
      return getUserProperty("Cube_RowTitle");
   }

   public void setRowTitle(String title) {
      setUserProperty("Cube_RowTitle", title);
   }

   public String getColumnTitle() {
      return getUserProperty("Cube_ColumnTitle");
   }

   public void setColumnTitle(String title) {
      setUserProperty("Cube_ColumnTitle", title);
   }

   public boolean isCollapseRows() {
      return flag("Cube_CollapseRows");
   }

   public void setCollapseRows(boolean b) {
      setUserProperty("Cube_CollapseRows", b);
   }

   public boolean isCollapseColumns() {
      return flag("Cube_CollapseColumns");
   }

   public void setCollapseColumns(boolean b) {
      setUserProperty("Cube_CollapseColumns", b);
   }

   public boolean isKeepRowTotals() {
      return flag("Cube_KeepRowTotals");
   }

   public void setKeepRowTotals(boolean b) {
      setUserProperty("Cube_KeepRowTotals", b);
   }

   public boolean isKeepColumnTotals() {
      return flag("Cube_KeepColumnTotals");
   }

   public void setKeepColumnTotals(boolean b) {
      setUserProperty("Cube_KeepColumnTotals", b);
   }

   public boolean isShowRowTotalsAfterDetails() {
      return flag("Cube_RowTotalsAfter");
   }

   public void setShowRowTotalsAfterDetails(boolean b) {
      setUserProperty("Cube_RowTotalsAfter", b);
   }

   public boolean isShowColumnTotalsAfterDetails() {
      return flag("Cube_ColumnTotalsAfter");
   }

   public void setShowColumnTotalsAfterDetails(boolean b) {
      setUserProperty("Cube_ColumnTotalsAfter", b);
   }

   @Override
   public Object clone() {
      CubeGO go = (CubeGO) super.clone();
      // Assigns the same schema object to the clone, so the two nodes share it until one of them
      // is given another.
      go.m_CachedSchema = m_CachedSchema;
      return go;
   }
}
