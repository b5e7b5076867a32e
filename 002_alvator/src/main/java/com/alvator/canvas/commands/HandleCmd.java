/*
 * Records a handle drag from a start point to a stop point so that it can be undone and redone.
 * The caller supplies the rectangle to repaint.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Point;

public final class HandleCmd extends AbstractCommand {
   public HandleCmd(ICanvas canvas, Handle handle, Point start, Point stop,
      RectangleEx repaintRc)
   {
      super(canvas);
      m_Handle = handle;
      m_Start  = start;
      m_Stop   = stop;
      m_RepaintRc = repaintRc;
   }
// Implementation of Command
   public void doIt() {
   }
   /**
    * Undo moves the handle back to the start point, while doIt moves nothing. The same rectangle
    * is redrawn in both directions, so it has to cover the handle's area at both the start and the
    * stop point.
    */
   public void undoIt() {
      m_Handle.setPoint(m_Start);
      draw(m_RepaintRc);
   }
   public void redoIt() {
      m_Handle.setPoint(m_Stop);
      draw(m_RepaintRc);
   }
   private void draw(RectangleEx rc) {
      m_Canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
   }
   private Handle m_Handle;
   private Point m_Start;
   private Point m_Stop;
   private RectangleEx m_RepaintRc;
};
