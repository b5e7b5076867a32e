package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.RelType;

import java.awt.Color;

/**
 * A node that sorts (and groups) the records that flow through it; the columns pass unchanged.
 */
public class SortGO extends InOutGO {
   public SortGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }

   public void addSort(SortNode node) {
      connectTo(node, RelType.Owns);
   }

   public int getSortCount() {
      return getOutRelCol(RelType.Owns).size();
   }

   public SortNode getSort(int index) {
      return (SortNode) getOutRelCol(RelType.Owns).getTargetElements().get(index);
   }

   public void removeAllSorts() {
      removeOutRelationships(RelType.Owns);
   }

   /** The expression that extracts records from the sorted ones; null when all pass. */
   public String getExtractValue() {
      return getUserProperty("Sort_Extract");
   }

   public void setExtractValue(String expr) {
      if (expr == null || expr.length() == 0) {
         removeUserProperty("Sort_Extract");
      } else {
         setUserProperty("Sort_Extract", expr);
      }
   }
}
