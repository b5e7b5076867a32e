package com.alvator.ensemble.canvas;

import java.awt.Color;

/**
 * A node that passes the records of each flow into it, one flow after another.
 */
public class ConcatGO extends InOutGO {
   public ConcatGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }
}
