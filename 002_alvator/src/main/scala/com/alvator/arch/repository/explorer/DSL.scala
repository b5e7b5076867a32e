/*
 * Keeps the drag cursor in step with the current drop action while a repository item is dragged,
 * and resets it to the no-drop cursor when the drag leaves a target.
 */
package com.alvator.arch.repository.explorer

import java.awt.dnd.{ DnDConstants, DragSource, DragSourceContext, DragSourceDragEvent, DragSourceDropEvent, DragSourceEvent, DragSourceListener }

class DSL extends DragSourceListener {

  override def dragEnter(dsde: DragSourceDragEvent): Unit = updateCursor(dsde)

  override def dragOver(dsde: DragSourceDragEvent): Unit = updateCursor(dsde)

  override def dropActionChanged(dsde: DragSourceDragEvent): Unit = updateCursor(dsde)

  /**
   * Only a successful move reaches the inner branch; copies and failed drops fall through with no
   * effect.
   */
  override def dragDropEnd(dsde: DragSourceDropEvent): Unit = {
    if (dsde.getDropSuccess()) {
      val dropAction = dsde.getDropAction()
      if (dropAction == DnDConstants.ACTION_MOVE) {

      }
    }
  }

  override def dragExit(dse: DragSourceEvent): Unit = {
    val context = dse.getDragSourceContext()
    context.setCursor(DragSource.DefaultCopyNoDrop)
  }

  /**
   * The copy bit is tested first, so an action carrying both copy and move bits, such as
   * ACTION_COPY_OR_MOVE, shows the copy cursor; an action with neither bit, like ACTION_NONE,
   * shows the copy no-drop cursor.
   */
  protected def updateCursor(dsde: DragSourceDragEvent): Unit = {
    val context = dsde.getDragSourceContext()
    val myaction = dsde.getDropAction()

    if ((myaction & DnDConstants.ACTION_COPY) != 0) {
      context.setCursor(DragSource.DefaultCopyDrop)
    } else if ((myaction & DnDConstants.ACTION_MOVE) != 0) {
      context.setCursor(DragSource.DefaultMoveDrop)
    } else {
      context.setCursor(DragSource.DefaultCopyNoDrop)
    }
  }
}
