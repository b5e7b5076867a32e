/*
 * Moves the selected shapes by a fixed offset. Undo moves the same shapes by the negated offset
 * and redo moves them by the offset again. Both first reselect the shapes saved in doIt.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;

public final class MoveCmd extends AbstractCommand {
   public MoveCmd(ICanvas canvas, int offx, int offy) {
      super(canvas);
      m_OffsetX = offx;
      m_OffsetY = offy;
   }
// Implementation of Command
   public void doIt() {
      m_Selections = getSelectionManager().getSelections();
      moveSelections(m_OffsetX, m_OffsetY);
   }
   public void undoIt() {
      // Reselecting first matters because moveSelections moves whatever is selected at that
      // moment.
      getSelectionManager().setSelections(m_Selections);
      moveSelections(-m_OffsetX, -m_OffsetY);
   }
   public void redoIt() {
      getSelectionManager().setSelections(m_Selections);
      moveSelections(m_OffsetX, m_OffsetY);
   }
   private void moveSelections(int offx, int offy) {
      SelectionManager selectionManager = getSelectionManager();
      // The paint rectangle is taken before and after the move and the two are united, so both
      // positions are redrawn. For example, a shape moved by (5, 0) needs its old area cleared as
      // well as its new area painted.
      RectangleEx rc = selectionManager.getSelectionPaintRect();
      selectionManager.moveSelections(offx, offy);
      rc = rc.union(selectionManager.getSelectionPaintRect());
      draw(rc);
   }
   private void draw(RectangleEx rc) {
      m_Canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
   }
   private GO[]      m_Selections;
   private int          m_OffsetX;
   private int          m_OffsetY;
};
