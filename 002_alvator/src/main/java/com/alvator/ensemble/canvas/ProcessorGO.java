package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.datasource.processor.ProcessorNode;

import java.awt.Color;

/**
 * A node that runs a record processor on the records that flow through it. The processor's
 * settings are the ProcessorNode it owns.
 */
public class ProcessorGO extends InOutGO {
   public ProcessorGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }

   /** The settings of the processor, or null before one is chosen. */
   public ProcessorNode getProcessorNode() {
      for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
         if (n instanceof ProcessorNode) {
            return (ProcessorNode) n;
         }
      }
      return null;
   }

   public void setProcessorNode(ProcessorNode node) {
      removeOutRelationships(RelType.Owns);
      if (node != null) {
         connectTo(node, RelType.Owns);
      }
   }
}
