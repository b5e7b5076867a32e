/*
 * Keeps the repository tree's display in step with file changes: content changes fire a model
 * change event for the file's tree path and repaint, attribute changes only repaint.
 */
package com.alvator.arch.repository.explorer

import com.alvator.arch.LoggingHelper2
import com.alvator.repository.ExtraTodo._
import com.alvator.repository.{ FileAttributeEvent, FileChangeAdapter, FileEvent }
import com.alvator.repository.tree.RepositoryTreeModel
import javax.swing.JTree

class FCL(
  rtm:  RepositoryTreeModel,
  tree: JTree
) extends FileChangeAdapter with LoggingHelper2 {

  override def fileChanged(fe: FileEvent): Unit = {
    log info s"fileChanged: ${fe.getFile.getPathString}"
    // Maps the changed file to its tree node, then to that node's path, so listeners on the model
    // update just that row.
    val tp = rtm.getTreePath(getFileObjectTreeNode(fe.getFile))
    rtm.fireChangedEvent(tp)
    repaintTree()
  }

  /**
   * No model event is fired here; the tree is only repainted.
   */
  override def fileAttributeChanged(fe: FileAttributeEvent): Unit = {
    log info s"fileAttributeChanged: ${fe.getFile.getPathString}"
    repaintTree()
  }

  private def repaintTree(): Unit = {
    tree.repaint()
  }
}
