/*
 * Turns file-system change notifications into Swing tree-model events on the wrapped
 * RepositoryTreeModel. Each handler first asserts it runs on the Swing thread, then maps the
 * affected FileObject to its tree node through ExtraTodo and asks the model for a tree path and,
 * for per-child events, a child index. Insertions and renames clear a cache in the model before
 * the lookup, so the new state is visible to the index and path queries. Content and rename
 * changes are reported as whole-structure events rather than per-child ones.
 */
package com.alvator.repository.tree
import scala.language.`3.0-migration`

import com.alvator.arch.LoggingHelper2
import com.alvator.repository._
import com.alvator.v2.repository.FileObject

class RepositoryTreeModelFCL(rtm: RepositoryTreeModel) extends FileChangeListener with LoggingHelper2 {

  override def fileFolderCreated(fe: FileEvent) {
    rtm.assertSwingThread()
    inserted(fe.getFile)
  }

  override def fileDataCreated(fe: FileEvent) {
    rtm.assertSwingThread()
    log.info("fileInserted: " + fe)
    inserted(fe.getFile)
  }

  override def fileChanged(fe: FileEvent) {
    rtm.assertSwingThread()
    val node = ExtraTodo.getFileObjectTreeNode(fe.getFile)
    val tp = rtm.getTreePath(node)
    log.info("fileChanged: " + fe + " " + tp)
    rtm.fireStructureChangedEvent(tp)
  }

  override def fileDeleted(fe: FileDeletedEvent) {
    rtm.assertSwingThread()
    val node = ExtraTodo.getFileObjectTreeNode(fe.getFile)
    val parent = ExtraTodo.getFileObjectTreeNode(fe.getParent)
    val tp = rtm.getTreePath(parent)
    // The child index comes from the event rather than from getIndexOfChild, and the model
    // normalizes it against the parent before the removal is fired.
    var idx = fe.getChildIndex
    idx = rtm.normalizeIndex(parent, idx)
    rtm.fireRemovedEvent(tp, Array[Int](idx), Array[Object](node))
  }

  override def fileRenamed(fe: FileRenameEvent) {
    rtm.assertSwingThread()
    // A rename is reported as a structure change of the parent folder; structureChanged clears the
    // parent's cache before the event goes out.
    structureChanged(fe.getFile.getParent)
  }

  override def fileAttributeChanged(fe: FileAttributeEvent) {
    rtm.assertSwingThread()
    // Only the "PanelView" attribute leads to an event; changes to any other attribute are
    // ignored.
    if("PanelView".equals(fe.getName)) changed(fe.getFile)
  }

  private def inserted(fo: FileObject) {
    val node = ExtraTodo.getFileObjectTreeNode(fo)
    val parent = node.getParent
    rtm.clearCache(parent.path)
    val tp = rtm.getTreePath(parent)
    val idx = rtm.getIndexOfChild(parent, node)
    log.info("inserted " + fo + " idx=" + idx)
    // A negative index means the node was not found among its parent's children, so no insert
    // event is fired.
    if(idx >= 0) {
      rtm.fireInsertedEvent(tp, Array[Int](idx), Array[Object](node))
    }
  }

  private def changed(fo: FileObject) {
    val node = ExtraTodo.getFileObjectTreeNode(fo)
    val parent = node.getParent
    val tp = rtm.getTreePath(parent)
    val idx = rtm.getIndexOfChild(parent, node)
    if(idx >= 0) {
      rtm.fireChangedEvent(tp, Array[Int](idx), Array[Object](node))
    }
  }

  private def structureChanged(fo: FileObject) {
    val node = ExtraTodo.getFileObjectTreeNode(fo)
    rtm.clearCache(node.path)
    val tp = rtm.getTreePath(node)
    rtm.fireStructureChangedEvent(tp)
  }

}
