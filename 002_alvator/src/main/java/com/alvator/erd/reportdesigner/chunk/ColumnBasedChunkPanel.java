package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.PageSetup;

public abstract class ColumnBasedChunkPanel extends ChunkPanel {
  public ColumnBasedChunkPanel(LayoutTab layoutTab, Chunk chunk) {
    super(layoutTab, chunk);
  }

  /**
   * If the section is column based, report width needs to
   * reflect number of columns in section
   */
  protected int adjustForColumns(PageSetup page, int value) {
    // For more than one column, the spacing is removed and the width is split per column. For
    // example, (10800-2*360)/3 = 3360 twips.
    int columns = page.getColumnCount();
    if (columns > 1) {
      value = (value - ((columns - 1) * page.getColumnSpacing()))
          / columns;
    }
    return value;
  }
}
