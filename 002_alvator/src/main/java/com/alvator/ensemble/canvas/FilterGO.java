package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.RelType;
import com.alvator.data2.datasource.filter.When;

import java.awt.Color;

/**
 * A node that passes only the records that meet its filters; the columns pass unchanged. Its
 * conditions are the FilterNodes it owns.
 */
public class FilterGO extends InOutGO {
   public FilterGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }

   public void addFilter(int setId, String name, When when, String value) {
      connectTo(new FilterNode(setId, name, when, value), RelType.Owns);
   }

   public int getFilterCount() {
      return getOutRelCol(RelType.Owns).size();
   }

   public FilterNode getFilter(int index) {
      return (FilterNode) getOutRelCol(RelType.Owns).getTargetElements().get(index);
   }

   public void removeAllFilters() {
      removeOutRelationships(RelType.Owns);
   }
}
