package com.alvator.ensemble.canvas;

import java.awt.Color;

/**
 * A node that passes only the records that meet its filters; the columns pass unchanged.
 */
public class FilterGO extends InOutGO {
   public FilterGO() {
      super(new Color(0xFF, 0xE5, 0xCC));
      addIn("in", "", 0.5);
      addOut("out", "", 0.5);
   }
}
