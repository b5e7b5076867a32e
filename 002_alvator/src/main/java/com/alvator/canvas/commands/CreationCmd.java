/*
 * Undoable command for a shape that has just been created. doIt selects the shape and records the
 * current diagram and scroll position. Undo detaches the shape and its optional node and restores
 * the earlier selection. Redo reattaches them and selects the shape again.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.graph.Node;

import java.awt.Point;

public class CreationCmd extends AbstractCommand {
   public CreationCmd(ICanvas canvas, Node node, GO go) {
      super(canvas);
      assert (go != null);
      m_Node   = node;
      m_GO     = go;
      // Taken at construction, before doIt selects the new shape, so undo returns to the selection
      // that came before the creation.
      m_PrevSel = getSelectionManager().getSelections();
   }
// Implementation of Command
   public void doIt() {
      getSelectionManager().setSelection(m_GO);
      storeDiagram();
   }
   public void undoIt() {
      // The node is optional; when it is null, only the shape is detached.
      if (m_Node != null) {
         m_Node.disconnect();
      }
      m_GO.disconnect();
      showDiagram();
      m_Canvas.drawShape(m_GO);
      getSelectionManager().setSelections(m_PrevSel);
   }
   public void redoIt() {
      if (m_Node != null) {
         m_Node.reconnect();
      }
      m_GO.reconnect();
      showDiagram();
      getSelectionManager().setSelection(m_GO);
   }
   /**
    * The diagram and scroll position saved here are put back by showDiagram, so undo and redo act
    * on the diagram that was shown when doIt ran.
    */
   private void storeDiagram() {
      m_Diagram = m_Canvas.getDiagram();
      m_Point   = m_Canvas.getScrollPosition();
   }
   private void showDiagram() {
      m_Canvas.setDiagram(m_Diagram, m_Point);
   }
   private Node m_Node;
   private GO m_GO;
   private GO[] m_PrevSel;
   private Diagram m_Diagram;
   private Point m_Point;
};
