/*
 * Works out the output schema of a derivative node: it drops the input columns listed under the
 * discard key, then appends each owned DerivedNode as a column. The derived columns are the
 * targets of this node's Owns relationships, so adding, counting, indexing and clearing all go
 * through that one collection, in its order.
 */
package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;

import java.awt.Color;

/**
 * A node that adds derived columns (DerivedNode) to the records that flow through it, after
 * dropping the input columns listed under "Derivative_Discard".
 */
public class DerivativeGO extends InOutGO {
   public DerivativeGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }

   /** The schema of the records that flow in. */
   public DataSchema getBaseSchema() {
      return getInputSchema();
   }

   @Override
   public DataSchema getSchema() {
      DataSchema base = getBaseSchema();
      // With nothing flowing in there is no schema yet, and the discard and derived columns are
      // not applied.
      if (base == null) {
         return null;
      }
      SchemaBuilder sb = new SchemaBuilder(GOUtil.discard(base, this, "Derivative_Discard"));
      for (int i = 0; i < getDerivativeCount(); ++i) {
         DerivedNode node = getDerivative(i);
         // A derived column whose name is already in the schema is skipped, so the first one wins.
         // For example, input a,b with b discarded and derivatives b,c,b gives a,b,c.
         if (!sb.contains(node.getName())) {
            if (node.getAttributes() != null) {
               sb.add(node.getName(), node.getType(), node.getAttributes());
            } else {
               sb.add(node.getName(), node.getType());
            }
         }
      }
      return sb.getSchema();
   }

   public void addDerivative(String name, DataType type, String value, DataAttributes attrs) {
      connectTo(new DerivedNode(name, type, value, attrs), RelType.Owns);
   }

   public int getDerivativeCount() {
      return getOutRelCol(RelType.Owns).size();
   }

   public DerivedNode getDerivative(int index) {
      return (DerivedNode) getOutRelCol(RelType.Owns).getTargetElements().get(index);
   }

   public void removeAllDerivatives() {
      removeOutRelationships(RelType.Owns);
   }
}
