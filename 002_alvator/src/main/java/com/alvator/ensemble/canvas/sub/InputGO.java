package com.alvator.ensemble.canvas.sub;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.InOutGO;

import java.awt.Color;

/**
 * The entry of a sub-flow: the records that reach the sub-flow node leave here, split over its
 * out flows.
 */
public class InputGO extends InOutGO {
   public InputGO() {
      super(new Color(0xCC, 0xE5, 0xFF));
      addOut("in", "", 0.5);
   }

   /** What flows into the sub-flow node that owns this node's diagram, or null. */
   @Override
   public DataSchema getSchema() {
      return getDiagram() instanceof SubCompositeDiagram ? ((SubCompositeDiagram) getDiagram()).getInputSchema() : null;
   }
}
