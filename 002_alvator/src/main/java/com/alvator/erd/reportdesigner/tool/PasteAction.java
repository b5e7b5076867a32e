package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.event.ActionEvent;

public class PasteAction extends ERDAction
{
   private ChunkPanel m_ChunkPanel;
   
   
   public PasteAction(ChunkPanel chunkPanel)
   {
      super("Paste.Tip");
      
      m_ChunkPanel = chunkPanel;
      // Depends only on read-only state, not on clipboard content.
      setEnabled(!m_ChunkPanel.isReadOnly());
   }
   

   public void actionPerformed(ActionEvent e)
   {
      m_ChunkPanel.getChunkManager().paste();
   }
}
