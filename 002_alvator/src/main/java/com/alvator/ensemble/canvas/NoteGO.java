package com.alvator.ensemble.canvas;

import java.awt.Color;

/**
 * A note on the diagram: text in a coloured box, with no inputs or outputs and no part in the flow.
 */
public class NoteGO extends InOutGO {
   public NoteGO() {
      super(new Color(0xFF, 0xFF, 0xC0));
   }
}
