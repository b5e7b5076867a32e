/*
 * Panel for a detail section chunk: its bar shows the DETAIL string from UiFactory, and its bar
 * popup adds a separator and an item running a group action on this chunk's section.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DetailChunkPanel extends ColumnBasedChunkPanel {
  public DetailChunkPanel(LayoutTab layoutTab, Chunk chunk) {
    super(layoutTab, chunk);
  }

  public String getChunkTitle() {
    return UiFactory.getI18NString("DETAIL");
  }

  public JPopupMenu getBarPopup(MouseEvent e) {
    JPopupMenu popup = super.getBarPopup(e);
    popup.addSeparator();
    JMenuItem groupThis = new JMenuItem(
        new GroupHeaderChunkPanel.GroupThisAction(
            m_LayoutTab, m_Chunk.getSection(), null));
    popup.add(groupThis);
    return popup;
  }
}
