/*
 * Base class for canvas commands: it holds the canvas that every subclass edits and gives access
 * to that canvas's selection manager.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.command.Command;

public abstract class AbstractCommand implements Command {
   public AbstractCommand(ICanvas canvas) {
      // Rejecting null here lets subclasses use m_Canvas and getSelectionManager without their own
      // checks.
      if (canvas == null) {
         throw new IllegalArgumentException("Canvas cannot be null");
      }
      m_Canvas = canvas;
   }
   protected ICanvas getCanvas() {
      return m_Canvas;
   }
   protected SelectionManager getSelectionManager() {
      return m_Canvas.getSelectionManager();
   }
   protected final ICanvas m_Canvas;
};
