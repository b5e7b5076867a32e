/*
 * Replaces the selection with a given set of shapes and saves the old set for undo. The old and
 * new selection bounds, each grown by the handle size, are measured once in doIt. Both are redrawn
 * on every change, so handles disappear from one set of shapes and appear on the other.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;

public class SelectCmd extends AbstractCommand {
   public SelectCmd(ICanvas canvas, GO[] selections) {
      super(canvas);
      // The caller's array is copied, so later changes to it do not change the new selection.
      m_NewSelections = new GO[selections.length];
      for(int i = 0; i < m_NewSelections.length; ++i) {
         m_NewSelections[i] = selections[i];
      }
   }
// Implementation of Command
   public void doIt() {
      SelectionManager selectionManager = getSelectionManager();
      m_OldSelections = selectionManager.getSelections();
      m_OldRc = selectionManager.getSelectionRect().grow(Handle.HANDLESZ());
      selectionManager.setSelections(m_NewSelections);
      m_NewRc = selectionManager.getSelectionRect().grow(Handle.HANDLESZ());
      repaint();
   }
   public void undoIt() {
      getSelectionManager().setSelections(m_OldSelections);
      repaint();
   }
   public void redoIt() {
      getSelectionManager().setSelections(m_NewSelections);
      repaint();
   }
   /**
    * Redraws both areas in every direction: on undo, the new area loses its handles and the old
    * area gets them back.
    */
   private void repaint() {
      m_Canvas.drawRect(m_OldRc.left, m_OldRc.top, m_OldRc.width(), m_OldRc.height());
      m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
   }
   private GO[] m_OldSelections;
   private GO[] m_NewSelections;
   private RectangleEx   m_OldRc;
   private RectangleEx   m_NewRc;
};
