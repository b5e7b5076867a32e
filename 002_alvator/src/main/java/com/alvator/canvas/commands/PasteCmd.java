/*
 * Pastes the given shapes into the current diagram, linking each with an Owns relation, and
 * selects them. Undo disconnects the shapes and restores the earlier selection. Redo reconnects
 * them and selects them again.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.graph.RelType;

public final class PasteCmd extends AbstractCommand {
   public PasteCmd(ICanvas canvas, GO[] gos) {
      super(canvas);
      // The array elements are copied into a new array, so later changes to the caller's array do
      // not change what is pasted; the shapes themselves are shared.
      m_GOs = new GO[gos.length];
      for(int i = 0; i < m_GOs.length; ++i) {
         m_GOs[i] = gos[i];
      }
   }
// Implementation of Command
   public void doIt() {
      SelectionManager selectionManager = getSelectionManager();
      m_OldSelections = selectionManager.getSelections();
      Diagram diagram  = m_Canvas.getDiagram();
      for(int i = 0; i < m_GOs.length; ++i) {
         // Only doIt creates the Owns link; redo relies on reconnect to bring it back.
         diagram.connectTo(m_GOs[i], RelType.Owns);
      }
      selectionManager.setSelections(m_GOs);
      m_Canvas.refresh();
   }
   public void undoIt() {
      for(int i = 0; i < m_GOs.length; ++i) {
         m_GOs[i].disconnect();
      }
      getSelectionManager().setSelections(m_OldSelections);
      m_Canvas.refresh();
   }
   public void redoIt() {
      for(int i = 0; i < m_GOs.length; ++i) {
         m_GOs[i].reconnect();
      }
      getSelectionManager().setSelections(m_GOs);
      m_Canvas.refresh();
   }
   protected GO[] m_GOs;
   private GO[]   m_OldSelections;
};
