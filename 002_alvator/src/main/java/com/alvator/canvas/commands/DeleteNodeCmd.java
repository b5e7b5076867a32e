/*
 * Deletes one given node together with whatever its buildDeleteSet adds, then drops the deleted
 * items from the selection and keeps the rest selected. Undo reconnects the set and restores the
 * full earlier selection. Redo disconnects the set again and filters the selection once more. Each
 * step refreshes the whole canvas instead of repainting a rectangle.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.graph.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeleteNodeCmd extends AbstractCommand {
   public DeleteNodeCmd(ICanvas canvas, Node node) {
      super(canvas);
      m_Node = node;
   }
// Implementation of Command
   public void doIt() {
      // Saved before anything is removed, so that undo can restore the selection exactly.
      m_OldSelections = getSelectionManager().getSelections();
      m_Node.buildDeleteSet(m_Deleted);
      disconnectNodes();
      removeSelections();
      m_Canvas.refresh();
   }
   public void undoIt() {
      reconnectNodes();
      restoreSelections();
      m_Canvas.refresh();
   }
   public void redoIt() {
      disconnectNodes();
      removeSelections();
      m_Canvas.refresh();
   }
   /**
    * Keeps only the saved selections that are not in m_Deleted. For example, saved selections A, B
    * and C with B deleted leave A and C selected; with no saved selections, an empty array is set.
    */
   private void removeSelections() {
      List<GO> list = new ArrayList<>();
      for (int i = 0; i < m_OldSelections.length; ++i) {
         GO s = m_OldSelections[i];
         if (!m_Deleted.contains(s)) {
            list.add(s);
         }
      }
      GO[] selections = new GO[list.size()];
      list.toArray(selections);
      getSelectionManager().setSelections(selections);
   }
   private void restoreSelections() {
         getSelectionManager().setSelections(m_OldSelections);
   }
   private void disconnectNodes() {
      for (Iterator iter = m_Deleted.iterator(); iter.hasNext();) {
         Node n = (Node)iter.next();
         n.disconnect();
      }
   }
   private void reconnectNodes() {
      for (Iterator iter = m_Deleted.iterator(); iter.hasNext();) {
         Node n = (Node)iter.next();
         n.reconnect();
      }
   }
   private Set<Node> m_Deleted = new HashSet<Node>();
   private GO[]      m_OldSelections;
   private Node      m_Node;
};
