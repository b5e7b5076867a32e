package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;

import java.awt.Color;

/**
 * A node that joins the records of its primary input (upper arrow) to those of its secondary
 * input (lower arrow) on the column pairs of its JoinNodes.
 */
public class JoinGO extends InOutGO {
   public JoinGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("primary", "P", 0.25);
      addIn("secondary", "S", 0.75);
      addOut("out", "", 0.5);
   }

   public DataSchema getPrimarySchema() {
      return getInputSchema(getIn("primary"));
   }

   public DataSchema getSecondarySchema() {
      return getInputSchema(getIn("secondary"));
   }

   /** The primary columns, then the secondary ones, less the discarded ones of each side. */
   @Override
   public DataSchema getSchema() {
      DataSchema primary = getPrimarySchema();
      DataSchema secondary = getSecondarySchema();
      if (primary == null || secondary == null) {
         return null;
      }
      SchemaBuilder sb = new SchemaBuilder(GOUtil.discard(primary, this, "Join_PrimaryDiscard"));
      sb.union(GOUtil.discard(secondary, this, "Join_SecondaryDiscard"));
      return sb.getSchema();
   }

   public int getJoinCount() {
      return getOutRelCol(RelType.Owns).size();
   }

   public JoinNode getJoin(int index) {
      return (JoinNode) getOutRelCol(RelType.Owns).getTargetElements().get(index);
   }
}
