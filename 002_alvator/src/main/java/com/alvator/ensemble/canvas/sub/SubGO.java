package com.alvator.ensemble.canvas.sub;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.InOutGO;

import java.awt.Color;

/**
 * A sub-flow: a node that owns a diagram of its own (a SubCompositeDiagram). The records that
 * reach it enter that diagram at its input node, and those that reach the output node leave it.
 */
public class SubGO extends InOutGO {
   public SubGO() {
      super(new Color(0xE5, 0xCC, 0xFF));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }

   /** The diagram of the sub-flow, or null before it is first opened. */
   public SubCompositeDiagram getSubDiagram() {
      for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
         if (n instanceof SubCompositeDiagram) {
            return (SubCompositeDiagram) n;
         }
      }
      return null;
   }

   public void setSubDiagram(SubCompositeDiagram diagram) {
      removeOutRelationships(RelType.Owns);
      if (diagram != null) {
         connectTo(diagram, RelType.Owns);
      }
   }

   /** The node whose records flow into the sub-flow, or null when nothing is connected. */
   public InOutGO getIn() {
      return getInput();
   }

   /** The schema the sub-flow's output node gives, or null. */
   @Override
   public DataSchema getSchema() {
      SubCompositeDiagram diagram = getSubDiagram();
      return diagram == null ? null : diagram.getOutputSchema();
   }
}
