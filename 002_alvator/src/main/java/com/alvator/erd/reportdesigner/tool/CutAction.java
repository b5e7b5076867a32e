/*
 * Action that cuts the panel's selection through its chunk manager.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.ActionEvent;
import java.util.List;

public class CutAction extends ERDAction
{
   private ChunkPanel m_ChunkPanel;
   
   
   public CutAction(ChunkPanel chunkPanel)
   {
      super("Cut.Tip");
      
      m_ChunkPanel = chunkPanel;
      List selection = m_ChunkPanel.getSelectionManager().getSelection();
      // Evaluated once, here: the action is enabled only for an editable panel with at least one
      // selected element.
      setEnabled(!m_ChunkPanel.isReadOnly() && selection.size() > 0);
   }
   
   
   public void actionPerformed(ActionEvent e)
   {
      m_ChunkPanel.getChunkManager().cut();
   }
}
