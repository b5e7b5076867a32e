package com.alvator.ensemble.canvas;

import java.awt.Color;

/**
 * A node that runs a record processor on the records that flow through it.
 */
public class ProcessorGO extends InOutGO {
   public ProcessorGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }
}
