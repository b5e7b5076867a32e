/*
 * Starts a drag when a gesture occurs on the explorer tree, wrapping the selected node's file
 * object in an FOTransferable handed to the explorer's shared drag source and listener.
 */
package com.alvator.arch.repository.explorer

import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.repository.ExtraTodo._
import com.alvator.repository.TreeNode
import java.awt.dnd.{ DragGestureEvent, DragGestureListener }
import javax.swing.tree.TreePath

class DGL(explorer: RepositoryExplorer) extends DragGestureListener {
  override def dragGestureRecognized(ev: DragGestureEvent): Unit = {
    // No selection path means no drag starts.
    Option(explorer.getTree.getSelectionPath()) foreach ((tp: TreePath) => {
      val node = tp.getLastPathComponent().asInstanceOf[TreeNode]
      val fo = getFileObject(node)
      val t = new FOTransferable(explorer, fo)
      // A null cursor leaves the cursor to the drag source; the explorer's listener then sets it
      // on each drag event.
      explorer.m_DragSource.startDrag(ev, null, t, explorer.m_DSL)
    })
  }
}
