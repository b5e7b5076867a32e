/*
 * Action that copies the panel's current selection through its chunk manager.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.ActionEvent;

public class CopyAction extends ERDAction
{
   private ChunkPanel m_ChunkPanel;
   
   
   public CopyAction(ChunkPanel chunkPanel)
   {
      super("Copy.Tip");
      
      m_ChunkPanel = chunkPanel;
      // Computed once, at construction: the action is enabled only when something is selected, and
      // there is no read-only check.
      setEnabled(m_ChunkPanel.getSelectionManager().getSelection().size() > 0);
   }
   
   
   public void actionPerformed(ActionEvent e)
   {
      m_ChunkPanel.getChunkManager().copy();
   }

}
