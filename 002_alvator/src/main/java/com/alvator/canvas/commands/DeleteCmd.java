/*
 * Deletes the current selection. Each selected shape adds entries to m_Deleted through
 * buildDeleteSet; those nodes are disconnected and the selection is cleared. Undo reconnects the
 * same set and reselects the saved shapes, and redo disconnects it again. The repaint rectangle is
 * computed once in doIt and reused by both.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DeleteCmd extends AbstractCommand {
   public DeleteCmd(ICanvas canvas) {
      super(canvas);
   }
// Implementation of Command
   public void doIt() {
      SelectionManager selectionManager = getSelectionManager();
      m_RepaintRc  = selectionManager.getSelectionRect();
      m_Selections = selectionManager.getSelections();
      // Because m_Deleted is a set, a node added by two selected shapes is stored, disconnected
      // and reconnected only once.
      for(int i = 0; i < m_Selections.length; ++i) {
         m_Selections[i].buildDeleteSet(m_Deleted);
      }
      disconnectShapes();
      // The selection is cleared after the disconnect, and undo restores it from m_Selections.
      selectionManager.removeAllSelections();
      // Widens the selection rectangle by the paint area of each deleted node, so items removed
      // along with the selection are redrawn too, not just the selected shapes.
      for(Iterator i = m_Deleted.iterator(); i.hasNext();) {
         GO go = (GO)i.next();
         m_RepaintRc = m_RepaintRc.union(GOExtras.getPaintRect(go));
      }
      draw(m_RepaintRc);
   }
   public void undoIt() {
      SelectionManager selectionManager = getSelectionManager();
      reconnectShapes();
      selectionManager.setSelections(m_Selections);
      draw(m_RepaintRc);
   }
   public void redoIt() {
      SelectionManager selectionManager = getSelectionManager();
      disconnectShapes();
      selectionManager.removeAllSelections();
      draw(m_RepaintRc);
   }
// Implementation
   private void disconnectShapes() {
      for (Iterator i = m_Deleted.iterator(); i.hasNext();) {
         ((Node)i.next()).disconnect();
      }
   }
   private void reconnectShapes() {
      for (Iterator i = m_Deleted.iterator(); i.hasNext();) {
         ((Node)i.next()).reconnect();
      }
   }
   private void draw(RectangleEx rc) {
      m_Canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
   }
   /**
    * Filled only by doIt; undo and redo walk this same set.
    */
   private Set<Node> m_Deleted = new HashSet<Node>();
   private RectangleEx m_RepaintRc;
   private GO[] m_Selections;
};
