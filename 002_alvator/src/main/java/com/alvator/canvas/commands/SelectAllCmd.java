/*
 * Selects every shape in the current diagram and keeps the previous selection for undo. Undo and
 * redo switch between the two saved arrays and repaint one rectangle.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;

import java.util.ArrayList;
import java.util.List;

public class SelectAllCmd extends AbstractCommand {
   public SelectAllCmd(ICanvas canvas) {
      super(canvas);
   }
// Implementation of Command
   public void doIt() {
      SelectionManager selectionManager = getSelectionManager();
      List<GO> list = new ArrayList<>();
      // Copying into a list and then into an array gives the selection manager a snapshot of the
      // shapes as they were when doIt ran.
      list.addAll(m_Canvas.getDiagram().shapes());
      m_NewSelections = new GO[list.size()];
      list.toArray(m_NewSelections);
      m_OldSelections = selectionManager.getSelections();
      selectionManager.setSelections(m_NewSelections);
      // Grown by the handle size so the handles drawn around the edge are repainted as well. The
      // rectangle is computed once here and redrawn unchanged by undo and redo.
      m_NewRc = selectionManager.getSelectionRect().grow(Handle.HANDLESZ());
      m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
   }
   public void undoIt() {
      getSelectionManager().setSelections(m_OldSelections);
      m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
   }
   public void redoIt() {
      getSelectionManager().setSelections(m_NewSelections);
      m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
   }
   private GO[] m_OldSelections;
   private GO[] m_NewSelections;
   private RectangleEx   m_NewRc;
};
