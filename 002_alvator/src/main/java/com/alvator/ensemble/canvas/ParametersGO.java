package com.alvator.ensemble.canvas;

import java.awt.Color;

/**
 * A node that adds the values of the run parameters to the records that flow through it.
 */
public class ParametersGO extends InOutGO {
   public ParametersGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }
}
