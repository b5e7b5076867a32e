/*
 * Cuts by copying the current diagram to the clipboard and then running a wrapped delete. Undo and
 * redo go straight to that delete, so they leave the clipboard as it is.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.xml.XmlExtras;

public final class CutCmd extends AbstractCommand{
   public CutCmd(ICanvas canvas) {
      super(canvas);
      m_DeleteCmd = new DeleteCmd(canvas);
   }
// Implementation of Command
   public void doIt() {
      XmlExtras.copyToClipboard(m_Canvas.getDiagram());
      m_DeleteCmd.doIt();
   }
   public void undoIt() {
      m_DeleteCmd.undoIt();
   }
   public void redoIt() {
      m_DeleteCmd.redoIt();
   }
   protected DeleteCmd m_DeleteCmd;
};
